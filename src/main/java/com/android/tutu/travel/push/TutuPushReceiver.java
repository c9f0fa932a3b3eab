/*
 * When the push library reports a successful bind, sends the user and channel ids to the server as
 * business code 102 through AsyncTaskUtil. Only a response with error code 200 stores
 * PushUtils.BIND_FLAG, which PushUtils.hasBind later checks.
 */
package com.android.tutu.travel.push;

import android.content.Context;

import com.android.tutu.travel.ResponseBean;
import com.android.tutu.travel.business.AsyncTaskUtil;
import com.android.tutu.travel.business.ICallback;
import com.android.tutu.travel.common.TutuSharedPreferences;
import com.android.tutu.travel.utils.PushUtils;
import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 接收云推送的绑定结果，把 u_id 和 channel_id 报给服务器，服务器接受后保存绑定标志
 */
public class TutuPushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		System.out.println("push bind errorCode=" + errorCode + ", userId=" + userId + ", channelId=" + channelId);
		// A nonzero code is a failed bind: nothing is sent and no flag is stored.
		if (errorCode != 0) {
			return;
		}
		PushReqBean reqBean = new PushReqBean();
		reqBean.setBusinessCode(102);
		reqBean.setMethod("App.addPushConfig");
		reqBean.setUId(userId);
		reqBean.setChannelId(channelId);
		AsyncTaskUtil.getInstance().requestData(context, reqBean, new ICallback() {

			@Override
			public void updateUI(ResponseBean resultBean, int businessCode) {
				// A null result, from a failed request, leaves the flag unset.
				if (resultBean != null && resultBean.getErrorCode() == 200) {
					new TutuSharedPreferences().setBindFlag(PushUtils.BIND_FLAG);
				}
			}

		});
	}
}
