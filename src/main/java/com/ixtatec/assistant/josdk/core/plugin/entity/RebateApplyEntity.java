/*
 * Parses the reply to a rebate claim request. The reply carries only msg, rc and an optional
 * display message inside data. The top-level constructor builds DataBean when data is a JSON
 * object, and DataBean builds ShowMsgBean the same way, so either level can be null after parsing.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

/**
 * 福利领取申请
 */

public class RebateApplyEntity {


    /**
     * msg : success
     * data : {"showMsg":{"msg":"申请成功！","isShow":true}}
     * rc : 0
     */

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * The argument must be non-null. An absent msg gives empty text, and an absent rc gives 0, the
     * same value the sample shows for a successful reply.
     */
    public RebateApplyEntity(JSONObject pJsonObject) {
        msg = pJsonObject.optString("msg");
        rc = pJsonObject.optInt("rc");
        JSONObject dataObject = pJsonObject.optJSONObject("data");
        if(null != dataObject){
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
         * showMsg : {"msg":"申请成功！","isShow":true}
         */

        private ShowMsgBean showMsg;

        /**
         * With no showMsg key, DataBean is still created, but getShowMsg() returns null.
         */
        public DataBean(JSONObject dataObject) {
            JSONObject showMsgObject = dataObject.optJSONObject("showMsg");
            if(null != showMsgObject){
                showMsg = new ShowMsgBean(showMsgObject);
            }
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public static class ShowMsgBean {
            /**
             * msg : 申请成功！
             * isShow : true
             */

            private String msg;
            private boolean isShow;

            /**
             * isShow falls back to false and msg to an empty string.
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
