/*
 * Turns a JSON reply into typed objects: the top-level constructor reads msg and rc, keeps the
 * whole JSONObject, and passes the nested "data" object to DataBean, which passes "profile" and
 * "showMsg" on to ProfileBean and ShowMsgBean. All parsing happens once, inside the constructors,
 * through org.json's opt* readers, so a missing key gives a default (empty string, 0 or false)
 * rather than an exception, and a missing nested object leaves its reference null. After
 * construction the getters and setters work on the parsed fields only. ProfileBean.setLyUid is the
 * one setter that also writes back into the JSON it was built from. getData, getProfile and
 * getShowMsg return null when the reply lacked that object.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class GameTokenEntity {


    private String msg;
    private DataBean data;
    private int rc;
    /**
     * The reply exactly as passed in, returned by getJsonObject. setMsg, setRc and setData do not
     * touch it, so after any of them the parsed fields and this JSON can disagree.
     */
    private JSONObject object;

    /**
     * Parses eagerly: rc is 0 and msg is an empty string when their keys are absent. data stays
     * null unless "data" holds a JSON object, so a string or array under that key also leaves it
     * null. A null argument throws NullPointerException at the first optString call.
     */
    public GameTokenEntity(JSONObject object) {
        this.object = object;
        msg = object.optString("msg");
        rc = object.optInt("rc");
        JSONObject dataObject = object.optJSONObject("data");
        if (dataObject != null) {
            this.data = new DataBean(dataObject);
        }


    }

    public JSONObject getJsonObject() {
        return object;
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

    /**
     * Payload of the reply. Part of its state is private behind accessors and part is public and
     * read or written directly, so both styles of access are in use on the same object.
     */
    public static class DataBean {

        private String gameToken;

        private ShowMsgBean showMsg;

        /**
         * Final, so it is set once in the constructor and has no setter; it is false when the key
         * is missing.
         */
        private final boolean isRealNameAuth;

        private ProfileBean profile;

        private boolean isAdult;

        private int playTime;

        private String lyId;

        private String quickId;

        /**
         * Read with optLong rather than optInt, so a value above the int limit of 2,147,483,647,
         * such as 1,000,000,000,000, is kept whole. It is 0 when the key is absent.
         */
        public long lastLoginTime;

        public String safetyTips;

        public String antiAddiction;
        public String unPlayableReason;

        /**
         * False when the key is missing. unPlayableReason is parsed separately and the two are not
         * checked against each other here.
         */
        public boolean playable;

        public String mainActName;
        public String promotionImageUrl;

        public boolean coinsUsable;

        /**
         * Reads the scalar keys first and then the two nested objects. profile and showMsg are
         * built only when their key holds a JSON object; otherwise they stay null.
         */
        public DataBean(JSONObject object) {
            gameToken = object.optString("gameToken");
            lyId = object.optString("lyId");
            quickId = object.optString("quickId");
            isRealNameAuth = object.optBoolean("isRealNameAuth");
            playTime = object.optInt("playTime");
            isAdult = object.optBoolean("isAdult");
            lastLoginTime = object.optLong("lastLoginTime");
            safetyTips = object.optString("safetyTips");
            antiAddiction = object.optString("antiAddiction");
            unPlayableReason = object.optString("unPlayableReason");
            playable = object.optBoolean("playable");
            mainActName = object.optString("mainActName");
            promotionImageUrl = object.optString("promotionImageUrl");
            coinsUsable = object.optBoolean("coinsUsable");

            JSONObject profileObject = object.optJSONObject("profile");
            if (profileObject != null) {
                this.profile = new ProfileBean(profileObject);
            }
            JSONObject showMsgObject = object.optJSONObject("showMsg");
            if (showMsgObject != null) {
                this.showMsg = new ShowMsgBean(showMsgObject);
            }

        }

        public int getPlayTime() {
            return playTime;
        }

        public void setPlayTime(int playTime) {
            this.playTime = playTime;
        }

        public String getQuickId() {
            return quickId;
        }

        public void setQuickId(String quickId) {
            this.quickId = quickId;
        }


        public ProfileBean getProfile() {
            return profile;
        }

        public String getLyId() {
            return lyId;
        }

        public void setLyId(String lyId) {
            this.lyId = lyId;
        }

        public String getGameToken() {
            return gameToken;
        }


        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setProfile(ProfileBean profile) {
            this.profile = profile;
        }

        public void setGameToken(String gameToken) {
            this.gameToken = gameToken;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public boolean isRealNameAuth() {
            return isRealNameAuth;
        }

        public boolean isAdult() {
            return isAdult;
        }


        /**
         * Message text plus a display flag. isShow reads false when the key is missing, and msg
         * reads as an empty string.
         */
        public static class ShowMsgBean {
            private String msg;
            private boolean isShow;

            public ShowMsgBean(JSONObject object) {
                this.msg = object.optString("msg");
                this.isShow = object.optBoolean("isShow");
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

        /**
         * User profile parsed from "profile". It keeps the source JSONObject so that setLyUid can
         * mirror its change into it, while every other setter changes only its own field.
         */
        public static class ProfileBean {
            private JSONObject jsonObject;
            private int adfreeExpire;
            private int showid;
            private int gender;
            private int exp;
            private String avatarUrl;
            private String invitedCode;
            private String lvIcon;
            private String nickIcon;
            private int birthday;
            private String jobName;
            private int lv;
            private int score;
            private String location;
            private int expNeed;
            private String lvTitle;
            private int nameChanged;
            private String sign;
            private String nickname;
            private boolean bindPhone;
            private boolean isBindGG;
            public String telephone;
            public int coins;
            public int coupons;
            private int lyUid;
            /**
             * Leaves jsonObject null and every field at its Java default. A later setLyUid still
             * assigns the field, and the NullPointerException thrown by put is caught and printed.
             */
            public ProfileBean(){}
            /**
             * Copies each key into its field once. Later edits to the JSONObject made outside
             * setLyUid are not reflected in the fields.
             */
            public ProfileBean(JSONObject object) {
                this.jsonObject = object;
                this.adfreeExpire = object.optInt("adfreeExpire");
                // The JSON key is "showId" with a capital I, while the field and its accessors are
                // spelled showid.
                this.showid = object.optInt("showId");
                this.gender = object.optInt("gender");
                this.exp = object.optInt("exp");
                this.avatarUrl = object.optString("avatarUrl");
                this.invitedCode = object.optString("invitedCode");
                this.lvIcon = object.optString("lvIcon");
                this.nickIcon = object.optString("nickIcon");
                this.birthday = object.optInt("birthday");
                this.jobName = object.optString("jobName");
                this.lv = object.optInt("lv");
                this.score = object.optInt("score");
                this.location = object.optString("location");
                this.expNeed = object.optInt("expNeed");
                this.lvTitle = object.optString("lvTitle");
                this.nameChanged = object.optInt("nameChanged");
                this.sign = object.optString("sign");
                this.nickname = object.optString("nickname");
                this.bindPhone = object.optBoolean("bindPhone");
                this.lyUid = object.optInt("lyUid");
                this.isBindGG = object.optBoolean("isBindGG");
                this.telephone = object.optString("telephone");
                this.coins = object.optInt("coins");
                this.coupons = object.optInt("coupons");

            }

            public int getAdfreeExpire() {
                return adfreeExpire;
            }

            public int getShowid() {
                return showid;
            }

            public int getGender() {
                return gender;
            }

            public int getExp() {
                return exp;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getInvitedCode() {
                return invitedCode;
            }

            public String getLvIcon() {
                return lvIcon;
            }

            public String getNickIcon() {
                return nickIcon;
            }

            public int getBirthday() {
                return birthday;
            }

            public String getJobName() {
                return jobName;
            }

            public int getLv() {
                return lv;
            }

            public int getScore() {
                return score;
            }

            public String getLocation() {
                return location;
            }

            public int getExpNeed() {
                return expNeed;
            }

            public String getLvTitle() {
                return lvTitle;
            }

            public int getNameChanged() {
                return nameChanged;
            }

            public String getSign() {
                return sign;
            }

            public String getNickname() {
                return nickname;
            }

            public void setAdfreeExpire(int adfreeExpire) {
                this.adfreeExpire = adfreeExpire;
            }

            public void setShowid(int showid) {
                this.showid = showid;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public void setExp(int exp) {
                this.exp = exp;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public void setInvitedCode(String invitedCode) {
                this.invitedCode = invitedCode;
            }

            public void setLvIcon(String lvIcon) {
                this.lvIcon = lvIcon;
            }

            public void setNickIcon(String nickIcon) {
                this.nickIcon = nickIcon;
            }

            public void setBirthday(int birthday) {
                this.birthday = birthday;
            }

            public void setJobName(String jobName) {
                this.jobName = jobName;
            }

            public void setLv(int lv) {
                this.lv = lv;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public void setExpNeed(int expNeed) {
                this.expNeed = expNeed;
            }

            public void setLvTitle(String lvTitle) {
                this.lvTitle = lvTitle;
            }

            public void setNameChanged(int nameChanged) {
                this.nameChanged = nameChanged;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            /**
             * Returns the stored reference. Of the setters, only setLyUid writes into it.
             */
            public JSONObject getJsonObject() {
                return jsonObject;
            }

            public void setJsonObject(JSONObject jsonObject) {
                this.jsonObject = jsonObject;
            }

            public boolean isBindPhone() {
                return bindPhone;
            }

            public void setBindPhone(boolean bindPhone) {
                this.bindPhone = bindPhone;
            }

            public boolean isBindGG() {
                return isBindGG;
            }

            public void setBindGG(boolean bindGG) {
                isBindGG = bindGG;
            }

            public int getLyUid() {
                return lyUid;
            }

            /**
             * Assigns the field before touching the JSON, so the field keeps the new value even if
             * put throws. The exception is printed and swallowed, so the caller gets no signal
             * that the JSON was left unchanged.
             */
            public void setLyUid(int lyUid) {
                try {
                    this.lyUid = lyUid;
                    // keep the raw JSON in sync with the field
                    this.jsonObject.put("lyUid",lyUid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
