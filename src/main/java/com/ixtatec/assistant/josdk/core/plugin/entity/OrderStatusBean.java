/*
 * Parses an order-status response. The constructor copies "msg" and "rc" and, if "data" is a JSON
 * object, builds DataBean with the integer "status" and an optional ShowMsgBean from "showMsg".
 * All values are copied at construction, and the setters only replace them afterwards.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class OrderStatusBean {

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * json must not be null. Missing "msg" and "rc" become an empty string and 0.
     */
    public OrderStatusBean(JSONObject json) {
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

        private int status;
        private ShowMsgBean showMsg;

        public DataBean(JSONObject dataJson) {
            // A missing or non-numeric "status" reads as 0, so a real status of 0 cannot be told
            // apart from an absent one.
            status = dataJson.optInt("status");
            JSONObject showMsgJson = dataJson.optJSONObject("showMsg");
            if (showMsgJson != null) {
                showMsg = new ShowMsgBean(showMsgJson);
            }
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public int getStatus() {
            return status;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public static class ShowMsgBean {

            private String msg;
            private boolean isShow;

            /**
             * Missing keys give an empty msg and isShow as false.
             */
            public ShowMsgBean(JSONObject showMsgJson) {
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
