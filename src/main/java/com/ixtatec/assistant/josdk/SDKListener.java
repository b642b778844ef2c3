/*
 * Callback contract the host implements to receive SDK outcomes: login success or failure, logout,
 * payment results, minor-protection notices, and generic events whose names are the string
 * constants here, each passed with a JSON payload and an untyped listener object.
 */
package com.ixtatec.assistant.josdk;

import org.json.JSONObject;

public interface SDKListener {
    String REQUIRED_AUTH_ACTION = "REQUIRED_AUTH_ACTION";
    String ACTIVATE_ACCOUNT_ACTION = "ACTIVATE_ACCOUNT_ACTION";
    String TRY_PLAY_GAME_OVER_TIME_ACTION = "TRY_PLAY_GAME_OVER_TIME_ACTION";
    String GAME_TIME_TRACK_ACTION = "GAME_TIME_TRACK_ACTION";
    String CHANGE_GAME_ACTION = "CHANGE_GAME_ACTION";
    String LOGOUT_WHEN_WEB_GAME = "logout_when_web_game";
    String KEY_SCREEN_STATUS = "key_screen_status";
    String CHANGE_SCREEN_STATUS = "change_screen_status";

    void onEvent(String event, JSONObject jsonObject, Object listener);

    int LoginFail_Forbidden = -1;

    void onLoginSuccess(String sdkToken);

    void onLoginFail(int code, String message);

    void onLogout(String message);

    void onPayResult(int code, String message, JSONObject result);

    void onMinorForbidden(String message);

    void onMinorOverTime(String message);
}
