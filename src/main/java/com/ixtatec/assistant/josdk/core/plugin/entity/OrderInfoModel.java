/*
 * Parses an order-info response. "msg" and "rc" are copied at the top level, and "data", when it
 * is a JSON object, becomes a DataBean holding "orderId", "transId", "order_info" and an optional
 * ShowMsgBean. Each nested object is built only inside its parent's constructor, and the getters
 * and setters work on the copied values.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class OrderInfoModel {

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * json must not be null. Missing "msg" and "rc" become an empty string and 0.
     */
    public OrderInfoModel(JSONObject json) {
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

        private String orderId;
        private String transId;
        private String order_info;
        private ShowMsgBean showMsg;

        public DataBean(JSONObject dataJson) {
            orderId = dataJson.optString("orderId");
            transId = dataJson.optString("transId");
            // optString stores order_info as a string. If the response carries an object there, it
            // is kept as that object's JSON text and is not parsed.
            order_info = dataJson.optString("order_info");
            // showMsg stays null when "showMsg" is missing or is not an object.
            JSONObject showMsgJson = dataJson.optJSONObject("showMsg");
            if (showMsgJson != null) {
                showMsg = new ShowMsgBean(showMsgJson);
            }
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getTransId() {
            return transId;
        }

        public void setTransId(String transId) {
            this.transId = transId;
        }

        public String getOrder_info() {
            return order_info;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setOrder_info(String order_info) {
            this.order_info = order_info;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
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
