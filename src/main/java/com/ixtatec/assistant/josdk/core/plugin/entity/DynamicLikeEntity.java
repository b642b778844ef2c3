/*
 * Parses the response returned after a like. The constructor reads rc and msg, then builds
 * DataBean from the data object and TipsBean from the tips object when each is present. DataBean
 * holds only an optional ShowMsgBean carrying a show flag and its text. Any part that is missing
 * or not an object leaves its field null.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

/**
 * 点赞后的回调数据
 */
public class DynamicLikeEntity {
    private int rc;
    private String msg;
    private DataBean data;
    private TipsBean tips;

    public DynamicLikeEntity(JSONObject result) {
        rc = result.optInt("rc");
        msg = result.optString("msg");
        // The two nested objects are checked separately, so a response may carry data without tips
        // or tips without data.
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            this.data = new DataBean(data);
        }
        JSONObject tips = result.optJSONObject("tips");
        if (tips != null) {
            this.tips = new TipsBean(tips);
        }
    }

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public TipsBean getTips() {
        return tips;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setTips(TipsBean tips) {
        this.tips = tips;
    }

    public static class DataBean {
        /**
         * showMsg : {"isShow":false,"msg":"提示标题"}
         */

        private ShowMsgBean showMsg;

        /**
         * Built only when the response has a data object; showMsg inside it stays null if it is
         * absent or not an object.
         */
        public DataBean(JSONObject data) {
            JSONObject showMsg = data.optJSONObject("showMsg");
            if (showMsg != null) {
                this.showMsg = new ShowMsgBean(showMsg);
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
             * isShow : false
             * msg : 提示标题
             */

            private boolean isShow;
            private String msg;

            public ShowMsgBean(JSONObject showMsg) {
                // An absent isShow becomes false and an absent msg becomes an empty string.
                isShow = showMsg.optBoolean("isShow");
                msg = showMsg.optString("msg");
            }

            public boolean getIsShow() {
                return isShow;
            }

            public String getMsg() {
                return msg;
            }

            public void setIsShow(boolean isShow) {
                this.isShow = isShow;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }
    }

    public static class TipsBean {
        public TipsBean(JSONObject result) {
        }
    }
}
