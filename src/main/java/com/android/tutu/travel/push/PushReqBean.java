/*
 * Builds the push-registration request, adding u_id and channel_id to the common parameters from
 * RequestBean.
 */
package com.android.tutu.travel.push;

import android.text.TextUtils;

import com.android.tutu.travel.RequestBean;
import com.google.gson.annotations.Expose;

import java.util.Map;

public class PushReqBean extends RequestBean {

	@Expose
	private String u_id;
	@Expose
	private String channel_id;
	/**
	 * @return the u_id
	 */
	public String getUId() {
		return u_id;
	}
	/**
	 * @param u_id the u_id to set
	 */
	public void setUId(String u_id) {
		this.u_id = u_id;
	}
	/**
	 * @return the channel_id
	 */
	public String getChannelId() {
		return channel_id;
	}
	/**
	 * @param channel_id the channel_id to set
	 */
	public void setChannelId(String channel_id) {
		this.channel_id = channel_id;
	}
	
	/**
	 * Empty or null ids are left out of the map. Base-class entries are added last, so on a shared
	 * key the RequestBean value wins.
	 */
	public void toMap(Map<String, Object> map) {

		if (!TextUtils.isEmpty(u_id)) {
			map.put("u_id", u_id);
		}
		if (!TextUtils.isEmpty(channel_id)) {
			map.put("channel_id", channel_id);
		}
		map.putAll(super.toMap());
	}
}
