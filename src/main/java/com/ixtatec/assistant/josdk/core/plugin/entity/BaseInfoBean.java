/*
 * Holds the rc status code and msg text of a simple response, read with optInt and optString, so
 * missing keys give 0 and an empty string.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class BaseInfoBean {
    private int rc;
    private String msg;

    public BaseInfoBean(JSONObject result) {
        rc = result.optInt("rc");
        msg = result.optString("msg");
    }

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseInfoBean{" +
                "rc=" + rc +
                ", msg='" + msg + '\'' +
                '}';
    }
}
