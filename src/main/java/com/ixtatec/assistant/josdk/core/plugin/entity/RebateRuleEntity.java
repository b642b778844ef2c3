/*
 * Converts a rebate-rules response JSONObject into objects. The outer constructor reads msg and rc
 * and passes data to DataBean, which builds an optional ShowMsgBean and copies the rebate_rules
 * array into a list of strings. Missing keys give empty strings, 0 or false, and missing nested
 * objects or arrays leave their fields null.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RebateRuleEntity {

    public RebateRuleEntity(JSONObject json) {

        this.msg = json.optString("msg");
        this.rc = json.optInt("rc");
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            this.data = new DataBean(dataJson);
        }

    }


    /**
     * msg : string
     * data : {"showMsg":{"msg":"string","isShow":true},"rebate_rules":["活动规则"]}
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

    public static class DataBean {

        public DataBean(JSONObject json) {


            JSONObject showMsgJson = json.optJSONObject("showMsg");
            if (showMsgJson != null) {
                this.showMsg = new ShowMsgBean(showMsgJson);
            }
            JSONArray rulesArray = json.optJSONArray("rebate_rules");
            // rebate_rules stays null when the key is absent or not an array, while an empty array
            // gives an empty list.
            if (rulesArray != null) {
                this.rebate_rules = new ArrayList<>();
                for (int i = 0; i < rulesArray.length(); i++) {
                    // Each element is stored in its string form through optString, so a non-string
                    // entry such as a number is converted rather than rejected. The list keeps
                    // array order.
                    this.rebate_rules.add(rulesArray.optString(i));
                }
            }

        }

        /**
         * showMsg : {"msg":"string","isShow":true}
         * rebate_rules : ["活动规则"]
         */

        private ShowMsgBean showMsg;
        private List<String> rebate_rules;

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public List<String> getRebate_rules() {
            return rebate_rules;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setRebate_rules(List<String> rebate_rules) {
            this.rebate_rules = rebate_rules;
        }

        /**
         * Same shape as the ShowMsgBean nested in the other entity classes, but it is a separate
         * type, so instances cannot be passed between them.
         */
        public static class ShowMsgBean {
            /**
             * msg : string
             * isShow : true
             */

            public ShowMsgBean(JSONObject json) {
                this.msg = json.optString("msg");
                this.isShow = json.optBoolean("isShow");

            }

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
    }
}
