/*
 * Turns a rebate-history response, held as an org.json JSONObject, into plain objects through a
 * chain of constructors. The outer constructor reads msg and rc and passes the data object to
 * DataBean. DataBean builds an optional ShowMsgBean and a list holding one RebatesBean per array
 * element. Every read uses the opt methods, so a missing key gives a default (empty string, 0,
 * false) or leaves a nested field null instead of throwing. After construction the objects are
 * mutable holders whose getters and setters only read and replace fields.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RebateHistoryEntity {


    /**
     * json must be non-null, because the first optString call dereferences it and a null argument
     * ends in NullPointerException. rc reads as 0 when absent, so a response without rc looks the
     * same as one carrying rc 0.
     */
    public RebateHistoryEntity(JSONObject json) {

        this.msg = json.optString("msg");
        this.rc = json.optInt("rc");
        JSONObject dataJson = json.optJSONObject("data");
        // data is built only when the key holds a JSON object. If the key is missing, JSON null or
        // another type, data stays null, so callers must check getData before going deeper.
        if (dataJson != null) {
            this.data = new DataBean(dataJson);
        }

    }



    /**
     * msg : string
     * data : {"showMsg":{"msg":"string","isShow":true},"rebates":[{"status":0,"charge_time":"string","reason":"string","gameName":"string","createTime":"string","amount":"string","game_id":"string","lyId":"string","user_name":"string","rebateId":0}]}
     * rc : 0
     */

    private String msg;
    private DataBean data;
    private int rc;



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

    /**
     * Holds the payload under data; each field stays null unless its key is present with the
     * matching JSON type.
     */
    public static class DataBean {
        /**
         * showMsg : {"msg":"string","isShow":true}
         * rebates : [{"status":0,"charge_time":"string","reason":"string","gameName":"string","createTime":"string","amount":"string","game_id":"string","lyId":"string","user_name":"string","rebateId":0}]
         */

        private ShowMsgBean showMsg;
        private List<RebatesBean> rebates;

        public DataBean(JSONObject json){


            JSONObject showMsgJson = json.optJSONObject("showMsg");
            if (showMsgJson != null) {
                this.showMsg = new ShowMsgBean(showMsgJson);
            }
            JSONArray rebatesArray = json.optJSONArray("rebates");
                // An absent or non-array rebates key leaves rebates null, while an empty array
                // gives an empty list, so callers have to handle both cases.
                if (rebatesArray != null) {
                this.rebates = new ArrayList<>();
                for (int i = 0; i < rebatesArray.length(); i++) {
                    // Entries keep their array order. optJSONObject yields null for an element
                    // that is not an object, and the RebatesBean constructor reads its argument
                    // without a check, so every element must be a JSON object.
                    this.rebates.add(new RebatesBean(rebatesArray.optJSONObject(i)));
                }
            }


        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public List<RebatesBean> getRebates() {
            return rebates;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setRebates(List<RebatesBean> rebates) {
            this.rebates = rebates;
        }

        /**
         * isShow reads as false when the key is missing or holds neither a boolean nor the text
         * true or false.
         */
        public static class ShowMsgBean {

            public ShowMsgBean(JSONObject json) {
                this.msg = json.optString("msg");
                this.isShow = json.optBoolean("isShow");

            }

            /**
             * msg : string
             * isShow : true
             */

            private String msg;
            private boolean isShow;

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

        /**
         * One history row. status and rebateId default to 0 and every string field defaults to an
         * empty string when its key is missing, so 0 or an empty value can mean either a real
         * value or an absent one. amount is kept as the text received.
         */
        public static class RebatesBean {
            /**
             * status : 0
             * charge_time : string
             * reason : string
             * gameName : string
             * createTime : string
             * amount : string
             * game_id : string
             * lyId : string
             * user_name : string
             * rebateId : 0
             */

            private int status;
            private String charge_time;
            private String reason;
            private String gameName;
            private String createTime;
            private String amount;
            private String game_id;
            private String lyId;
            private String user_name;
            private int rebateId;


            /**
             * The keys mix snake_case and camelCase and are matched exactly, so renaming a Java
             * field does not change which key is read, but editing a key string here changes the
             * mapping.
             */
            public RebatesBean(JSONObject json) {
                this.status = json.optInt("status");
                this.charge_time = json.optString("charge_time");
                this.reason = json.optString("reason");
                this.gameName = json.optString("gameName");
                this.createTime = json.optString("createTime");
                this.amount = json.optString("amount");
                this.game_id = json.optString("game_id");
                this.lyId = json.optString("lyId");
                this.user_name = json.optString("user_name");
                this.rebateId = json.optInt("rebateId");
            }

            public int getStatus() {
                return status;
            }

            public String getCharge_time() {
                return charge_time;
            }

            public String getReason() {
                return reason;
            }

            public String getGameName() {
                return gameName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getAmount() {
                return amount;
            }

            public String getGame_id() {
                return game_id;
            }

            /**
             * The lyId accessors are spelled getlyId and setLyid, and callers must use these exact
             * names.
             */
            public String getlyId() {
                return lyId;
            }

            public String getUser_name() {
                return user_name;

            }

            public int getRebateId() {
                return rebateId;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setCharge_time(String charge_time) {
                this.charge_time = charge_time;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setGame_id(String game_id) {
                this.game_id = game_id;
            }

            public void setLyid(String lyId) {
                this.lyId = lyId;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public void setRebateId(int rebateId) {
                this.rebateId = rebateId;
            }
        }
    }
}
