/*
 * Parses a free-coupon reply: msg, verCode and rc at the top level, an optional "data" object
 * whose only content is a showMsg message, and an optional "tips" object. Everything is read once
 * in the constructors. Absent numbers become 0, absent text becomes an empty string, and absent
 * objects leave their reference null.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class GetFreeCouponEntity {
    private String msg;
    /**
     * Boxed, but filled from optInt, so it is 0 and not null when the key is missing.
     */
    private Integer verCode;
    private DataBean data;
    private Integer rc;
    private TipsBean tips;
    public GetFreeCouponEntity(JSONObject object) {
        msg = object.optString("msg");
        verCode=object.optInt("verCode");
        rc=object.optInt("rc");
        // data is built only when "data" holds a JSON object; tips is handled the same way below.
        JSONObject dataObject = object.optJSONObject("data");
        if (dataObject != null) {
            this.data = new DataBean(dataObject);
        }

        JSONObject tipsObject = object.optJSONObject("tips");
        if (tipsObject != null) {
            this.tips = new TipsBean(tipsObject);
        }
    }
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public TipsBean getTips() {
        return tips;
    }

    public void setTips(TipsBean tips) {
        this.tips = tips;
    }

    public Integer getVerCode() {
        return verCode;
    }

    public void setVerCode(Integer verCode) {
        this.verCode = verCode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Integer getRc() {
        return rc;
    }
    public void setRc(Integer rc) {
        this.rc = rc;
    }

    public static class DataBean{
        private ShowMsgBean showMsg;

        public DataBean(JSONObject dataObject) {
            JSONObject showMsgObject =  dataObject.optJSONObject("showMsg");
            if(showMsgObject != null){
                this.showMsg = new ShowMsgBean(showMsgObject);
            }
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }
        public static class ShowMsgBean {

            private String msg;
            private Boolean isShow;

            public ShowMsgBean(JSONObject showMsgObject) {
                this.msg = showMsgObject.optString("msg");
                this.isShow = showMsgObject.optBoolean("isShow");
            }

            public Boolean getShow() {
                return isShow;
            }

            public void setShow(Boolean show) {
                isShow = show;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }
    }
    /**
     * The constructor ignores its argument, so a TipsBean holds no data. getTips only shows
     * whether the reply had a "tips" object (non-null) or not (null).
     */
    public static class TipsBean{
        public TipsBean(JSONObject tipsObject) {
        }
    }
}
