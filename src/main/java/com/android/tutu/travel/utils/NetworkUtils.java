/*
 * Reports the connectivity of the application context as a short string. The single instance is
 * created lazily.
 */
package com.android.tutu.travel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.tutu.travel.common.TutuApplication;

public class NetworkUtils {

	private static NetworkUtils instance = null;

	private NetworkUtils() {
	}

	public static NetworkUtils getInstance() {
		if (instance == null) {
			synchronized (NetworkUtils.class) {
				if (instance == null) {
					instance = new NetworkUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 当前网络状态：no_network、wifi 或 mobile
	 */
	public String checkNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) TutuApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one not yet connected, both count as no_network;
		// TutuMainActivityTest clears the active network to get this.
		if (info == null || !info.isConnected()) {
			return "no_network";
		}
		// Any connected type other than Wi-Fi reports mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
