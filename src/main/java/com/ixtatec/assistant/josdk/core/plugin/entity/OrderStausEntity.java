/*
 * Parses an order-status JSON reply into three nested levels. The top level keeps msg and rc,
 * DataBean keeps a numeric status, and ShowMsgBean keeps a message text with a display flag. Each
 * constructor reads its own keys with the lenient opt getters and passes any nested JSON object to
 * the constructor one level down, so parsing runs top-down in a single pass. A nested key that is
 * missing or not an object leaves its field null instead of throwing, so callers must null-check
 * getData() and getShowMsg().
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

/**
 * 订单状态
 */

public class OrderStausEntity {


    /**
     * msg : 请求成功
     * data : {"status":21,"showMsg":{"msg":"充值中","isShow":false}}
     * rc : 0
     */

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * The argument must be non-null, or the first optString call throws NullPointerException. An
     * absent msg becomes an empty string, and an absent or non-numeric rc becomes 0, so a missing
     * rc reads the same as rc 0.
     */
    public OrderStausEntity(JSONObject pJsonObject) {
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
         * status : 21
         * showMsg : {"msg":"充值中","isShow":false}
         */

        private int status;
        private ShowMsgBean showMsg;

        public DataBean(JSONObject dataObject) {
            // status defaults to 0 when absent. For example, a data object of {} gives status 0
            // and a null showMsg.
            status = dataObject.optInt("status");
            JSONObject showMsgObject = dataObject.optJSONObject("showMsg");
            if (null != showMsgObject) {
                showMsg = new ShowMsgBean(showMsgObject);
            }
        }

        public int getStatus() {
            return status;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public static class ShowMsgBean {
            /**
             * msg : 充值中
             * isShow : false
             */

            private String msg;
            private boolean isShow;

            public ShowMsgBean(JSONObject showMsgObject) {
                // An absent msg gives empty text, and an absent isShow gives false.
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
