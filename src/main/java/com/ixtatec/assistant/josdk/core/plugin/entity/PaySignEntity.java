/*
 * Parses a signing reply into three levels: rc and msg at the top, a DataBean holding the sign and
 * appId strings, and an optional ShowMsgBean with a text and a show flag. Parsing happens once in
 * the constructors, each passing its nested JSON object down. The setters let callers overwrite
 * fields afterward. A nested object that is absent stays null rather than being replaced by an
 * empty bean.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class PaySignEntity {


    /**
     * msg : 请求成功
     * data : {"sign":"sign","showMsg":{"msg":"签名错误","isShow":false}}
     * rc : 0
     */

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * A null argument throws NullPointerException at the first read. A missing or non-object data
     * key leaves getData() null.
     */
    public PaySignEntity(JSONObject pJsonObject) {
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
         * sign : sign
         * showMsg : {"msg":"签名错误","isShow":false}
         */

        private String sign;
        private String appId;
        private ShowMsgBean showMsg;

        public DataBean(JSONObject dataObject) {
            sign = dataObject.optString("sign");
            // appId is read even though the sample reply above lacks it. A missing key gives an
            // empty string, not null.
            appId = dataObject.optString("appId");
            JSONObject showMsgObject = dataObject.optJSONObject("showMsg");
            if (null != showMsgObject) {
                showMsg = new ShowMsgBean(showMsgObject);
            }
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public String getSign() {
            return sign;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public static class ShowMsgBean {
            /**
             * msg : 签名错误
             * isShow : false
             */

            private String msg;
            private boolean isShow;

            /**
             * getIsShow() returns false when the isShow key is absent, and getMsg() returns empty
             * text when msg is absent.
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
    }
}
