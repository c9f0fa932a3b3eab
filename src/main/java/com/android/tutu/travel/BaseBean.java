/*
 * Serializable base for request and response beans, carrying a business code that stays -1 until
 * set and is marked for Gson with @Expose.
 */
package com.android.tutu.travel;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 功能描述：业务结果实体类基类
 */
public class BaseBean implements Serializable {

    /** serial version uid. */
    private static final long serialVersionUID = 1L;

    @Expose
    protected int business_code = -1;
    
    public int getBusinessCode() {
        return business_code;
    }

    public void setBusinessCode(int businessCode) {
        business_code = businessCode;
    }


}
