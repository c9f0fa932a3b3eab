package com.android.tutu.travel.common;

/**
 * Result codes: zero means success, and every error code defined here falls between 100 and 105.
 */
public class TutuErrorCode {
	
	public static final int TUTU_OK = 0;
	
	public static final int ERROR_FAILED = 100;
	
	/**
	 * 与服务器握手连接超时
	 */
	public static final int ERROR_CONNECT_TIME_OUT = 101;
	/**
	 * 链接上服务器后请求超时
	 */
	public static final int ERROR_HTTP_TIME_OUT = 102;	
	/**
	 * socket网络异常
	 */
	public static final int ERROR_NETWORK = 103;
	/**
	 * 服务器错误，如请求返回501等错误
	 */
	public static final int ERROR_SERVER = 104;
	/**
	 * 前端填充参数有误
	 */
	public static final int ERROR_PARAMETER = 105;
}
