/*
 * Parses a reply carrying a timestamp, a play start and end time, a nested qq object with one
 * integer, and a display message. Unlike its sibling reply classes, it stores numbers and the flag
 * in boxed Integer and Boolean fields. The constructors fill them from optInt and optBoolean, so
 * after parsing they hold 0 or false rather than null for absent keys. Nested beans are built only
 * when their key holds a JSON object; otherwise getQq() or getShowMsg() returns null.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

/**
 * qq命令暗号
 */

public class QQInfoEntity {


    /**
     * msg : 请求成功
     * data : {"timestamp":1536480779,"qq":{"customer_qq_info":999},"showMsg":{"isShow":true,"msg":"请登录后开启"},"playStartTime":1536480001,"playEndTime":1536480000}
     * rc : 0
     */

    private String msg;
    private DataBean data;
    private Integer rc;


    /**
     * rc is autoboxed from optInt, so getRc() returns a non-null Integer after construction. Only
     * setRc(null) can make it null, and unboxing that value would throw NullPointerException.
     */
    public QQInfoEntity(JSONObject pJsonObject) {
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

    public void setMsg(String pMsg) {
        this.msg = pMsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean pData) {
        this.data = pData;
    }

    public Integer getRc() {
        return rc;
    }

    public void setRc(Integer pRc) {
        this.rc = pRc;
    }

    public static class DataBean {
        /**
         * timestamp : 1536480779
         * qq : {"customer_qq_info":999}
         * showMsg : {"isShow":true,"msg":"请登录后开启"}
         * playStartTime : 1536480001
         * playEndTime : 1536480000
         */

        private Integer timestamp;
        private QqBean qq;
        private ShowMsgBean showMsg;
        private Integer playStartTime;
        private Integer playEndTime;

        public DataBean(JSONObject pDataObject) {
            // All three time values go through optInt, which returns an int, and an absent key
            // gives 0. A value beyond Integer.MAX_VALUE is narrowed rather than kept intact; the
            // sample value 1536480779 fits.
            timestamp = pDataObject.optInt("timestamp");
            playStartTime = pDataObject.optInt("playStartTime");
            playEndTime = pDataObject.optInt("playEndTime");
            // The qq object is optional. When it is present, QqBean reads its single integer key.
            JSONObject qqObject = pDataObject.optJSONObject("qq");
            if (null != qqObject) {
                qq = new QqBean(qqObject);
            }

            JSONObject showMsgObject = pDataObject.optJSONObject("showMsg");
            if (null != showMsgObject) {
                showMsg = new ShowMsgBean(showMsgObject);
            }

        }

        public QqBean getQq() {
            return qq;
        }

        public void setQq(QqBean pQq) {
            this.qq = pQq;
        }

        public Integer getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Integer pTimestamp) {
            this.timestamp = pTimestamp;
        }

        public Integer getPlayStartTime() {
            return playStartTime;
        }

        public void setPlayStartTime(Integer pPlayStartTime) {
            this.playStartTime = pPlayStartTime;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(ShowMsgBean pShowMsg) {
            this.showMsg = pShowMsg;
        }

        public Integer getPlayEndTime() {
            return playEndTime;
        }

        public void setPlayEndTime(Integer pPlayEndTime) {
            this.playEndTime = pPlayEndTime;
        }

        public static class QqBean {
            /**
             * customer_qq_info : 999
             */

            private Integer customer_qq_info;

            /**
             * customer_qq_info defaults to 0 when missing. For example, {"qq":{}} gives a QqBean
             * whose getter returns 0.
             */
            public QqBean(JSONObject pQqObject) {
                customer_qq_info = pQqObject.optInt("customer_qq_info");
            }

            public Integer getCustomer_qq_info() {
                return customer_qq_info;
            }

            public void setCustomer_qq_info(Integer pCustomer_qq_info) {
                this.customer_qq_info = pCustomer_qq_info;
            }
        }

        public static class ShowMsgBean {
            /**
             * isShow : true
             * msg : 请登录后开启
             */

            private Boolean isShow;
            private String msg;
            /**
             * getShow() returns false, not null, when isShow is missing, because optBoolean
             * supplies a primitive false that is then boxed.
             */
            public ShowMsgBean(JSONObject pShowMsgObject) {
                msg =pShowMsgObject.optString("msg");
                isShow = pShowMsgObject.optBoolean("isShow");
            }

            public Boolean getShow() {
                return isShow;
            }

            public void setShow(Boolean pShow) {
                this.isShow = pShow;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String pMsg) {
                this.msg = pMsg;
            }
        }
    }
}
