/*
 * Keeps the SDK's login and feature settings for the current game in one private SharedPreferences
 * file, reached through a lazily created singleton. setContext must run before any
 * preference-backed call, because getPref dereferences the stored Application.
 * saveUserProfile(GameTokenEntity) fans a login response out into the individual setters and also
 * stores the profile JSON under the game ID. The logout methods clear that whole file. Play start
 * and end times live only in memory, while getGgToken asks a ContentProvider in another installed
 * package for its token.
 */
package com.ixtatec.assistant.josdk.core.internal.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtatec.assistant.josdk.core.interfaces.IConfigManager;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import org.json.JSONObject;


public class ConfigManager implements IConfigManager{
    private static final String GG_PKGNAME = "com.ixtatec.assistant";

    public static String AUTHORITY = "com.ixtatec.assistant.account.provider.LoginInfoProvider";

    public static String LOGIN_INFO_URI = "content://" + AUTHORITY + "/LoginInfo";
    private static final String GAME_MAIN_ACT_NAME = "game_main_act_name";

    private static final String SHOW_BAR = "is_show_bar";

    public static final String NICKNAME = "nickname";
    public static final String UID = "uid";

    private static final String SHOW_ACTIVITY = "is_show_activity";

    private static final String PROMOTION_IMAGE_VIEW = "promotion_image_view";

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ConfigManager appConfigManager;

    private static final String CERTIFICATION_TYPE = "certification_type";


    /**
     * Lives only in memory, unlike the preference-backed values, so the start and end times reset
     * when the process restarts and are not cleared by logout.
     */
    private static PlayerTime mPlayerTime = new PlayerTime();

    private static final String SHOW_REBATE = "is_show_rebate";

    private static final String SHOW_INFO = "is_show_info";

    private static final String SHOW_GIFT = "is_show_gift";

    private static final String IS_QUICK_GAME = "is_quick_game";

    private static final String IS_FIRST_SIGN = "ly_first_sign";

    private static final String IS_AUTO_SUB = "isAutoGame";

    private static final String IS_BIND_GG = "IS_BIND_GG";

    private static final String CLOSE_QUICK_LOGIN_FLAG = "CLOSE_QUICK_LOGIN_FLAG";

    private static final String IS_CERTIFICATED_FLAG = "IS_CERTIFICATED_FLAG";


    private static final String BIND_GG_DESC = "bind_gg_desc";

    private static final String SHOW_COUPON = "is_show_coupon";

    private static final String COINS_USABLE = "coins_usable";

    public static final String METHOD_JO_GET_TOKEN_FROM_GG = "jo_get_token_from_gg";
    private static final String KEY_ISADULT = "isAdult";

    private static final String PLAY_TIME_GUEST_MODE = "play_time_guest_mode";

    private static final String PLAY_TIME_OVER = "play_time_over";

    private static final String PLAY_TIME_DURATION = "play_time_duration";

    private static final String CONFIG_NAME = "com.ixtatec.assistant.josdk";

    private static final String LY_TOKEN = "ly_token";

    private static final String QQ_ID = "service_qq";

    /**
     * In-memory copy of the QQ_ID preference, so repeated reads avoid the preference lookup once a
     * non-empty value is held.
     */
    private static String serviceQQ;

    /**
     * Static and shared by the singleton; it doubles as the preference key under which
     * saveUserProfile(JSONObject) stores the profile JSON, so changing it switches which stored
     * profile is read.
     */
    private static String gameID = "";

    private static final String LY_ID = "lyId";

    private static final String GG_DOWNLOAD_URL = "GG_DOWNLOAD_URL";


    public static final String user_profifle = "user_profifle";

    private Application context;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static ConfigManager getInstance() {

        if (appConfigManager == null) {
            synchronized (ConfigManager.class) {
                if (appConfigManager == null) {
                    appConfigManager = new ConfigManager();
                }
            }
        }
        return appConfigManager;
    }

    private ConfigManager() {
    }


    static class PlayerTime {
        long endTime;
        long startTime;

        PlayerTime() {
        }
    }

    /**
     * Assigns the static gameID through this, so the value is visible to every caller of
     * getInstance.
     */
    @Override
    public void setContext(Application context, String gameID) {
        this.context = context;
        this.gameID = gameID;
    }

    @Override
    public boolean isFirst() {
        return getPref().getBoolean(IS_FIRST_SIGN, true);
    }

    @Override
    public void setFirst(boolean isFirst) {
        getPref().edit().putBoolean(IS_FIRST_SIGN, isFirst).commit();
    }

    @Override
    public void logOut() {
        logOutAppCache();
    }

