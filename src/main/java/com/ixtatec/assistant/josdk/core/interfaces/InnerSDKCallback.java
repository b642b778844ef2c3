/*
 * Single-method callback for internal SDK events, plus three action names for login success,
 * account change and re-init.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

import org.json.JSONObject;

public interface InnerSDKCallback {
    void callBack(String method,JSONObject data,Object extra);

    String LOGIN_SUCCESS_ACTION = "login_success_action";

    String ACCOUNT_CHANGED_ACTION = "account_changed_action";

    String REINIT_ACTION = "reInit_action";
}
