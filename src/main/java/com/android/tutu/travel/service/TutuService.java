/*
 * Background service that, on creation, asks the server for splash pages and for the latest app
 * version when a network is available. Both requests go through AsyncTaskUtil with a business code
 * and method name, and the replies come back to the two ICallback fields. The splash callback
 * starts a download for each usable page. The version callback offers an upgrade dialog that opens
 * the download link. Any reply whose error code is not 200 is shown in an error dialog.
 */
package com.android.tutu.travel.service;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.tutu.travel.R;
import com.android.tutu.travel.ResponseBean;
import com.android.tutu.travel.business.AsyncTaskUtil;
import com.android.tutu.travel.business.ICallback;
import com.android.tutu.travel.common.TutuApplication;
import com.android.tutu.travel.download.TutuSplashDownloader;
import com.android.tutu.travel.splash.SplashInfoBean;
import com.android.tutu.travel.splash.SplashReqBean;
import com.android.tutu.travel.splash.SplashResBean;
import com.android.tutu.travel.update.UpdateReqBean;
import com.android.tutu.travel.update.UpdateResBean;
import com.android.tutu.travel.utils.DeviceInfoUtils;
import com.android.tutu.travel.utils.DialogUtils;
import com.android.tutu.travel.utils.NetworkUtils;

import java.util.List;

public class TutuService extends Service {
	
	private Context mContext;

	/**
	 * Returns null, so the service cannot be bound and only runs when started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		mContext = this;
		// Both requests are skipped entirely when NetworkUtils reports no_network; nothing in this
		// class retries them later.
		if (!"no_network".equals(NetworkUtils.getInstance()
				.checkNetworkState())) {
			// 更新闪屏
	        updateSplash();
	        // 客户端更新
	        checkVersion();
		}
	}

	// 获取闪屏
   private void updateSplash() {
        SplashReqBean splashReqBean = new SplashReqBean();
        // Business code 100 marks splash requests, and UserInterfaceImp copies it onto the reply.
        splashReqBean.setBusinessCode(100);
        splashReqBean.setMethod("AppStartPage.getAppStartPages");
        // 获取屏幕密度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The screen type sent is derived by DeviceInfoUtils from the display's densityDpi.
        splashReqBean.setScreenType(DeviceInfoUtils.getInstance()
                .getDpiType(dm.densityDpi));
        AsyncTaskUtil.getInstance().requestData(mContext, splashReqBean,
        		mUpdateSplashCallback);
    }

    private final ICallback mUpdateSplashCallback = new ICallback() {
        @Override
        public void updateUI(ResponseBean resultBean, int businessCode) {
        	// A null result, which UserInterfaceImp returns on any network or parse failure, is
        	// ignored without a dialog.
        	SplashResBean splashResBean = (SplashResBean) resultBean;
            if (splashResBean != null) {
                if (splashResBean.getErrorCode() == 200) {
                    List<SplashInfoBean> splashInfoList = splashResBean
                            .getAppStartPages();
                    if (splashInfoList != null && splashInfoList.size() > 0) {
                        for (SplashInfoBean splashInfoBean : splashInfoList) {
                            String splashDownloadPath = splashInfoBean
                                    .getAttachment();
                            String splashCheckSum = splashInfoBean.getCheckSum();
                            // Pages lacking either an attachment link or a checksum are skipped;
                            // each remaining page gets its own downloader.
                            if (!TextUtils.isEmpty(splashDownloadPath)
                                    && !TextUtils.isEmpty(splashCheckSum)) {
                                TutuSplashDownloader splashDownloader = new TutuSplashDownloader(
                                        splashInfoBean);
                                splashDownloader.download();
                            }
                        }
                    }
                } else {
                	showErrorDialog(splashResBean
    						.getErrorMessage());
                }
            }
        }
    };
    
    private final ICallback mCheckVersionCallback = new ICallback() {
		public void updateUI(ResponseBean resultBean, int businessCode) {
		    UpdateResBean updateResBean = (UpdateResBean) resultBean;
			if (updateResBean != null) {
				// 是否有新的版本
				if (updateResBean.getErrorCode() == 200) {
					int clientVersion = TutuApplication.getApplication()
							.getVersionCode();
					// versionNo must be a plain decimal integer for parseInt. It is compared with
					// the installed version code, so server 13 against client 12 shows the dialog,
					// while 12 against 12 shows nothing.
					int serverVersion = Integer.parseInt(updateResBean
							.getVersionNo());
					final String downloadUrl = updateResBean.getAttachment();
					if (serverVersion > clientVersion) {
						DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog,
		                            int whichButton) {
		                        // 浏览器下载地址
		                        Intent intent = new Intent();
		                        intent.setAction(Intent.ACTION_VIEW);
		                        // A Service has no task of its own, so starting an activity from
		                        // it needs FLAG_ACTIVITY_NEW_TASK.
		                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                        Uri content_url = Uri.parse(downloadUrl);
		                        intent.setData(content_url);
		                        startActivity(intent);
		                    }
		                };
		                new DialogUtils(mContext).showOkCancelDialog("服务器有更新，你是否确认升级！", yesListener);
					}
				} else {
					showErrorDialog(updateResBean
							.getErrorMessage());
				}
			}
		}
	};
	
	//版本更新
	private void checkVersion() {
        UpdateReqBean updateReqBean = new UpdateReqBean();
        // Business code 101 marks version checks.
        updateReqBean.setBusinessCode(101);
        updateReqBean.setMethod("App.getAppConfig");
        AsyncTaskUtil.getInstance().requestData(mContext, updateReqBean,
        		this.mCheckVersionCallback);
    }

   
	 /**
	  * Shows the server's message under the app name; the OK button only dismisses the dialog.
	  */
	 private void showErrorDialog(String errorMsg) {
	        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
	            public void onClick(final DialogInterface dialog,
	                    final int whichButton) {
	            }
	        };
	        new DialogUtils(this).showOkDialog(
	                this
	                        .getString(R.string.main_app_name),
	                errorMsg, yesListener);
	    }
}
