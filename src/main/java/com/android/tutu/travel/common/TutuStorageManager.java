/*
 * Lazily created singleton that hands out the app-private folder for splash images, a "splash"
 * subfolder under the application context's files directory.
 */
package com.android.tutu.travel.common;

import android.content.Context;

import java.io.File;

public class TutuStorageManager {
	/** 图片本地缓存路径 **/
	public static final String SPLASH_DIR = "splash";

	private Context mContext;

	private static TutuStorageManager instance = null;

	private TutuStorageManager(Context context) {
		mContext = context;
	}

	/**
	 * Double-checked creation: the null test is repeated inside the class lock so that threads
	 * racing on the first call build one instance.
	 */
	public static TutuStorageManager getInstance() {
		if (instance == null) {
			synchronized (TutuStorageManager.class) {
				if (instance == null) {
					instance = new TutuStorageManager(TutuApplication.getApplication().getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * 获取启动页下载目录
	 * 
	 * @return 下载目录
	 */
	public File getSplashDir() {
		File dir = new File(mContext.getFilesDir(), SPLASH_DIR);
		// Creates the folder and any missing parents on the first request, so callers get a path
		// they can write into.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

}
