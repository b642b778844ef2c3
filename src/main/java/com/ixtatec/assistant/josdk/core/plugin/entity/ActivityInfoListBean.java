/*
 * Parses an activity-list response. The constructor reads rc and msg, then builds DataBean from
 * the data object, and DataBean builds ShowMsgBean and one ActiveInfo per element of the
 * activityInfo array. Any section that is absent or not an object leaves its field null, so
 * callers must null-check getData(), getTips(), getShowMsg() and getActivityInfo(). The setters
 * replace parsed values after construction.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityInfoListBean {
    private int rc;
    private String msg;
    private DataBean data;
    private TipsBean tips;

    /**
     * optJSONObject returns null when the key is missing or holds a non-object, which is why each
     * nested bean is built only inside a null check.
     */
    public ActivityInfoListBean(JSONObject result) {
        rc = result.optInt("rc");
        msg = result.optString("msg");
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

    /**
     * This is an inner (non-static) class, so it can only be created with an enclosing
     * ActivityInfoListBean, as the outer constructor does.
     */
    public class DataBean {
        private ShowMsgBean showMsg;
        private List<ActiveInfo> activityInfo;

        public DataBean(JSONObject result) {
            JSONObject showMsg = result.optJSONObject("showMsg");
            if (showMsg != null) {
                this.showMsg = new ShowMsgBean(showMsg);
            }

            // A missing array leaves activityInfo null, while an empty array gives an empty list.
            // Every element is expected to be an object: optJSONObject passes null for any other
            // value, and the ActiveInfo constructor then throws NullPointerException.
            JSONArray array = result.optJSONArray("activityInfo");
            if (array != null) {
                this.activityInfo = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    this.activityInfo.add(new ActiveInfo(array.optJSONObject(i)));
                }
            }
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public List<ActiveInfo> getActivityInfo() {
            return activityInfo;
        }

        public void setActivityInfo(List<ActiveInfo> activityInfo) {
            this.activityInfo = activityInfo;
        }


    }

    public static class ShowMsgBean {
        /**
         * msg : 消费记录的使用时间为3个月，请及时兑换哦！
         * isShow : true
         */

        private String msg;
        private boolean isShow;

        /**
         * A missing isShow reads as false and a missing msg as an empty string.
         */
        public ShowMsgBean(JSONObject showMsg) {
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

    public static class TipsBean {
        public TipsBean(JSONObject tips) {
        }
    }
}
