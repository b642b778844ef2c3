/*
 * Maps a response JSON object that carries a message, a code and an optional "showMsg" block. The
 * constructor reads "msg" and "rc" and builds DataBean from "data", which builds ShowMsgBean from
 * "showMsg". Either nested object stays null when its key is missing or is not a JSON object.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class MsgCodeEntity {

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * json must not be null. An absent "rc" reads as 0 and an absent "msg" as an empty string.
     */
    public MsgCodeEntity(JSONObject json) {
        msg = json.optString("msg");
        rc = json.optInt("rc");
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            data = new DataBean(dataJson);
        }
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public int getRc() {
        return rc;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public static class DataBean {

        private ShowMsgBean showMsg;

        public DataBean(JSONObject dataJson) {
            JSONObject showMsgJson = dataJson.optJSONObject("showMsg");
            if (showMsgJson != null) {
                showMsg = new ShowMsgBean(showMsgJson);
            }
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public static class ShowMsgBean {

            private String msg;
            private boolean isShow;

            public ShowMsgBean(JSONObject showMsgJson) {
                // Absent keys fall back to defaults, so an empty showMsg object {} yields msg as
                // an empty string and isShow as false.
                msg = showMsgJson.optString("msg");
                isShow = showMsgJson.optBoolean("isShow");
            }

            public String getMsg() {
                return msg;
            }

            public boolean getIsShow() {
                return isShow;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setIsShow(boolean isShow) {
                this.isShow = isShow;
            }
        }
    }
}
