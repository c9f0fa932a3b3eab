/*
 * Runs one server call per request off the main thread, choosing the UserInterface method by
 * business code. It hands the response to an ICallback on the main thread. A single shared
 * instance is created lazily.
 */
package com.android.tutu.travel.business;

import android.content.Context;
import android.os.AsyncTask;

import com.android.tutu.travel.RequestBean;
import com.android.tutu.travel.ResponseBean;
import com.android.tutu.travel.interfaces.UserInterface;
import com.android.tutu.travel.interfaces.impl.UserInterfaceImp;
import com.android.tutu.travel.push.PushReqBean;
import com.android.tutu.travel.splash.SplashReqBean;
import com.android.tutu.travel.update.UpdateReqBean;

public class AsyncTaskUtil {

	private static AsyncTaskUtil instance = null;

	private AsyncTaskUtil() {
	}

	public static AsyncTaskUtil getInstance() {
		if (instance == null) {
			synchronized (AsyncTaskUtil.class) {
				if (instance == null) {
					instance = new AsyncTaskUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 按业务码在后台线程调用接口，结果在主线程交给 callback
	 */
	public void requestData(Context context, final RequestBean requestBean, final ICallback callback) {
		// The application context is used so the background call keeps no reference to the calling
		// activity or receiver.
		final UserInterface userInterface = UserInterfaceImp.getInstance(context.getApplicationContext());
		// execute() uses AsyncTask's serial executor, so requests run one at a time in call order;
		// Background.settle in the tests relies on this.
		new AsyncTask<Void, Void, ResponseBean>() {

			@Override
			protected ResponseBean doInBackground(Void... params) {
				// Codes 100, 101 and 102 must carry a SplashReqBean, UpdateReqBean and PushReqBean
				// respectively; any other code yields null.
				switch (requestBean.getBusinessCode()) {
				case 100:
					return userInterface.updateSplash((SplashReqBean) requestBean);
				case 101:
					return userInterface.checkVersion((UpdateReqBean) requestBean);
				case 102:
					return userInterface.addPushConfig((PushReqBean) requestBean);
				default:
					return null;
				}
			}

			@Override
			protected void onPostExecute(ResponseBean result) {
				// Runs on the main thread; for an unknown code the callback receives null.
				callback.updateUI(result, requestBean.getBusinessCode());
			}

		}.execute();
	}
}
