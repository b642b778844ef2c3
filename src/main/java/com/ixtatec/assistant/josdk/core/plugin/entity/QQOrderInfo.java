/*
 * Parses a reply that prepares a QQ order. The top level holds msg and rc. DataBean holds an
 * orderId, a transId, an optional display message, and an optional OrderInfoBean with six strings:
 * nonce, tokenId, bargainorId, sig, pubAcc and appId. Each constructor reads its own keys and
 * builds a nested bean only when the matching key holds a JSON object, leaving the field null
 * otherwise. Values are copied as parsed; nothing here checks or combines them, so whatever
 * consumes the order fields receives exactly what the reply sent.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class QQOrderInfo {

    /**
     * msg : 请求成功
     * data : {"showMsg":{"msg":"尚未登录！","isShow":false},"order_info":{...},"transId":"56787654567890","orderId":"123456789"}
     * rc : 0
     */

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * A missing data object leaves getData() null, so callers must check it before reaching the
     * order fields.
     */
    public QQOrderInfo(JSONObject pJsonObject) {
        msg = pJsonObject.optString("msg");
        rc = pJsonObject.optInt("rc");

        JSONObject dataObject = pJsonObject.optJSONObject("data");
        if (null != dataObject) {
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
        /**
         * showMsg : {"msg":"尚未登录！","isShow":false}
         * order_info : {...}
         * transId : 56787654567890
         * orderId : 123456789
         */

        private ShowMsgBean showMsg;
        private OrderInfoBean order_info;
        private String transId;
        private String orderId;

        public DataBean(JSONObject dataObject) {
            // orderId and transId are read as strings. A numeric JSON value such as 56787654567890
            // becomes its decimal text instead of being narrowed to int, so long identifiers stay
            // whole.
            orderId = dataObject.optString("orderId");
            transId = dataObject.optString("transId");

            // order_info is optional. A missing or non-object value leaves getOrder_info() null.
            JSONObject order_infoObject = dataObject.optJSONObject("order_info");
            if (null != order_infoObject) {
                order_info = new OrderInfoBean(order_infoObject);
            }

            JSONObject showMsgObject = dataObject.optJSONObject("showMsg");
            if (null != showMsgObject) {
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
            /**
             * msg : 尚未登录！
             * isShow : false
             */

            private String msg;
            private boolean isShow;

            /**
             * isShow defaults to false and msg to empty text when their keys are absent.
             */
            public ShowMsgBean(JSONObject showMsgObject) {
                msg = showMsgObject.optString("msg");
                isShow = showMsgObject.optBoolean("isShow");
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

        public static class OrderInfoBean {

            private String nonce;
            private String tokenId;
            private String bargainorId;
            private String sig;
            private String pubAcc;
            private String appId;

            /**
             * Every field uses optString, so an absent key gives an empty string. For example, an
             * order_info of {"nonce":"a"} leaves the other five fields empty.
             */
            public OrderInfoBean(JSONObject order_infoObject) {
                nonce = order_infoObject.optString("nonce");
                tokenId = order_infoObject.optString("tokenId");
                bargainorId = order_infoObject.optString("bargainorId");
                sig = order_infoObject.optString("sig");
                pubAcc = order_infoObject.optString("pubAcc");
                appId = order_infoObject.optString("appId");

            }

            public String getNonce() {
                return nonce;
            }

            public String getTokenId() {
                return tokenId;
            }

            public String getBargainorId() {
                return bargainorId;
            }

            public String getSig() {
                return sig;
            }

            public String getPubAcc() {
                return pubAcc;
            }

            public String getAppId() {
                return appId;
            }

            public void setNonce(String nonce) {
                this.nonce = nonce;
            }

            public void setTokenId(String tokenId) {
                this.tokenId = tokenId;
            }

            public void setBargainorId(String bargainorId) {
                this.bargainorId = bargainorId;
            }

            public void setSig(String sig) {
                this.sig = sig;
            }

            public void setPubAcc(String pubAcc) {
                this.pubAcc = pubAcc;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }
        }
    }
}
