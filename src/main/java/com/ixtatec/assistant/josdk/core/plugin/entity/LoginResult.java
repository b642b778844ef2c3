/*
 * Parses a login response string into public fields. The constructor builds a JSONObject from the
 * text, copies "rc" and "token", and passes the "data" object to Profile. Profile reads only
 * "nickname" and "uid"; its other public fields keep their Java defaults unless a caller sets
 * them.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginResult implements Serializable {

    public int rc;
    public String token;
    public Profile profile;


    /**
     * Any exception, such as malformed JSON text or a null argument, is caught and printed. The
     * object is then left with rc at 0 and token and profile at null.
     */
    public LoginResult(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.rc = jsonObject.optInt("rc");
            this.token = jsonObject.optString("token");
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                this.profile = new Profile(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * As a non-static inner class, each Profile holds a reference to its enclosing LoginResult, so
     * serializing a Profile also serializes that LoginResult.
     */
    public class Profile implements Serializable {

        public int adfree;
        public long uid;
        public long score;
        public String QRCodeUrl;
        public String inviteCode;
        public String inviteUrl;
        public boolean hasGotNewUserGift;
        public boolean isTmpChecker;
        public int exp;
        public int expNeed;
        public String lvTitle;
        public String nextLevelAward;
        public int lv;
        public String lvIcon;
        public String nickIcon;
        public boolean isFreeAd;
        public String nickname;
        public int vipType;
        public int vipExpire;
        public long adfreeExpire;
        public String sign;
        public String avatarUrl;
        public long birthday;
        public String location;
        public String jobName;
        public int nameChanged;
        public int color;
        public int character;
        public int gender;

        public Profile(JSONObject profileJson) {
            nickname = profileJson.optString("nickname");
            // uid is read as a long, and a missing key gives 0.
            uid = profileJson.optLong("uid");
        }


    }
}
