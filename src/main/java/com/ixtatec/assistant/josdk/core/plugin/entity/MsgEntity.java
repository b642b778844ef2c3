/*
 * Turns a message-list response into objects. The constructor reads "msg" and "rc" and passes
 * "data" to DataBean, which builds a ShowMsgBean from "showMsg" and one MsgsBean per entry of the
 * "msgs" array. Parsing is done once in the constructors; afterwards the getters return the stored
 * values and the setters replace them. Nested objects and the list stay null when their keys are
 * absent.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgEntity {

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * json must not be null. Absent "msg" and "rc" read as an empty string and 0.
     */
    public MsgEntity(JSONObject json) {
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

        private ShowMsgBean showMsg;
        /**
         * This is a raw List. The constructor fills it only with MsgsBean instances, so callers
         * cast each element, while setMsgs accepts any list.
         */
        private List msgs;

        public DataBean(JSONObject dataJson) {
            JSONObject showMsgJson = dataJson.optJSONObject("showMsg");
            if (showMsgJson != null) {
                showMsg = new ShowMsgBean(showMsgJson);
            }
            // msgs stays null when "msgs" is missing or is not an array, but becomes an empty list
            // for "msgs":[]. A null check and an empty check therefore mean different things.
            JSONArray msgList = dataJson.optJSONArray("msgs");
            if (msgList != null) {
                msgs = new ArrayList();
                // Entries are added in array order. For example, an array of three objects yields
                // a list of size three whose index 0 matches the first entry.
                for (int i = 0; i < msgList.length(); i++) {
                    msgs.add(new MsgsBean(msgList.optJSONObject(i)));
                }
            }
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public List getMsgs() {
            return msgs;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setMsgs(List msgs) {
            this.msgs = msgs;
        }

        public static class ShowMsgBean {

            private String msg;
            private boolean isShow;

            public ShowMsgBean(JSONObject showMsgJson) {
                msg = showMsgJson.optString("msg");
                isShow = showMsgJson.optBoolean("isShow");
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

        public static class MsgsBean {

            private String target;
            private String title;
            private int msgId;
            private int mtype;
            private String date;
            private String desc;

            /**
             * Integer fields read 0 and string fields read an empty string when their keys are
             * absent. optInt parses a numeric string, so "5" for msgId becomes 5.
             */
            public MsgsBean(JSONObject msgJson) {
                target = msgJson.optString("target");
                title = msgJson.optString("title");
                msgId = msgJson.optInt("msgId");
                mtype = msgJson.optInt("mtype");
                date = msgJson.optString("date");
                desc = msgJson.optString("desc");
            }

            public String getTarget() {
                return target;
            }

            public String getTitle() {
                return title;
            }

            public int getMsgId() {
                return msgId;
            }

            public int getMtype() {
                return mtype;
            }

            public String getDate() {
                return date;
            }

            public String getDesc() {
                return desc;
            }

            public void setTarget(String target) {
                this.target = target;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setMsgId(int msgId) {
                this.msgId = msgId;
            }

            public void setMtype(int mtype) {
                this.mtype = mtype;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
