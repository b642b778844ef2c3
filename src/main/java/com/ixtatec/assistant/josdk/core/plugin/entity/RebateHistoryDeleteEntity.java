/*
 * Parses the reply to a rebate history deletion. The reply holds msg, rc and, inside data, an
 * optional display message with a text and a show flag. Parsing runs top-down once in the
 * constructors. Each nested bean is created only when its key holds a JSON object, so getData()
 * and getShowMsg() can each return null.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

/**
 * 赞助福利历史删除
 */

public class RebateHistoryDeleteEntity {

    /**
     * msg : success
     * data : {"showMsg":{"msg":"删除成功！","isShow":true}}
     * rc : 0
     */

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * The argument must be non-null. An absent msg gives empty text, and an absent rc gives 0.
     */
    public RebateHistoryDeleteEntity(JSONObject pJsonObject) {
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
         * showMsg : {"msg":"删除成功！","isShow":true}
         */

        private ShowMsgBean showMsg;

        /**
         * DataBean is built even when showMsg is missing, leaving getShowMsg() null.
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
             * msg : 删除成功！
             * isShow : true
             */

            private String msg;
            private boolean isShow;

            /**
             * optBoolean supplies false and optString supplies empty text for absent keys. For
             * example, a showMsg of {} yields isShow false and an empty msg.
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
