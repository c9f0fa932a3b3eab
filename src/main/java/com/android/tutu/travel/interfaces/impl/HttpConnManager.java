/*
 * Holds the server addresses, built from the tutu.server system property, and builds the text a
 * request signature is computed from.
 */
package com.android.tutu.travel.interfaces.impl;

import java.util.Map;
import java.util.TreeMap;

public class HttpConnManager {

	/** 服务器地址，由系统属性 tutu.server 指定 */
	public static final String SERVER = System.getProperty("tutu.server", "localhost:8080");

	/** 接口地址 */
	public static final String URL = "http://" + SERVER + "/api";

	/** 首页地址 */
	public static final String HOME_URL = "http://" + SERVER + "/";

	/**
	 * 签名原文：参数名升序排列，每个参数名后接它的值
	 */
	public static String assembleStr(Map<String, Object> paramsMap) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap copy sorts the keys without changing the caller's map. For example, {b=2,
		// a=1} gives "a1b2", and a null value appends "null".
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(paramsMap).entrySet()) {
			sb.append(entry.getKey()).append(entry.getValue());
		}
		return sb.toString();
	}
}
