/*
 * Holds the response to an order request. The constructor reads "msg" and "rc" and builds DataBean
 * from "data"; DataBean copies "orderId", "notifyUrl" and "appId" and builds ShowMsgBean from
 * "showMsg". Parsing happens only in the constructors, and later changes go through the setters.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class OrderEntity {

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * json must not be null. "msg" defaults to an empty string and "rc" to 0.
     */
    public OrderEntity(JSONObject json) {
        msg = json.optString("msg");
        rc = json.optInt("rc");
        // data stays null when "data" is missing or is not an object, so getData needs a null
        // check.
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
        private String appId;
        private String orderId;
        private String notifyUrl;

        public DataBean(JSONObject dataJson) {
            // Each id and URL is kept as text. A missing key yields an empty string, and a numeric
            // orderId such as 1001 becomes "1001".
            orderId = dataJson.optString("orderId");
            notifyUrl = dataJson.optString("notifyUrl");
            appId = dataJson.optString("appId");
            // showMsg stays null when "showMsg" is absent or is not an object.
            JSONObject showMsgJson = dataJson.optJSONObject("showMsg");
            if (showMsgJson != null) {
                showMsg = new ShowMsgBean(showMsgJson);
            }
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getOrderId() {
            return orderId;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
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
