/*
 * Wraps one JSON response for an H5 order in plain Java objects. The constructor copies the
 * top-level "msg" and "rc" values and hands the "data" object, when there is one, to DataBean,
 * which hands its "showMsg" object to ShowMsgBean. All parsing happens once, in the constructors,
 * and no JSONObject is kept afterwards. The getters and setters only read or replace the copied
 * values, and toString nests the three levels so that printing an H5OrderInfo prints every parsed
 * field.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class H5OrderInfo {

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * The argument must not be null, since it is read without a check. Missing keys fall back to
     * org.json defaults: "msg" becomes an empty string and "rc" becomes 0, so a response with no
     * "rc" looks the same as one with "rc":0.
     */
    public H5OrderInfo(JSONObject json) {
        msg = json.optString("msg");
        rc = json.optInt("rc");
        // optJSONObject yields null when "data" is absent or is not a JSON object, so data stays
        // null and callers of getData must check for it.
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

    @Override
    public String toString() {
        // String concatenation prints a null data as "null". For example, {"msg":"ok","rc":0}
        // gives H5OrderInfo{msg='ok', data=null, rc=0}.
        return "H5OrderInfo{" +
                "msg='" + msg + '\'' +
                ", data=" + data +
                ", rc=" + rc +
                '}';
    }

    public static class DataBean {

        private String orderId;
        private String trade_type;
        private String platform;
        private String transId;
        private ShowMsgBean showMsg;
        private String re_url;
        /**
         * amount and deductedCoin are public and have no accessors, so callers read and write them
         * directly. Both keep the string that optString returns.
         */
        public String amount;
        public String deductedCoin;

        public DataBean(JSONObject dataJson) {
            // Every string field uses optString, so a missing key yields an empty string rather
            // than null, and a numeric value such as 12 is kept as the text "12".
            orderId = dataJson.optString("orderId");
            trade_type = dataJson.optString("trade_type");
            platform = dataJson.optString("platform");
            transId = dataJson.optString("transId");
            amount = dataJson.optString("amount");
            re_url = dataJson.optString("re_url");
            deductedCoin = dataJson.optString("deductedCoin");
            // As with "data", showMsg stays null when "showMsg" is missing or is not an object.
            JSONObject showMsgJson = dataJson.optJSONObject("showMsg");
            if (showMsgJson != null) {
                showMsg = new ShowMsgBean(showMsgJson);
            }
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTrade_type() {
            return trade_type;
        }

        public String getPlatform() {
            return platform;
        }

        public String getTransId() {
            return transId;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public String getRe_url() {
            return re_url;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setTrade_type(String trade_type) {
            this.trade_type = trade_type;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setTransId(String transId) {
            this.transId = transId;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setRe_url(String re_url) {
            this.re_url = re_url;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "orderId='" + orderId + '\'' +
                    ", trade_type='" + trade_type + '\'' +
                    ", platform='" + platform + '\'' +
                    ", transId='" + transId + '\'' +
                    ", showMsg=" + showMsg +
                    ", re_url='" + re_url + '\'' +
                    ", amount='" + amount + '\'' +
                    ", deductedCoin='" + deductedCoin + '\'' +
                    '}';
        }

        public static class ShowMsgBean {

            private String msg;
            private boolean isShow;

            public ShowMsgBean(JSONObject showMsgJson) {
                // A missing "isShow" reads as false and a missing "msg" as an empty string.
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

            @Override
            public String toString() {
                return "ShowMsgBean{" +
                        "msg='" + msg + '\'' +
                        ", isShow=" + isShow +
                        '}';
            }
        }
    }
}
