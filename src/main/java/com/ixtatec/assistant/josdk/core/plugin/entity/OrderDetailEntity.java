/*
 * Reads an order-detail response. The constructor copies "msg" and "rc" and, when "data" is a JSON
 * object, builds DataBean, which reads the two amounts, the rate and an optional showMsg block.
 * Unlike the sibling classes, ShowMsgBean here stores isShow as a Boolean object.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class OrderDetailEntity {

    private String msg;
    private int rc;
    private DataBean data;

    /**
     * json must not be null. Missing "msg" and "rc" become an empty string and 0.
     */
    public OrderDetailEntity(JSONObject json) {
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

    public void setMsg(String pMsg) {
        msg = pMsg;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int pRc) {
        rc = pRc;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean pData) {
        data = pData;
    }

    public static class DataBean {

        private ShowMsgBean showMsg;
        /**
         * payAmount, realPayAmount and rate are public and have no accessors. The two amounts stay
         * as the strings that optString returns.
         */
        public String payAmount;
        public String realPayAmount;
        public double rate;

        public DataBean(JSONObject dataJson) {
            payAmount = dataJson.optString("payAmount");
            realPayAmount = dataJson.optString("realPayAmount");
            // optDouble returns NaN when "rate" is missing or not numeric. Every comparison with
            // NaN is false, so test for it with Double.isNaN.
            rate = dataJson.optDouble("rate");
            JSONObject showMsgJson = dataJson.optJSONObject("showMsg");
            if (showMsgJson != null) {
                showMsg = new ShowMsgBean(showMsgJson);
            }
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(ShowMsgBean pShowMsg) {
            showMsg = pShowMsg;
        }

        public static class ShowMsgBean {

            private String msg;
            /**
             * The optBoolean result is autoboxed during parsing, so the field is never null after
             * construction. setShow still accepts null, and getShow then returns null, which
             * throws if it is unboxed.
             */
            private Boolean isShow;

            public ShowMsgBean(JSONObject showMsgJson) {
                msg = showMsgJson.optString("msg");
                isShow = showMsgJson.optBoolean("isShow");
            }

            public Boolean getShow() {
                return isShow;
            }

            public void setShow(Boolean pShow) {
                isShow = pShow;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String pMsg) {
                msg = pMsg;
            }
        }
    }
}
