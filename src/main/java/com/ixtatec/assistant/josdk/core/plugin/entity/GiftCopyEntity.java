/*
 * Parses the reply to a gift-code copy request: msg and rc at the top level, plus a "data" object
 * carrying the code text and a showMsg message. The "tips" object is only detected, because its
 * bean stores nothing. Nested beans stay null when the reply lacks the matching JSON object.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class GiftCopyEntity {


    private String msg;
    private TipsBean tips;
    private DataBean data;
    private int rc;

    /**
     * rc is 0 and msg is an empty string when their keys are absent. tips and data are each built
     * only from a real JSON object.
     */
    public GiftCopyEntity(JSONObject object) {
        this.msg = object.optString("msg");
        this.rc = object.optInt("rc");

        JSONObject tipsObject = object.optJSONObject("tips");
        if(tipsObject !=  null){
            this.tips = new TipsBean(tipsObject);
        }
        JSONObject dataObject = object.optJSONObject("data");
        if(dataObject !=  null){
            this.data = new DataBean(dataObject);
        }
    }

    public String getMsg() {
        return msg;
    }

    public TipsBean getTips() {
        return tips;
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

    public void setTips(TipsBean tips) {
        this.tips = tips;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    /**
     * Keeps nothing from its argument; a non-null tips only records that the reply contained a
     * "tips" object.
     */
    public static class TipsBean {
        public TipsBean(JSONObject object) {
        }
    }

    public static class DataBean {

        private String code;
        private ShowMsgBean showMsg;

        public DataBean(JSONObject object) {
            // optString turns a missing key into an empty string, so after parsing an absent code
            // cannot be told apart from an empty one.
            this.code = object.optString("code");
            JSONObject showMsgObject = object.optJSONObject("showMsg");
            if(showMsgObject !=  null){
                this.showMsg = new ShowMsgBean(showMsgObject);
            }
        }

        public String getCode() {
            return code;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public static class ShowMsgBean {

            private String msg;
            private boolean isShow;

            public ShowMsgBean(JSONObject object) {
                this.msg = object.optString("msg");
                this.isShow = object.optBoolean("isShow");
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
