/*
 * Parses a rebate detail reply: msg and rc at the top, then a DataBean holding an optional display
 * message and an optional RebateBean describing one rebate record. Each constructor reads its own
 * keys with opt getters and passes nested JSON objects down. A reply missing a level yields a null
 * bean at that level instead of an exception. RebateBean keeps most values as the text the server
 * sent, including times and the amount; only status and rebateId become ints. No date or money
 * parsing happens here.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

/**
 * 赞助福利详情
 */

public class RebateDetailEntity {


    /**
     * msg : success
     * data : {"showMsg":{"msg":"您来晚啦~被领走啦！","isShow":true},"rebate":{"status":10,"gameName":"神魔传奇","charge_time":"2017-06-26 20:14:32","game_id":"186","area":"恶魔中心区01服","createTime":"1514871445000","amount":"1.00","rebateId":102}}
     * rc : 0
     */

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * A null argument throws NullPointerException. Absent keys give an empty msg and rc 0.
     */
    public RebateDetailEntity(JSONObject pJsonObject) {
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
         * showMsg : {"msg":"您来晚啦~被领走啦！","isShow":true}
         * rebate : {"status":10,"gameName":"神魔传奇","charge_time":"2017-06-26 20:14:32","game_id":"186","area":"恶魔中心区01服","createTime":"1514871445000","amount":"1.00","rebateId":102}
         */

        private ShowMsgBean showMsg;
        private RebateBean rebate;

        /**
         * showMsg and rebate are independent, so either can be null while the other is set. The
         * sample sends both, but a reply with only showMsg leaves getRebate() null.
         */
        public DataBean(JSONObject dataObject) {
            JSONObject showMsgObject = dataObject.optJSONObject("showMsg");
            if(null != showMsgObject){
                showMsg = new ShowMsgBean(showMsgObject);
            }
            JSONObject rebateObject = dataObject.optJSONObject("rebate");
            if(null != rebateObject){
                rebate = new RebateBean(rebateObject);
            }
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public RebateBean getRebate() {
            return rebate;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setRebate(RebateBean rebate) {
            this.rebate = rebate;
        }

        public static class ShowMsgBean {
            /**
             * msg : 您来晚啦~被领走啦！
             * isShow : true
             */

            private String msg;
            private boolean isShow;

            /**
             * A missing msg gives empty text, and a missing isShow gives false.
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

        public static class RebateBean {
            /**
             * status : 10
             * gameName : 神魔传奇
             * charge_time : 2017-06-26 20:14:32
             * game_id : 186
             * area : 恶魔中心区01服
             * createTime : 1514871445000
             * amount : 1.00
             * rebateId : 102
             */

            private int status;
            private String gameName;
            /**
             * uid, reason, lyId and user_name do not appear in the sample reply above, but the
             * constructor reads them too. Absent keys leave them as empty strings.
             */
            private String uid;
            /**
             * Kept as the raw text the server sent. No date parsing is done.
             */
            private String charge_time;
            private String reason;
            private String game_id;
            private String lyId;
            private String area;
            /**
             * Kept as a string even though the sample holds digits, so a caller needing a number
             * must convert it. An empty value means the key was absent.
             */
            private String createTime;
            /**
             * Kept as text such as "1.00", so the decimal places survive exactly as sent.
             * Converting to a number is left to the caller.
             */
            private String amount;
            /**
             * optInt converts numeric text too, so "102" and 102 both give 102. A missing or
             * non-numeric value gives 0.
             */
            private int rebateId;
            private String user_name;

            public RebateBean(JSONObject rebateObject) {
                // Every read is independent and the opt getters do not throw. A bad value under
                // one key affects only that field.
                status = rebateObject.optInt("status");
                gameName = rebateObject.optString("gameName");
                uid = rebateObject.optString("uid");
                charge_time = rebateObject.optString("charge_time");
                reason = rebateObject.optString("reason");
                game_id = rebateObject.optString("game_id");
                lyId = rebateObject.optString("lyId");
                area = rebateObject.optString("area");
                createTime = rebateObject.optString("createTime");
                amount = rebateObject.optString("amount");
                rebateId = rebateObject.optInt("rebateId");
                user_name = rebateObject.optString("user_name");

            }

            public int getStatus() {
                return status;
            }

            public String getGameName() {
                return gameName;
            }

            public String getUid() {
                return uid;
            }

            public String getCharge_time() {
                return charge_time;
            }

            public String getReason() {
                return reason;
            }

            public String getGame_id() {
                return game_id;
            }

            public String getLyid() {
                return lyId;
            }

            public String getArea() {
                return area;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getAmount() {
                return amount;
            }

            public int getRebateId() {
                return rebateId;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setGameName(String gameName) {
                this.gameName = gameName;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setCharge_time(String charge_time) {
                this.charge_time = charge_time;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public void setGame_id(String game_id) {
                this.game_id = game_id;
            }

            public void setLyid(String lyId) {
                this.lyId = lyId;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setRebateId(int rebateId) {
                this.rebateId = rebateId;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }
    }
}
