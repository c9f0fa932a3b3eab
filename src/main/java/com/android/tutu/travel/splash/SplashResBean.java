/*
 * Splash reply from the server: the list of start pages, each with the attachment link and
 * checksum that TutuService needs for downloading.
 */
package com.android.tutu.travel.splash;

import com.android.tutu.travel.ResponseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SplashResBean extends ResponseBean {

	@Expose
	private List<SplashInfoBean> app_start_pages;

	public List<SplashInfoBean> getAppStartPages() {
		return app_start_pages;
	}

	public void setAppStartPages(List<SplashInfoBean> appStartPages) {
		this.app_start_pages = appStartPages;
	}

}
