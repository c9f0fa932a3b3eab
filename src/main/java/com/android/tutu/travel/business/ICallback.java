/*
 * Main-thread receiver for AsyncTaskUtil results, told which business code answered.
 */
package com.android.tutu.travel.business;

import com.android.tutu.travel.ResponseBean;

public interface ICallback {

	/**
	 * 在主线程回调请求结果，请求失败时 resultBean 为 null
	 */
	public void updateUI(ResponseBean resultBean, int businessCode);
}
