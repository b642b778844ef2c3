/*
 * Parses a response that lists codes. The outer constructor reads msg and rc, and DataBean builds
 * an optional ShowMsgBean and a list holding one RebatesBean per element of the codes array. Each
 * RebatesBean also carries a select flag that is not read from JSON and starts false on every
 * construction, so callers can mark entries locally through setSelect and isSelect. Missing keys
 * give empty strings, 0 or false, and missing nested values leave fields null.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveNumberBoxEntity {
    /**
     * msg : string
     * data : {"showMsg":{"msg":"string","isShow":true},"codes":[{"title":"角色职业原力觉醒","gameDesc":"圣诞活动","gameName":"泰拉瑞亚","gameIcon":"string","endTime":1511106600000,"startTime":1509897000000,"expireAt":1511106600000,"codeId":3,"code":"string"}]}
     * rc : 0
     */

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * json must be non-null, because the first read dereferences it. A missing rc reads as 0, the
     * same as an explicit 0.
     */
    public SaveNumberBoxEntity(JSONObject json) {

        this.msg = json.optString("msg");
        this.rc = json.optInt("rc");
        JSONObject dataJson = json.optJSONObject("data");
        // data is left null unless the key holds a JSON object, so getData needs a null check.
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
         * showMsg : {"msg":"string","isShow":true}
         * codes : [{"title":"角色职业原力觉醒","gameDesc":"圣诞活动","gameName":"泰拉瑞亚","gameIcon":"string","endTime":1511106600000,"startTime":1509897000000,"expireAt":1511106600000,"codeId":3,"code":"string"}]
         */

        public DataBean(JSONObject json) {


            JSONObject showMsgJson = json.optJSONObject("showMsg");
            if (showMsgJson != null) {
                this.showMsg = new ShowMsgBean(showMsgJson);
            }
            JSONArray codesArray = json.optJSONArray("codes");
            // A missing or non-array codes key leaves codes null, while an empty array gives an
            // empty list.
            if (codesArray != null) {
                this.codes = new ArrayList<>();
                for (int i = 0; i < codesArray.length(); i++) {
                    // These are the RebatesBean nested in this DataBean, which hold code fields,
                    // not the rebate-history row with the same simple name. Every element must be
                    // a JSON object, because optJSONObject returns null otherwise and the
                    // constructor reads its argument unchecked.
                    this.codes.add(new RebatesBean(codesArray.optJSONObject(i)));
                }
            }


        }
        private ShowMsgBean showMsg;
        private List<RebatesBean> codes;

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public List<RebatesBean> getCodes() {
            return codes;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setCodes(List<RebatesBean> codes) {
            this.codes = codes;
        }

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

        /**
         * One code entry as received. Strings default to empty text, the three time fields to 0
         * and codeId to 0 when their keys are missing.
         */
        public static class RebatesBean {
            /**
             * title : 角色职业原力觉醒
             * gameDesc : 圣诞活动
             * gameName : 泰拉瑞亚
             * gameIcon : string
             * endTime : 1511106600000
             * startTime : 1509897000000
             * expireAt : 1511106600000
             * codeId : 3
             * code : string
             */

            private String title;
            private String gameDesc;
            private String gameName;
            private String gameIcon;
            /**
             * The time fields are long because values such as those in the sample above are larger
             * than the int maximum of 2147483647. optLong keeps them whole.
             */
            private long endTime;
            private long startTime;
            private long expireAt;
            private int codeId;
            private String code;
            /**
             * select has no JSON key. The constructor sets it to false, so any selection is lost
             * whenever an entry is rebuilt from a response.
             */
            private boolean select;//本地自己添加参数
            public RebatesBean(JSONObject json) {
                this.title = json.optString("title");
                this.gameDesc = json.optString("gameDesc");
                this.gameName = json.optString("gameName");
                this.gameIcon = json.optString("gameIcon");
                this.endTime = json.optLong("endTime");
                this.startTime = json.optLong("startTime");
                this.expireAt = json.optLong("expireAt");
                // codeId reads as 0 when absent, so 0 cannot be told apart from a missing id.
                this.codeId = json.optInt("codeId");
                this.code = json.optString("code");
                this.select = false;

            }

            public String getTitle() {
                return title;
            }

            public String getGameDesc() {
                return gameDesc;
            }

            public String getGameName() {
                return gameName;
            }

            public String getGameIcon() {
                return gameIcon;
            }

            public long getEndTime() {
                return endTime;
            }

            public long getStartTime() {
                return startTime;
            }

            public long getExpireAt() {
                return expireAt;
            }

            public int getCodeId() {
                return codeId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setGameDesc(String gameDesc) {
                this.gameDesc = gameDesc;
            }

            public void setGameName(String gameName) {
                this.gameName = gameName;
            }

            public void setGameIcon(String gameIcon) {
                this.gameIcon = gameIcon;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public void setExpireAt(long expireAt) {
                this.expireAt = expireAt;
            }

            public void setCodeId(int codeId) {
                this.codeId = codeId;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
