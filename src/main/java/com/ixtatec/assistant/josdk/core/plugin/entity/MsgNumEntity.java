/*
 * Parses a response that reports "news" and "lastTs" as ints, plus an optional showMsg block. The
 * outer constructor reads "msg" and "rc" and builds DataBean from "data", which builds ShowMsgBean
 * from "showMsg". A nested object that is absent leaves its field null.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class MsgNumEntity {

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * json must not be null. "msg" and "rc" default to an empty string and 0 when missing.
     */
    public MsgNumEntity(JSONObject json) {
        msg = json.optString("msg");
        rc = json.optInt("rc");
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            data = new DataBean(dataJson);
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

        private int news;
        private ShowMsgBean showMsg;
        private int lastTs;

        /**
         * Both counters are read with optInt, so a missing key gives 0 and a value sent as the
         * text "3" is parsed to 3. lastTs is held as an int, not a long.
         */
        public DataBean(JSONObject dataJson) {
            news = dataJson.optInt("news");
            lastTs = dataJson.optInt("lastTs");
            JSONObject showMsgJson = dataJson.optJSONObject("showMsg");
            if (showMsgJson != null) {
                showMsg = new ShowMsgBean(showMsgJson);
            }
        }

        public int getNews() {
            return news;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public int getLastTs() {
            return lastTs;
        }

        public void setNews(int news) {
            this.news = news;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setLastTs(int lastTs) {
            this.lastTs = lastTs;
        }

        public static class ShowMsgBean {

            private String msg;
            private boolean isShow;

            /**
             * Absent keys give msg as an empty string and isShow as false.
             */
            public ShowMsgBean(JSONObject msgJson) {
                msg = msgJson.optString("msg");
                isShow = msgJson.optBoolean("isShow");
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
