/*
 * Base for response beans that adds the fields a reply carries: a data count, an error code and
 * message, a cache flag and a row id, each with a plain getter and setter. An unset int reads 0
 * and the unset message reads null, so a check such as the main activity's test for error code 200
 * treats a missing code as failure.
 */
package com.android.tutu.travel;

import com.google.gson.annotations.Expose;

/**
 * 功能描述：返回业务实体类基类
 */
public class ResponseBean extends BaseBean {

    /** serial version uid. */
    private static final long serialVersionUID = 1L;
    
    @Expose
    protected int data_count;

    @Expose
    protected int error_code;

    @Expose
    protected String error_message;

    @Expose
    protected int res_cache_flag;

    @Expose
    protected int res_row_id;

    public int getDataCount() {
        return data_count;
    }

    public void setDataCount(int dataCount) {
        data_count = dataCount;
    }

    public int getErrorCode() {
        return error_code;
    }

    public void setErrorCode(int error_code) {
        this.error_code = error_code;
    }

    public String getErrorMessage() {
        return error_message;
    }

    public void setErrorMessage(String error_message) {
        this.error_message = error_message;
    }

    public int getResCacheFlag() {
        return res_cache_flag;
    }

    public void setResCacheFlag(int resCacheFlag) {
        res_cache_flag = resCacheFlag;
    }

    public int getResRowId() {
        return res_row_id;
    }

    public void setResRowId(int resRowId) {
        res_row_id = resRowId;
    }
}
