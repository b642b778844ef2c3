/*
 * Parses the floating-container rule response. The constructor reads msg and rc and, when data is
 * an object, builds DataBean. DataBean builds ShowMsgBean, RuleBean and ConfigBean from their own
 * objects and reads customerServiceQQ as text. Each nested object is optional and leaves its field
 * null when absent, while customerServiceQQ becomes an empty string. RuleBean holds six integer
 * switches read with optInt, so any switch not sent is 0.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

/**
 * 容器规则实体（浮标规则实体）
 */

public class ContainerRuleEntity {

    /**
     * msg : success
     * data : {"showMsg":{"msg":"提示标题","isShow":false},"rule":{"activityDesc":"xxx","info":0,"gift":-1,"rebate":1,"activity":1,"multiAccount":1}}
     * rc : 200
     */

    private String msg;
    private DataBean data;
    private int rc;

    public ContainerRuleEntity(JSONObject result) {
        msg = result.optString("msg");
        rc = result.optInt("rc");
        // optJSONObject yields null both for a missing data key and for one holding a non-object
        // such as a string or array, so getData() returns null in either case.
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            this.data = new DataBean(data);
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
         * showMsg : {"msg":"提示标题","isShow":false}
         * rule : {"activityDesc":"xxx","info":0,"gift":-1,"rebate":1,"activity":1,"multiAccount":1}
         */
        private ShowMsgBean showMsg;
        private RuleBean rule;
        /**
         * Parsed from the config object and exposed only through getConfig(); unlike showMsg and
         * rule it has no setter.
         */
        private ConfigBean config;

        private String customerServiceQQ;

        /**
         * Each of the three nested beans is built only from a JSON object; a key holding another
         * type is treated the same as a missing one.
         */
        public DataBean(JSONObject data) {
            JSONObject showMsg = data.optJSONObject("showMsg");
            if (showMsg != null) {
                this.showMsg = new ShowMsgBean(showMsg);
            }

            JSONObject rule = data.optJSONObject("rule");
            if (rule != null) {
                this.rule = new RuleBean(rule);
            }

            JSONObject config = data.optJSONObject("config");
            if (config != null) {
                this.config = new ConfigBean(config);
            }

            // optString turns a missing key into an empty string and a number into its text form.
            this.customerServiceQQ = data.optString("customerServiceQQ");
        }

        public String getCustomerServiceQQ() {
            return customerServiceQQ;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public RuleBean getRule() {
            return rule;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setRule(RuleBean rule) {
            this.rule = rule;
        }

        public ConfigBean getConfig() {
            return config;
        }

        /**
         * 关闭快捷登录
         */
        public static class ConfigBean {
            private boolean closeQuickLogin;

            public ConfigBean(JSONObject config) {
                // optBoolean accepts a real boolean or the strings "true"/"false" in any case;
                // anything else, or an absent key, reads as false.
                closeQuickLogin = config.optBoolean("closeQuickLogin");
            }

            public boolean isCloseQuickLogin() {
                return closeQuickLogin;
            }
        }

        public static class RuleBean {
            /**
             * info : 0
             * name : 省钱攻略
             * gift : -1
             * rebate : 1
             * multiAccount : 1
             * order: 0
             */
            private int info;
            private int gift;
            private int rebate;
            private int activity;
            private int multiAccount;
            private int coupons;

            /**
             * All six switches use optInt with no default, so an omitted one reads as 0 while sent
             * values such as gift -1 are kept as given. coupons, for example, appears in neither
             * sample payload.
             */
            public RuleBean(JSONObject rule) {
                info = rule.optInt("info");
                gift = rule.optInt("gift");
                rebate = rule.optInt("rebate");
                activity = rule.optInt("activity");
                multiAccount = rule.optInt("multiAccount");
                coupons = rule.optInt("coupons");
            }

            public int getActivity() {
                return activity;
            }

            public void setActivity(int activity) {
                this.activity = activity;
            }

            public int getInfo() {
                return info;
            }

            public int getGift() {
                return gift;
            }

            public int getCoupons() {
                return coupons;
            }

            /**
             * The parameter is named coupon, but it sets the coupons field that is read from the
             * coupons key.
             */
            public void setCoupons(int coupon) {
                this.coupons = coupon;
            }

            public int getRebate() {
                return rebate;
            }

            public void setInfo(int info) {
                this.info = info;
            }

            public void setGift(int gift) {
                this.gift = gift;
            }

            public void setRebate(int rebate) {
                this.rebate = rebate;
            }

            public int getMultiAccount() {
                return multiAccount;
            }

            public void setMultiAccount(int multiAccount) {
                this.multiAccount = multiAccount;
            }
        }

        public static class ShowMsgBean {
            /**
             * msg : 提示标题
             * isShow : false
             */
            private String msg;
            private boolean isShow;

            /**
             * Each field is read on its own: an absent msg becomes an empty string and an absent
             * isShow becomes false.
             */
            public ShowMsgBean(JSONObject showMsg) {
                msg = showMsg.optString("msg");
                isShow = showMsg.optBoolean("isShow");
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
