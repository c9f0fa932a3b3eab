/*
 * Persists two app flags in Android SharedPreferences: a string bind flag and a boolean
 * first-start marker. The public constructor uses the application context's default preferences,
 * and the package-private one opens a named file with the given mode. Each setter commits
 * synchronously through a fresh editor.
 */
package com.android.tutu.travel.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TutuSharedPreferences {

	/** 首次使用启动页数据 **/
	public static final String KEY_FIRST_START = "first_start";
	public static final String FROM_FLAG="from_flag";
	// 绑定flag
	public static final String KEY_PUSH_BIND_FLAG = "bind_flag";
	Context mContext;
	public SharedPreferences mPreferences;
	public SharedPreferences.Editor editor;

	public TutuSharedPreferences() {
		mContext = TutuApplication.getContext();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	TutuSharedPreferences(String filename, int mode) {
		mPreferences = TutuApplication.getContext().getSharedPreferences(filename, mode);
	}
	
	public void setBindFlag(String flag){
		mPreferences.edit().putString(KEY_PUSH_BIND_FLAG, flag).commit();
	}
	
	public String getBindFlag() {
		return mPreferences.getString(KEY_PUSH_BIND_FLAG, "");
	}

	/**
	 * 获取启动标志
	 */
	public boolean getIsFirstStart() {
		// Defaults to true, so a fresh install reads as a first start until saveFirstStart(false)
		// has been committed.
		return mPreferences.getBoolean(KEY_FIRST_START, true);
	}

	public void saveFirstStart(boolean firstStart) {
		mPreferences.edit().putBoolean(KEY_FIRST_START, firstStart).commit();
	}
	
}
