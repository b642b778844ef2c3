/*
 * Maps a JSON response with rc, msg, an optional data object and an optional tips object onto
 * beans. The constructor reads the scalars with opt getters (0 and the empty string when absent)
 * and builds DataBean and TipsBean only when their objects are present, leaving them null
 * otherwise; DataBean likewise builds a ShowMsgBean only from an existing showMsg object.
 */
package com.ixtatec.assistant.josdk.core.feeds.bean;

import org.json.JSONObject;

public class ReplyCommentBean {
    /**
     * Requires a non-null object. data and tips are parsed independently, so a reply with tips but
     * no data still gets a TipsBean alongside a null data field.
     */
    public ReplyCommentBean(JSONObject object) {
        this.rc = object.optInt("rc");
        this.msg = object.optString("msg");
        JSONObject jsonObject = object.optJSONObject("data");
        if (jsonObject != null) {
            this.data = new DataBean(jsonObject);
        }
        JSONObject tipsObject = object.optJSONObject("tips");
        if (tipsObject != null) {
            this.tips = new TipsBean(tipsObject);
        }
    }

    private int rc;
    private String msg;
    private DataBean data;
    private TipsBean tips;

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

    public static class TipsBean {
        public TipsBean(JSONObject object) {

        }
    }

    public static class DataBean {
        public DataBean(JSONObject object) {
            JSONObject showMsgObject = object.optJSONObject("showMsg");
            if (showMsgObject != null) {
                this.showMsg = new ShowMsgBean(showMsgObject);
            }
        }

        private ShowMsgBean showMsg;

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        /**
         * isShow defaults to false and msg to the empty string when their keys are missing.
         */
        public static class ShowMsgBean {
            public ShowMsgBean(JSONObject object) {
                this.isShow = object.optBoolean("isShow");
                this.msg = object.optString("msg");
            }

            private boolean isShow;
            private String msg;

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
}
