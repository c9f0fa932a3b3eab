/*
 * Tells whether the push bind was confirmed by checking the stored bind flag, which
 * TutuPushReceiver writes once the server accepts the push config. Also reads application
 * meta-data values.
 */
package com.android.tutu.travel.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.tutu.travel.common.TutuSharedPreferences;

public class PushUtils {

	/** 已绑定时保存的 bind flag */
	public static final String BIND_FLAG = "1";

	private static PushUtils instance = null;

	private PushUtils() {
	}

	public static PushUtils getInstance() {
		if (instance == null) {
			synchronized (PushUtils.class) {
				if (instance == null) {
					instance = new PushUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * Calling equals on the constant means an unset stored flag gives false.
	 */
	public boolean hasBind(Context context) {
		return BIND_FLAG.equals(new TutuSharedPreferences().getBindFlag());
	}

	/**
	 * 读取 application 的 meta-data，没有时返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing key also yields null from Bundle.getString.
			return info.metaData == null ? null : info.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
