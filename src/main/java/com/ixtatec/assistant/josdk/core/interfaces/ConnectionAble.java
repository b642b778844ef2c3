/*
 * Declares what a connection implementation must provide: init with context, application and ids,
 * then login, logout, payment and profile lookup. It also includes hooks the host forwards from
 * Activity lifecycle events, and a switch for the addiction system.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public interface ConnectionAble {

    void login(Activity activity);
    void loginOut(boolean isClearCache);
    /**
     * The two pay overloads and payV2 differ only in their trailing arguments, and an implementer
     * must provide all three.
     */
    void pay(Activity activity, String gameOrderId, String goodsId, String goodsName, String price, String rate, int payType);
    void payV2(Activity activity, String gameOrderId, String goodsId, String goodsName, String price, String callbackInfo);
    void pay(Activity activity, String gameOrderId, String goodsId, String goodsName, String price, String extInfo, String service, int payType, String callbackInfo);
    JSONObject getProfile();

    void init(Context context, Application application, String gameId, String appId);

    void onActivityPaused(Activity activity);
    void onActivityResumed(Activity activity);
    void onActivityCreate(Activity activity, Bundle savedInstanceState);
    void onActivityDestroy(Activity activity);
    void setEnableAddictionSys(boolean isEnable);
}
