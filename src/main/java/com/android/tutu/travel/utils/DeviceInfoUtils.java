/*
 * Reads the screen density and maps it to the bucket names used as start-page screen types.
 * getInstance builds a new object on the application context on every call.
 */
package com.android.tutu.travel.utils;

import android.content.Context;

import com.android.tutu.travel.common.TutuApplication;

public class DeviceInfoUtils {

	private final Context mContext;

	public DeviceInfoUtils(Context context) {
		mContext = context;
	}

	public static DeviceInfoUtils getInstance() {
		return new DeviceInfoUtils(TutuApplication.getContext());
	}

	public int getDensityDpi() {
		return mContext.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * 屏幕密度对应的类型
	 */
	public String getDpiType(int densityDpi) {
		// Upper bounds are inclusive: 160 gives mdpi, 213 gives hdpi, 480 gives xxhdpi and 640
		// gives xxxhdpi.
		if (densityDpi <= 120) {
			return "ldpi";
		} else if (densityDpi <= 160) {
			return "mdpi";
		} else if (densityDpi <= 240) {
			return "hdpi";
		} else if (densityDpi <= 320) {
			return "xhdpi";
		} else if (densityDpi <= 480) {
			return "xxhdpi";
		}
		return "xxxhdpi";
	}
}
