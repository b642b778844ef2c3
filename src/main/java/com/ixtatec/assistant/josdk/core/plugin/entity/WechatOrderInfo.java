/*
 * Turns a JSON order response into a tree of plain beans. The top level keeps msg and rc and
 * passes its "data" object to DataBean. DataBean in turn builds OrderInfoBean from "order_info"
 * and ShowMsgBean from "showMsg". Every field is read with the lenient opt* getters, so a missing
 * or wrongly typed key never throws; it leaves an empty string, 0 or false instead. Nested beans
 * are built only when their object is present, so getData, getOrder_info and getShowMsg may each
 * return null and callers must check. The setters simply overwrite a field after parsing.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class WechatOrderInfo {

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * The argument must not be null. A response without "data", or whose "data" is not an object,
     * leaves data null rather than holding an empty bean.
     */
    public WechatOrderInfo(JSONObject jsonObject) {
        msg = jsonObject.optString("msg");
        // optInt returns 0 when "rc" is absent, so a missing code reads the same as a literal 0.
        rc = jsonObject.optInt("rc");
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
            data = new DataBean(dataObject);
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
        private OrderInfoBean order_info;
        private ShowMsgBean showMsg;

        /**
         * Key names are case-sensitive and matched exactly, including the snake_case "order_info"
         * next to camelCase "orderId"; a renamed key on either side silently yields defaults.
         */
        public DataBean(JSONObject dataObject) {
            orderId = dataObject.optString("orderId");
            transId = dataObject.optString("transId");
            JSONObject order_infoObject = dataObject.optJSONObject("order_info");
            if (order_infoObject != null) {
                order_info = new OrderInfoBean(order_infoObject);
            }
            JSONObject showMsgObject = dataObject.optJSONObject("showMsg");
            if (showMsgObject != null) {
                showMsg = new ShowMsgBean(showMsgObject);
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

        public OrderInfoBean getOrder_info() {
            return order_info;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setOrder_info(OrderInfoBean order_info) {
            this.order_info = order_info;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public static class ShowMsgBean {

            private String msg;
            private boolean isShow;

            /**
             * A missing "isShow" reads as false and a missing "msg" as an empty string, so an
             * absent pair defaults to a hidden, empty message.
             */
            public ShowMsgBean(JSONObject jsonObject) {
                msg = jsonObject.optString("msg");
                isShow = jsonObject.optBoolean("isShow");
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

        /**
         * Holds the fields of the "order_info" object; its key strings equal constants in
         * NetConstantsKey such as PREPAYID, NONCESTR, SIGN and PACKAGE_VALUE.
         */
        public static class OrderInfoBean {

            private String appPackage;
            private int timestamp;
            private String sign;
            private String partnerid;
            private String appid;
            private String prepayid;
            private String noncestr;
            private String package_value;

            public OrderInfoBean(JSONObject jsonObject) {
                appPackage = jsonObject.optString("appPackage");
                // Kept as an int through optInt; a missing or non-numeric value becomes 0.
                timestamp = jsonObject.optInt("timestamp");
                sign = jsonObject.optString("sign");
                partnerid = jsonObject.optString("partnerid");
                appid = jsonObject.optString("appid");
                prepayid = jsonObject.optString("prepayid");
                noncestr = jsonObject.optString("noncestr");
                // The key read is "package_value", so a response carrying the value under any
                // other name leaves this field empty.
                package_value = jsonObject.optString("package_value");
            }

            public String getAppPackage() {
                return appPackage;
            }

            public int getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getAppid() {
                return appid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getPackage_value() {
                return package_value;
            }

            public void setAppPackage(String appPackage) {
                this.appPackage = appPackage;
            }

            public void setTimestamp(int timestamp) {
                this.timestamp = timestamp;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public void setPartnerid(String partnerid) {
                this.partnerid = partnerid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public void setPrepayid(String prepayid) {
                this.prepayid = prepayid;
            }

            public void setNoncestr(String noncestr) {
                this.noncestr = noncestr;
            }

            public void setPackage_value(String package_value) {
                this.package_value = package_value;
            }
        }
    }
}
