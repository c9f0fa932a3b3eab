/*
 * Request bean whose toMap builds the parameter map for a service call. Callers set the method
 * and, optionally, the sign and session key. The getters for format, version, api key, call id and
 * timestamp supply their own values on every call. The search, list and slide fields travel with
 * the bean, but toMap leaves them out, as it does the inherited business code.
 */
package com.android.tutu.travel;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RequestBean extends BaseBean {

    /** serial version uid. */
    private static final long serialVersionUID = 1L;

    @Expose
    private String search_type;

    @Expose
    private String search_key;

    @Expose
    private String up_down_flag;

    @Expose
    private String list_id;

    @Expose
    private String slide_id;

    @Expose
    private String timestamp;

    @Expose
    private String sign;

    @Expose
    private String call_id;

    @Expose
    private String format;

    @Expose
    private String v;

    @Expose
    private String method;

    @Expose
    private String session_key;

    @Expose
    private String api_key;

    public String getSearchType() {
        return search_type;
    }

    public void setSearchType(String searchType) {
        search_type = searchType;
    }

    public String getSearchKey() {
        return search_key;
    }

    public void setSearchKey(String searchKey) {
        search_key = searchKey;
    }

    public String getUpDownFlag() {
        return up_down_flag;
    }

    public void setUpDownFlag(String upDownFlag) {
        up_down_flag = upDownFlag;
    }

    public String getListId() {
        return list_id;
    }

    public void setListId(String listId) {
        list_id = listId;
    }

    public String getSlideId() {
        return slide_id;
    }

    public void setSlideId(String slideId) {
        slide_id = slideId;
    }
    /**
     * Formats the current clock as yyyy-MM-dd HH:mm:ss on each call, so the value stored by
     * setTimestamp is not read here.
     */
    public String getTimestamp() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置日期格式
        Date date = new Date();
        return df.format(date);
    }
    
    public void setTimestamp(String timestamp){
        this.timestamp= timestamp;
    }

    /**
     * Returns the current epoch milliseconds as text, so each call yields a new value and the
     * stored call_id is not read.
     */
    public String getCallId() {
        return String.valueOf(System.currentTimeMillis());
    }
    public void setCallId(String call_id){
        this.call_id = call_id;
    }
    /**
     * This getter, getV and getApiKey each overwrite their field with a constant before returning
     * it, so a value passed to the matching setter lasts only until the next get.
     */
    public String getFormat() {
        format="json";
        return format;
    }
    public void setFormat(String format){
        this.format = format;
    }
    public String getV() {
        v="1.0";
        return v;
    }
    public void setV(String v){
        this.v = v;
    }
    public String getApiKey() {
        api_key="b2c";
        return api_key;
    }
    
    public void setApiKey(String api_key){
        this.api_key = api_key;
    }
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
    public String getMethod() {
        return method;
    }
    public void setMethod(String method){
        this.method = method;
    }
    public String getSessionKey() {
        return session_key;
    }

    public void setSessionKey(String session_key) {
        this.session_key = session_key;
    }
    
    /**
     * A key is added only when its getter returns a non-empty string; TextUtils.isEmpty treats
     * null and "" alike. Each getter runs twice, once for the test and once for the store, so
     * timestamp and call id may differ from the tested value. With only the method set, the map
     * holds six entries: method, api_key, v, format, call_id and timestamp. HashMap keeps no key
     * order.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(getMethod())) {
            map.put("method", getMethod());
        }
        if (!TextUtils.isEmpty(getApiKey())) {
            map.put("api_key", getApiKey());
        }
        if (!TextUtils.isEmpty(getV())) {
            map.put("v", getV());
        }
        if (!TextUtils.isEmpty(getFormat())) {
            map.put("format", getFormat());
        }
        if (!TextUtils.isEmpty(getCallId())) {
            map.put("call_id", getCallId());
        }
        if (!TextUtils.isEmpty(getTimestamp())) {
            map.put("timestamp", getTimestamp());
        }
        if (!TextUtils.isEmpty(getSign())) {
            map.put("sign", getSign());
        }
        if (!TextUtils.isEmpty(getSessionKey())) {
            map.put("session_key", getSessionKey());
        }
        return map;
    }

}
