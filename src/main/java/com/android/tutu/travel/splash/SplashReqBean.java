/*
 * Builds the splash-page request, adding mobile and screen type to the common RequestBean
 * parameters.
 */
package com.android.tutu.travel.splash;

import android.text.TextUtils;

import com.android.tutu.travel.RequestBean;
import com.google.gson.annotations.Expose;

import java.util.Map;

public class SplashReqBean extends RequestBean {

    // 手机类型 1-安卓
    @Expose
    private String mobile_type;

    // 手机屏幕类型
    @Expose
    private String screen_type;

    public String getMobileType() {
    	// The getter overwrites the field with 1 on each call, so whatever setMobileType stored is
    	// never sent.
    	mobile_type = "1";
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

    /**
     * mobile_type is therefore always present. screen_type is added only when set and non-empty,
     * and base entries are added last.
     */
    public void toMap(Map<String, Object> map) {

        if (!TextUtils.isEmpty(getMobileType())) {
            map.put("mobile_type", getMobileType());
        }
        if (!TextUtils.isEmpty(getScreenType())) {
            map.put("screen_type", getScreenType());
        }
        map.putAll(super.toMap());
    }
}
