package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

/**
 * A reply read only for its result code; also the home of the showMsg type shared by entities
 * that do not nest their own (ConfigInfoEntity).
 */
public class BaseResultEntity {

    private int rc;

    /**
     * A missing "rc" reads as 0.
     */
    public BaseResultEntity(JSONObject json) {
        // json must not be null.
        rc = json.optInt("rc");
    }

    public int getRc() {
        return rc;
    }

    /**
     * Server message plus a flag for whether to display it; a missing "isShow" reads as false.
     */
    public static class ShowMsgBean {

        public String msg;
        public boolean isShow;

        public ShowMsgBean(JSONObject showMsgJson) {
            // optString gives "" for a missing msg, never null.
            msg = showMsgJson.optString("msg");
            isShow = showMsgJson.optBoolean("isShow");
        }
    }
}
