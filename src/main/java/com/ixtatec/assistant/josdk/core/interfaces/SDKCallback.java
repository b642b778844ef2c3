/*
 * Public callback interface: callBack receives an action name, a JSONObject and an extra object,
 * and the string constants name the actions it can carry.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

import org.json.JSONObject;

public interface SDKCallback {

    String GAME_TIME_TRACK_ACTION = "GAME_TIME_TRACK_ACTION";

    /**
     * 试玩时间超时
     */
    String TRY_PLAY_GAME_OVER_TIME_ACTION = "TRY_PLAY_GAME_OVER_TIME_ACTION";

    /**
     * 切换游戏的action
     */
    String CHANGE_GAME_ACTION = "CHANGE_GAME_ACTION";

    String REQUIRED_AUTH_ACTION = "REQUIRED_AUTH_ACTION";

    String ACTIVATE_ACCOUNT_ACTION = "ACTIVATE_ACCOUNT_ACTION";
    
    String LOGOUT_WHEN_WEB_GAME = "logout_when_web_game";
    

    void callBack(String method,JSONObject data,Object extra);



    /**
     * The screen-status constants form a group: an action name, a key name, and two int statuses,
     * 0 for normal and 1 for full.
     */
    String CHANGE_SCREEN_STATUS = "change_screen_status";

    String KEY_SCREEN_STATUS = "key_screen_status";

    int SCREEN_STATUS_NORMAL = 0;
    int SCREEN_STATUS_FULL = 1;
}
