/*
 * Contract for the SDK's shared settings store: flags for UI entry points, login and certification
 * state, play-time values, tokens, ids, the cached user profile and raw string preference access.
 * Most members come in setter and getter pairs over the same piece of state.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

import android.app.Application;

import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;

import org.json.JSONObject;

public interface IConfigManager {

    void setShowBar(boolean show);

    boolean isShowBar();

    void setAutoGame(boolean isAuto);

    boolean isAutoGame();

    boolean isLogin();

    boolean isAdult();

    void setIsAdult(boolean isAdult);

    long getPlayStartTime();

    void setPlayStartTime(long playStartTime);

    long getPlayEndTime();

    void setPlayEndTime(long playEndTime);

    int getPlayTimeDuration();

    void setPlayTimeDuration(int playTimeDuration);

    int getPlayTime();

    void setPlayTime(int playTime);

    void logOutAll();

    void logOut();

    /**
     * The profile can be refreshed from a ProfileBean, or saved from either a full GameTokenEntity
     * or a raw JSONObject.
     */
    void refreshUserProfile(GameTokenEntity.DataBean.ProfileBean entity);

    void saveUserProfile(GameTokenEntity entity);

    GameTokenEntity.DataBean.ProfileBean getUserProfile();

    void setBindGG(boolean b);

    void setBindGGDesc(String s);

    String getBindGGDesc();

    void setGGDownloadUrl(String url);

    String getGGDownloadUrl();

    /**
     * This no-argument overload sits beside setCertificated(boolean).
     */
    void setCertificated();

    String getSdkToken();

    /**
     * Unlike most setters here, setSdkToken and setLyId return a boolean to the caller.
     */
    boolean setSdkToken(String sdkToken);

    int getShowActivity();

    void setShowActivity(int showActivity);

    int getShowInfo();

    void setShowInfo(int showInfo);

    int getShowRebate();

    void setShowRebate(int showRebate);

    void setShowGift(int showGift);

    int getShowGift();

    void setShowCoupon(int showCoupon);

    int getShowCoupon();

    void setNeedCertification(int needCertification);

    void setGameMainActName(String clsName);

    String getGameMainActName();

    void setGameID(String gameID);

    String getGameID();

    String getGgToken();

    boolean isCertificated();

    boolean isBindGG();

    void setCertificated(boolean certificated);

    void saveUserProfile(JSONObject jsonObject);

    void setPromotionImgUrl(String promotionImgUrl);

    String getPromotionImgUr();

    void setCoinUsable(boolean coinUsable);

    boolean getCoinUsable();

    boolean isFirst();

    void setFirst(boolean first);

    void setContext(Application gameApplication, String gameID);

    void setPlayTimeOver(boolean playTimeOver);

    boolean isPlayTimeOver();

    void setQuickGame(boolean quickGame);

    boolean isQuickGame();

    void setCloseQuickLogin(boolean closeQuickLogin);

    boolean isCloseQuickLogin();

    String getLyId();

    boolean setLyId(String lyId);

    /**
     * The need for certification is stored and read as an int, not a boolean.
     */
    int isNeedCertification();

    boolean logOutAppCache();

    JSONObject getLocalSDUserProfile();

    public String getStrFromPref(String name, final String defaultValue); //获取某个字段的数据

    public void saveStrToPref(String name, String value);//保存字段数据
}
