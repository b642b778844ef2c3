/*
 * Callbacks for play-time overrun and forbidden play, each given a JSONObject, with three key-name
 * constants beside them.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

import org.json.JSONObject;

public interface PlayControlCallBack {
    String KEY_DESC = "desc";
    String KEY_USER_TOKEN = "user_token";
    String KEY_USER_NAME = "user_name";
    void onPlayOverTime(JSONObject jsonObject);
    void onPlayForbid(JSONObject jsonObject);
}
