/*
 * Carries the server's reply to an update check: the newest version number, its change notes,
 * where to fetch the package and the package's check value. Each field is a String that Gson can
 * fill when the reply is parsed, and @Expose matters only to a Gson built to require it. The
 * getters return whatever was set or parsed, so any field the reply omits stays null.
 */
package com.android.tutu.travel.update;

import com.android.tutu.travel.ResponseBean;
import com.google.gson.annotations.Expose;

public class UpdateResBean extends ResponseBean {
    /**
     * 安卓客户最新版本号
     */
    @Expose
    private String version_no;
    /**
     * 安卓客户最新版本的更新内容
     */
    @Expose
    private String version_content;
    /**
     * 安卓版本的安装地址
     */
    @Expose
    private String attachment;
    /**
     * 安卓版本安装包的验证码
     */
    @Expose
    private String check_sum;

    public String getVersionNo() {
        return version_no;
    }

    public void setVersionNo(String versionNo) {
        this.version_no = versionNo;
    }

    public String getVersionContent() {
        return version_content;
    }

    public void setVersionContent(String versionContent) {
        this.version_content = versionContent;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getCheckSum() {
        return check_sum;
    }

    public void setCheckSum(String checkSum) {
        this.check_sum = checkSum;
    }
}
