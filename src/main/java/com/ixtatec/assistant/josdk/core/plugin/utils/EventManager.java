/*
 * Reports analytics events to the server. Each call only queues a task on the AsyncTaskManager
 * thread. That task builds a JSON body with "action" and the game ID from ConfigManager, posts it
 * to NetApi.EVENT_ACTION_API through HttpRequester and logs the reply. Calls return before the
 * request is sent, and events go out one at a time in call order. Any failure is only printed,
 * never reported back to the caller.
 */
package com.ixtatec.assistant.josdk.core.plugin.utils;

import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.internal.util.UtilRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventManager {

    /**
     * Event names passed as the event argument. The server receives the string value, which for
     * some, such as SHOW_LOGIN_ACTION ("init") and SDK_TOKEN_CALL_BACK_ACTION ("self_token"),
     * differs from the constant's name.
     */
    public static final String SDK_INIT = "SDK_INIT";
    public static final String ACTIVITY_CREATE = "ACTIVITY_CREATE";
    public static final String SDK_LOGIN_OUT = "sdk_login_out";
    public static final String SHOW_LOGIN_ACTION = "init";
    public static final String CLICK_PAY_ACTION = "CLICK_PAY_ACTION";
    public static final String SHOW_GGPayActivity_PAGE_ACTION = "SHOW_GGPayActivity_PAGE_ACTION";
    public static final String SUBMIT_ORDER_ACTION = "SUBMIT_ORDER_ACTION";
    public static final String PAY_RESULT_ACTION = "PAY_RESULT_ACTION";
    public static final String SDK_TOKEN_CALL_BACK_ACTION = "self_token";
    public static final String CLIENT_ERROR_ACTION = "CLIENT_ERROR_ACTION";
    public static final String MY_SERVER_ERROR_ACTION = "MY_SERVER_ERROR_ACTION";


    public static final String quick_login = "quick_login";
    public static final String quick_login_result = "quick_login_result";
    public static final String gg_account_login = "gg_account_login";
    public static final String gg_account_login_result = "gg_account_login_result";
    public static final String gg_token_login = "gg_token_login";
    public static final String gg_token_login_result = "gg_token_login_result";
    /**
     * Keys for the items map; ORDER_ID_KEY holds the same value as NetConstantsKey.ORDER_ID_KEY.
     */
    public static final String ORDER_ID_KEY = "orderId";
    public static final String PAY_TYPE_KEY = "PAY_TYPE_KEY";
    public static final String MSG_KEY = "MSG_KEY";
    public static final String ERROR_KEY = "error";
    public static final String SCREEN_ORIENTATION_KEY = "SCREEN_ORIENTATION_KEY";
    public static final String SUCCESS_KEY = "success";
    public static final String REQUEST_NET_API_KEY = "REQUEST_NET_API_KEY";
    public static final String RESULT_KEY = "result";
    public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";


    /**
     * Sends the bare event with no extra fields.
     */
    public static void eventAction(final String event) {
        AsyncTaskManager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", event);
                    jsonObject.put(NetConstantsKey.GAME_ID_KEY, ConfigManager.getInstance().getGameID());
                    String response = HttpRequester.getInstance().post(NetApi.EVENT_ACTION_API, jsonObject.toString());
                    UtilLog.logAE("<eventAction> ", event, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Items are copied into the body after action and gameId, so an item keyed "action" or
     * "gameId" replaces those values. A null map sends the bare event.
     */
    public static void eventAction(final String event, final Map<String, String> items) {
        AsyncTaskManager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", event);
                    jsonObject.put(NetConstantsKey.GAME_ID_KEY, ConfigManager.getInstance().getGameID());
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("action:"+event);
                    // The SDK channel goes only into the log line, not into the request body.
                    buffer.append("   gg_sdk:"+UtilRequest.SDK_CHANNEL);

                    // Check to see if any optional items were supplied.
                    if (items != null) {
                        // If so, get each item from the items map, put it into the JSONObject, and
                        // append it to the event log.
                        for (Map.Entry<String, String> entry : items.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            // Putting a null value into a JSONObject removes the key, so an item
                            // with a null value is left out of the body but still appears as null
                            // in the log.
                            jsonObject.put(key, value);
                            buffer.append("  "+key+":"+value);
                        }
                    }
                    String response = HttpRequester.getInstance().post(NetApi.EVENT_ACTION_API, jsonObject.toString());
                    UtilLog.logE("<event_manager_action> %s   %s",buffer.toString(),response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * A null exception sends nothing. Otherwise its message goes under MSG_KEY; because getMessage
     * may return null, that key can then be dropped from the body.
     */
    public static void eventActionForClientError(Exception e) {
        if (e == null) return;
        Map<String,String> items = new HashMap<>();
        items.put(MSG_KEY,e.getMessage());
        eventAction(CLIENT_ERROR_ACTION, items);
    }


}
