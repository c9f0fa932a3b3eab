/*
 * Builds the parameter map for an update-check request: toMap writes a fixed mobile type into the
 * caller's map, then merges in the base request's own entries.
 */
package com.android.tutu.travel.update;

import android.text.TextUtils;

import com.android.tutu.travel.RequestBean;
import com.google.gson.annotations.Expose;

import java.util.Map;

public class UpdateReqBean extends RequestBean {
    @Expose
    private String mobile_type;

    /**
     * 始终返回 "1"
     */
    public String getMobileType() {
        mobile_type = "1";
        return mobile_type;
    }

    public void setMobileType(String mobileType) {
        this.mobile_type = mobileType;
    }

    public void toMap(Map<String, Object> dataMap) {

        if (!TextUtils.isEmpty(getMobileType())) {
            dataMap.put("mobile_type", getMobileType());
        }
        // Merged last, so a base entry under the key mobile_type would replace the value put
        // above.
        dataMap.putAll(super.toMap());
    }
}
