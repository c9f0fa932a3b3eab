/*
 * Carries one start page, both as parsed from the server and as stored locally. Field names match
 * the JSON keys, so Gson maps them directly. JsonUtils reads only @Expose fields, so save_path is
 * never filled from server data; TutuSplashDownloader sets it once the image verifies.
 */
package com.android.tutu.travel.splash;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 启动页信息，字段名即接口字段名；save_path 只在本地记录
 */
public class SplashInfoBean implements Serializable {

	/** serial version uid. */
	private static final long serialVersionUID = 1L;

	@Expose
	private String name;
	/**
	 * The start and end of the validity window are kept as text.
	 */
	@Expose
	private String start_date;
	@Expose
	private String end_date;
	/**
	 * The page the splash hands to the main screen; an empty value falls back to the home URL.
	 */
	@Expose
	private String main_url;
	@Expose
	private String mobile_type;
	/**
	 * Density bucket such as mdpi, in the form DeviceInfoUtils.getDpiType returns.
	 */
	@Expose
	private String screen_type;
	// 启动页图片的下载地址
	@Expose
	private String attachment;
	// 启动页图片的MD5
	@Expose
	private String check_sum;
	// 图片的本地保存路径
	private String save_path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartDate() {
		return start_date;
	}

	public void setStartDate(String startDate) {
		this.start_date = startDate;
	}

	public String getEndDate() {
		return end_date;
	}

	public void setEndDate(String endDate) {
		this.end_date = endDate;
	}

	public String getMainUrl() {
		return main_url;
	}

	public void setMainUrl(String mainUrl) {
		this.main_url = mainUrl;
	}

	public String getMobileType() {
		return mobile_type;
	}

	public void setMobileType(String mobileType) {
		this.mobile_type = mobileType;
	}

	public String getScreenType() {
		return screen_type;
	}

	public void setScreenType(String screenType) {
		this.screen_type = screenType;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	/**
	 * Also used as the downloaded file's name in the splash directory.
	 */
	public String getCheckSum() {
		return check_sum;
	}

	public void setCheckSum(String checkSum) {
		this.check_sum = checkSum;
	}

	/**
	 * Null or empty until a verified download sets it.
	 */
	public String getSavePath() {
		return save_path;
	}

	public void setSavePath(String savePath) {
		this.save_path = savePath;
	}
}