    /**
     * Deletes the profile copy that CommonUtils keeps outside this preference file, then clears
     * the preference file itself.
     */
    @Override
    public void logOutAll() {
        CommonUtils.deleteCurrentSdcardUserProfile();
        logOutAppCache();

    }

    /**
     * clear() removes every key in this file, including the token, lyId, flags and the profile
     * stored under gameID; the result is commit's success flag.
     */
    @Override
    public boolean logOutAppCache() {
        SharedPreferences pref = getPref();
        return pref.edit().clear().commit();
    }

    /**
     * Throws NullPointerException if setContext has not yet supplied the Application.
     */
    private SharedPreferences getPref() {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null or empty cached value triggers a fresh preference read, so an unset QQ_ID costs a
     * lookup on each call and returns null.
     */
    public String getServiceQQ() {
        if (TextUtils.isEmpty(serviceQQ)) {
            serviceQQ = getPref().getString(QQ_ID, null);
        }
        return serviceQQ;
    }

    /**
     * Updates the static cache and the preference together, so later getServiceQQ calls do not
     * read the file.
     */
    public void setServiceQQ(String serviceQQ) {
        ConfigManager.serviceQQ = serviceQQ;
        getPref().edit().putString(QQ_ID, serviceQQ).commit();
    }

    @Override
    public boolean setSdkToken(String token) {
        return getPref().edit().putString(LY_TOKEN, token).commit();

    }

    @Override
    public boolean setLyId(String lyId) {
        return getPref().edit().putString(LY_ID, lyId).commit();
    }

    @Override
    public void setBindGGDesc(String desc) {
        getPref().edit().putString(BIND_GG_DESC, desc).commit();
    }

    @Override
    public String getBindGGDesc() {
        // A built-in default text is returned until setBindGGDesc stores one.
        return getPref().getString(BIND_GG_DESC, "为了账号安全建议绑定手机号");
    }

    @Override
    public boolean isBindGG() {
        return getPref().getBoolean(IS_BIND_GG, false);
    }

    @Override
    public void setBindGG(boolean bind) {
        getPref().edit().putBoolean(IS_BIND_GG, bind).commit();
    }

    @Override
    public boolean isCertificated() {
        return getPref().getBoolean(IS_CERTIFICATED_FLAG, false);
    }

    @Override
    public void setCertificated(boolean certificated) {
        getPref().edit().putBoolean(IS_CERTIFICATED_FLAG, certificated).commit();
    }

    /**
     * Same as setCertificated(true).
     */
    @Override
    public void setCertificated() {
        getPref().edit().putBoolean(IS_CERTIFICATED_FLAG, true).commit();
    }

    @Override
    public void setGameMainActName(String clsName) {
        this.getPref().edit().putString(GAME_MAIN_ACT_NAME, clsName).commit();
    }

    @Override
    public String getGameMainActName() {
        return getPref().getString(GAME_MAIN_ACT_NAME, "");
    }

    @Override
    public void setPromotionImgUrl(String promotionImgUrl) {
        this.getPref().edit().putString(PROMOTION_IMAGE_VIEW, promotionImgUrl).commit();
    }

    @Override
    public String getPromotionImgUr() {
        return getPref().getString(PROMOTION_IMAGE_VIEW, "");
    }

    @Override
    public boolean isCloseQuickLogin() {
        return getPref().getBoolean(CLOSE_QUICK_LOGIN_FLAG, false);
    }

    @Override
    public void setCloseQuickLogin(boolean quickLogin) {
        getPref().edit().putBoolean(CLOSE_QUICK_LOGIN_FLAG, quickLogin).commit();
    }

    @Override
    public void setPlayStartTime(long time) {
        mPlayerTime.startTime = time;
    }

    @Override
    public long getPlayStartTime() {
        return mPlayerTime.startTime;
    }

    @Override
    public void setPlayEndTime(long time) {
        mPlayerTime.endTime = time;
    }

    @Override
    public long getPlayEndTime() {
        return mPlayerTime.endTime;
    }


    /**
     * Returns 2 when nothing has been stored under CERTIFICATION_TYPE.
     */
    @Override
    public int isNeedCertification() {
        return getPref().getInt(CERTIFICATION_TYPE, 2);
    }

    @Override
    public void setNeedCertification(int flag) {
        getPref().edit().putInt(CERTIFICATION_TYPE, flag).commit();
    }

    /**
     * Stored under the PLAY_TIME_GUEST_MODE key and read back by getPlayTime, which returns 0 when
     * unset.
     */
    @Override
    public void setPlayTime(int playTime) {
        this.getPref().edit().putInt(PLAY_TIME_GUEST_MODE, playTime).commit();
    }

    @Override
    public int getPlayTime() {
        return getPref().getInt(PLAY_TIME_GUEST_MODE, 0);
    }

    @Override
    public void setPlayTimeOver(boolean flag) {
        this.getPref().edit().putBoolean(PLAY_TIME_OVER, flag).commit();
    }

    @Override
    public boolean isPlayTimeOver() {
        return getPref().getBoolean(PLAY_TIME_OVER, false);
    }

    @Override
    public void setPlayTimeDuration(int playTimeDuration) {
        this.getPref().edit().putInt(PLAY_TIME_DURATION, playTimeDuration).commit();
    }

    @Override
    public int getPlayTimeDuration() {
        return getPref().getInt(PLAY_TIME_DURATION, 0);
    }

    @Override
    public void setGGDownloadUrl(String url) {
        getPref().edit().putString(GG_DOWNLOAD_URL, url).commit();
    }

    @Override
    public void setIsAdult(boolean isAdult) {
        getPref().edit().putBoolean(KEY_ISADULT, isAdult).commit();
    }

    @Override
    public boolean isAdult() {
        return getPref().getBoolean(KEY_ISADULT, false);
    }

    @Override
    public String getGGDownloadUrl() {
        return getPref().getString(GG_DOWNLOAD_URL, null);
    }

    /**
     * Keys the entry by the current gameID, so profiles for different game IDs are kept apart; a
     * null object writes nothing.
     */
    @Override
    public void saveUserProfile(JSONObject object) {

        if (object != null) {
            getPref().edit().putString(gameID, object.toString()).commit();  // gameID 作为key

        }
    }

    /**
     * Checks the old local profile first, then commits each field in turn, each setter doing its
     * own commit. If a step throws, for example when getProfile() returns null at the setBindGG
     * line, the token and lyId already written stay saved, later fields keep their previous
     * values, and the exception is only printed.
     */
    @Override
    public void saveUserProfile(GameTokenEntity entity) {
        try {

            checkIsOldDataLogin(entity);
            setSdkToken(entity.getData().getGameToken());
            setLyId(entity.getData().getLyId());
            setBindGG(entity.getData().getProfile().isBindGG());
            //是否已实名认证
            setCertificated(entity.getData().isRealNameAuth());
            setGameMainActName(entity.getData().mainActName);
            setPromotionImgUrl(entity.getData().promotionImageUrl);
            setCoinUsable(entity.getData().coinsUsable);
            setPlayTime(entity.getData().getPlayTime());
            setIsAdult(entity.getData().isAdult());
            JSONObject userProfile = entity.getData().getProfile().getJsonObject();

            saveUserProfile(userProfile);
            CommonUtils.upgradeUserProfile(entity.getData().getProfile().telephone, entity.getJsonObject().toString());

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Parses the old locally saved profile and deletes it when its lyId equals the incoming one. A
     * missing or unparsable old profile throws inside the try and is ignored, leaving it in place.
     */
    private void checkIsOldDataLogin(GameTokenEntity entity) {
        try {
            String oldGameTokenEntity = CommonUtils.getOldLocalUserProfile(context);
            GameTokenEntity oldData = new GameTokenEntity(new JSONObject(oldGameTokenEntity));
            if (TextUtils.equals(entity.getData().getLyId(), oldData.getData().getLyId())) {
                CommonUtils.deleteOldLocalUserProfile(context);
            }
        } catch (Exception e) {}

    }

    @Override
    public void setQuickGame(boolean isQuickGame) {
        getPref().edit().putBoolean(IS_QUICK_GAME, isQuickGame).commit();
    }

    @Override
    public boolean isQuickGame() {
        return getPref().getBoolean(IS_QUICK_GAME, false);
    }

    /**
     * The show flags for rebate, info, gift and activity default to 2 when unset, while
     * getShowCoupon defaults to -1.
     */
    @Override
    public int getShowRebate() {
        return getPref().getInt(SHOW_REBATE, 2);
    }

    @Override
    public int getShowInfo() {
        return getPref().getInt(SHOW_INFO, 2);
    }

    @Override
    public int getShowGift() {
        return getPref().getInt(SHOW_GIFT, 2);
    }

    /**
     * Returns true on every call, without reading the SHOW_BAR value written by setShowBar.
     */
    @Override
    public boolean isShowBar() {
        return true;
    }

    @Override
    public int getShowActivity() {
        return getPref().getInt(SHOW_ACTIVITY, 2);
    }

    @Override
    public void setShowRebate(int state) {
        getPref().edit().putInt(SHOW_REBATE, state).commit();
    }

    @Override
    public void setShowInfo(int state) {
        getPref().edit().putInt(SHOW_INFO, state).commit();
    }

    @Override
    public void setShowGift(int state) {
        getPref().edit().putInt(SHOW_GIFT, state).commit();
    }

    @Override
    public void setShowBar(boolean show) {
        getPref().edit().putBoolean(SHOW_BAR, show).commit();
    }

    @Override
    public void setShowActivity(int state) {
        getPref().edit().putInt(SHOW_ACTIVITY, state).commit();
    }

    @Override
    public int getShowCoupon() {
        return getPref().getInt(SHOW_COUPON, -1);
    }

    @Override
    public void setShowCoupon(int state) {
        getPref().edit().putInt(SHOW_COUPON, state).commit();
    }

    @Override
    public void setCoinUsable(boolean usable) {
        getPref().edit().putBoolean(COINS_USABLE, usable).commit();
    }

    @Override
    public boolean getCoinUsable() {
        return getPref().getBoolean(COINS_USABLE, false);
    }

    /**
     * Starts from an empty ProfileBean and replaces it only when a profile JSON is stored under
     * gameID and parses; on a parse error the empty bean is returned, so the result is never null.
     */
    @Override
    public GameTokenEntity.DataBean.ProfileBean getUserProfile() {
        GameTokenEntity.DataBean.ProfileBean entity = new GameTokenEntity.DataBean.ProfileBean();

        try {
            if (getPref().getString(gameID, null) != null) {
                JSONObject jsonObject = new JSONObject(getPref().getString(gameID, null));
                entity = new GameTokenEntity.DataBean.ProfileBean(jsonObject);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public String getSdkToken() {
        return getPref().getString(LY_TOKEN, "");
    }

    @Override
    public String getLyId() {
        return getPref().getString(LY_ID, "");
    }

    @Override
    public void setAutoGame(boolean isAuto) {
        getPref().edit().putBoolean(IS_AUTO_SUB, isAuto).commit();
    }

    @Override
    public boolean isAutoGame() {
        return getPref().getBoolean(IS_AUTO_SUB, false);
    }

    /**
     * Returns null unless the package named by GG_PKGNAME is installed. It calls the provider at
     * LOGIN_INFO_URI with an action of getToken, then parses the "login_info" string as JSON and
     * returns its "token" field. optString gives "" when that field is absent.
     */
    @Override
    public String getGgToken() {
        try {

            boolean isInstall = CommonUtils.checkAppInstalled(context, GG_PKGNAME);
            if (!isInstall) {
                return null;
            }

            Bundle bundle = new Bundle();
            bundle.putString("action", "getToken");
            // A null result means the provider gave no answer and leads to the final return null;
            // a missing or non-JSON login_info throws and is swallowed by the catch, which also
            // yields null.
            Bundle result = context.getContentResolver().call(Uri.parse(LOGIN_INFO_URI), METHOD_JO_GET_TOKEN_FROM_GG, METHOD_JO_GET_TOKEN_FROM_GG, bundle);

            if (result != null) {
                String token = (String) result.get("login_info");

                JSONObject object = new JSONObject(token);
                return object.optString("token");

            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Both a non-empty stored token and a non-empty gameID are needed, so a token saved before
     * setContext or setGameID still reads as logged out while gameID is empty.
     */
    @Override
    public boolean isLogin() {
        return !TextUtils.isEmpty(getSdkToken()) && !TextUtils.isEmpty(gameID);
    }

    /**
     * Rewrites only the profile JSON stored under gameID; token, flags and the external profile
     * copy are left unchanged.
     */
    @Override
    public void refreshUserProfile(GameTokenEntity.DataBean.ProfileBean profileBean) {

        if (profileBean != null) {
            //刷新本地SharedPreferences
            try {
                saveUserProfile(profileBean.getJsonObject());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Falls back to an empty JSONObject when the external profile cannot be read or parsed, so
     * callers get a non-null object.
     */
    @Override
    public JSONObject getLocalSDUserProfile() {
        try {

            return new JSONObject(CommonUtils.getCurrentSdcardUserProfile());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public String getGameID() {
        return gameID;
    }

    /**
     * Changes the key used by saveUserProfile(JSONObject) and getUserProfile, so profiles saved
     * under the previous ID are no longer found.
     */
    @Override
    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    /**
     * Generic access to the same preference file, so a caller-chosen key can overwrite any of the
     * named keys above.
     */
    @Override
    public void saveStrToPref(String key, String val) {
        getPref().edit().putString(key, val).commit();
    }

    @Override
    public String getStrFromPref(String key, String defaultValue) {
        return getPref().getString(key, defaultValue);
    }


}
