/*
 * Keeps the running Application in a static field from onCreate on, so code without a Context can
 * reach it, and reports the installed version code.
 */
package com.android.tutu.travel.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public class TutuApplication extends Application {

	private static TutuApplication instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static TutuApplication getApplication() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	/**
	 * 获取已安装的版本号
	 */
	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// 0 stands for an unknown installed version.
			return 0;
		}
	}
}
