/*
 * Parses a JSON response into beans. The outer constructor keeps the raw JSON, reads rc and msg,
 * and builds DataBean from "data" and TipsBean from "tips", leaving each null when its key is not
 * a JSON object. DataBean in turn builds ShowMsgBean and DynamicBean, whose fields fall back to
 * false, 0 or an empty string when absent. The raw object is kept by reference while setters
 * change only the parsed fields, so after a set getObject and the getters can disagree.
 */
package com.ixtatec.assistant.josdk.core.feeds.bean;

import org.json.JSONObject;

public class DynamicDetailBean {

    /**
     * The same reference the constructor received, not a copy, so edits made to that JSONObject
     * elsewhere show here but never in rc, msg, data or tips.
     */
    private JSONObject object;
    private int rc;
    private String msg;
    private DataBean data;
    private TipsBean tips;

    /**
     * The argument must be non-null, as the first optInt call dereferences it.
     */
    public DynamicDetailBean(JSONObject bean) {
        // Here object still names the field: the local object is declared only three lines down,
        // and from there on in this constructor the name means the local.
        object = bean;
        rc = bean.optInt("rc");
        msg = bean.optString("msg");
        JSONObject object = bean.optJSONObject("data");
        if (object != null) {
            data = new DataBean(object);
        }
        JSONObject tipsObject = bean.optJSONObject("tips");
        if (tipsObject != null) {
            tips = new TipsBean(tipsObject);
        }
    }

    public JSONObject getObject() {
        return object;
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

        private ShowMsgBean showMsg;
        private DynamicBean dynamic;

        public DataBean(JSONObject bean) {
            JSONObject object = bean.optJSONObject("showMsg");
            if (object != null) {
                showMsg = new ShowMsgBean(object);
            }
            JSONObject dynamicObject = bean.optJSONObject("dynamic");
            if (dynamicObject != null) {
                dynamic = new DynamicBean(dynamicObject);
            }
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public DynamicBean getDynamic() {
            return dynamic;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setDynamic(DynamicBean dynamic) {
            this.dynamic = dynamic;
        }

        public static class ShowMsgBean {

            private boolean isShow;
            private String msg;

            public ShowMsgBean(JSONObject bean) {
                isShow = bean.optBoolean("isShow");
                msg = bean.optString("msg");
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

        public static class DynamicBean {

            private String authorNickname;
            private int authorUserId;
            private boolean isLiked;

            /**
             * isLiked is false when the key is absent; setLiked changes only this bean, not the
             * raw JSON kept by the outer class.
             */
            public DynamicBean(JSONObject bean) {
                authorNickname = bean.optString("authorNickname");
                authorUserId = bean.optInt("authorUserId");
                isLiked = bean.optBoolean("isLiked");
            }
            public boolean isLiked() {
                return isLiked;
            }

            public void setLiked(boolean liked) {
                isLiked = liked;
            }

            public String getAuthorNickname() {
                return authorNickname;
            }

            public int getAuthorUserId() {
                return authorUserId;
            }

            public void setAuthorNickname(String authorNickname) {
                this.authorNickname = authorNickname;
            }

            public void setAuthorUserId(int authorUserId) {
                this.authorUserId = authorUserId;
            }
        }
    }

    /**
     * Reads none of the "tips" keys, so a non-null getTips() only shows that "tips" was a JSON
     * object.
     */
    public static class TipsBean {
        public TipsBean(JSONObject object) {

        }
    }
}
