/*
 * Parses a sub-account list response. The outer constructor reads msg and rc and passes data to
 * DataBean. DataBean builds an optional ShowMsgBean, keeps registerDesc both as the raw JSONArray
 * and as a list of strings, and turns each accountInfo element into an AccountInfo. Missing keys
 * give empty strings, 0 or false, and missing nested values leave fields null.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SonAccountsListEntity {
    /**
     * msg : success
     * data : {"showMsg":{"isShow":false,"msg":"int"},"accountInfo":[{"accountId":"int","accountNum":1,"expenseScore":18,"showId":2,"isAppear":false}]}
     * rc : 0
     */

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * json must be non-null. A missing rc reads as 0, and data stays null unless the key holds an
     * object.
     */
    public SonAccountsListEntity(JSONObject json) {

        this.msg = json.optString("msg");
        this.rc = json.optInt("rc");
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            this.data = new DataBean(dataJson);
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
         * showMsg : {"isShow":false,"msg":"int"}
         * accountInfo : [{"accountId":"int","accountNum":1,"expenseScore":18,"showId":2,"isAppear":false}]
         */

        public DataBean(JSONObject json) {

            JSONObject showMsgJson = json.optJSONObject("showMsg");
            if (showMsgJson != null) {
                this.showMsg = new ShowMsgBean(showMsgJson);
            }
            // The raw array is kept and returned unchanged by getRegisterJsonArray. registerDesc
            // is copied from it once here, so later changes to the array do not reach the list.
            this.registerJsonArray = json.optJSONArray("registerDesc");

            if (registerJsonArray != null) {
                this.registerDesc = new ArrayList<>();
                for (int i = 0; i < registerJsonArray.length(); i++) {
                    // Each element is stored in its string form, in array order. A missing or
                    // non-array key leaves both registerJsonArray and registerDesc null.
                    this.registerDesc.add(registerJsonArray.optString(i));
                }
            }
            JSONArray accountInfoArray = json.optJSONArray("accountInfo");
            if (accountInfoArray != null) {
                this.accountInfo = new ArrayList<>();
                for (int i = 0; i < accountInfoArray.length(); i++) {
                    // Elements must be JSON objects, because AccountInfo reads its argument
                    // without a null check. An absent accountInfo key leaves the list null, while
                    // an empty array gives an empty list.
                    this.accountInfo.add(new AccountInfo(accountInfoArray.optJSONObject(i)));
                }
            }


        }

        private ShowMsgBean showMsg;
        private JSONArray registerJsonArray;
        private List<String> registerDesc;
        private List<AccountInfo> accountInfo;

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public List<AccountInfo> getAccountInfo() {
            return accountInfo;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setAccountInfo(List<AccountInfo> accountInfo) {
            this.accountInfo = accountInfo;
        }

        public List<String> getRegisterDesc() {
            return registerDesc;
        }

        public JSONArray getRegisterJsonArray() {
            return registerJsonArray;
        }

        public static class ShowMsgBean {
            /**
             * isShow : false
             * msg : int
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

        /**
         * accountNum, showId and expenseScore read as 0 and isAppear as false when their keys are
         * missing.
         */
        public static class AccountInfo {

            private int accountNum;
            private String accountId;
            private int showId;
            private int expenseScore;
            private boolean isAppear;


            public AccountInfo(JSONObject jsonObject) {
                this.accountNum= jsonObject.optInt("accountNum");
                // isNull is true both for a missing key and for JSON null, so accountId becomes
                // Java null in those cases. The other string fields would get an empty string
                // instead. Any other value, including a number, is stored in its string form.
                this.accountId= jsonObject.isNull("accountId") ? null : jsonObject.optString("accountId");
                this.showId = jsonObject.optInt("showId");
                this.expenseScore = jsonObject.optInt("expenseScore");
                this.isAppear = jsonObject.optBoolean("isAppear");
            }


            public int getAccountNum() {
                return accountNum;
            }

            public void setAccountNum(int accountNum) {
                this.accountNum = accountNum;
            }

            public String getAccountId() {
                return accountId;
            }

            public void setAccountId(String accountId) {
                this.accountId = accountId;
            }

            public int getShowId() {
                return showId;
            }

            public void setShowId(int showId) {
                this.showId = showId;
            }

            public int getExpenseScore() {
                return expenseScore;
            }

            public void setExpenseScore(int expenseScore) {
                this.expenseScore = expenseScore;
            }

            public boolean isAppear() {
                return isAppear;
            }

            public void setAppear(boolean appear) {
                isAppear = appear;
            }
        }
    }
}
