/*
 * Acts as the game-facing front of the SDK. Game calls such as login, pay and logout are forwarded
 * to the shared SDKCenter, and SDK results are relayed back by reflectively invoking methods on
 * plain listener objects, so the game never has to implement an SDK interface. init must run
 * first: it creates sdkCenter, which almost every other method uses, and registers the lifecycle
 * callbacks that feed activity events and the play-time timestamp. setListener and
 * registerH5Callback resolve their methods once, and later callbacks reuse those cached Method
 * objects.
 */
package com.ixtatec.assistant.josdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtatec.assistant.BuildConfig;
import com.ixtatec.assistant.josdk.core.interfaces.WrapperPayResultListener;
import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.params.PayParams;
import com.ixtatec.assistant.josdk.core.plugin.utils.EventManager;
import com.ixtatec.assistant.josdk.core.plugin.utils.PlayTimeRecorder;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class JOSdk implements SDKListener {
    /**
     * Holds whichever instance was constructed most recently; getInstance returns null until some
     * code has called the constructor.
     */
    private static volatile JOSdk _instance;

    public static final String SDK_VERSION = BuildConfig.VERSION_NAME;
    public static final int SDK_VERSION_CODE = BuildConfig.VERSION_CODE;

    private SDKCenter sdkCenter;

    /**
     * These are static, so they are shared across instances: a later setListener call on any
     * instance replaces the target for all of them.
     */
    private static Object listenerObject;
    private static Method methodOnLoginSuccess;
    private static Method methodOnLoginFail;
    private static Method methodOnLogout;
    private static Method methodOnPayResult;
    private static Method methodOnMinorForbidden;
    private static Method methodOnMinorOverTime;
    private static Method methodLegacyOnSdkCallback;

    /**
     * Per-instance cache for the H5 settings bridge, filled by registerH5Callback; the four
     * accessors below return defaults or do nothing until it is set.
     */
    private Object h5Callback;
    private Method methodGetGameEngineCheck;
    private Method methodGetKeepScreenOnCheck;
    private Method methodGameEngineCheckCallback;
    private Method methodKeepScreenOnCheckCallback;

    public static JOSdk getInstance() {
        return _instance;
    }

    public JOSdk() {
        _instance = this;
    }

    /**
     * Must run before any other call, since every method below uses sdkCenter, which is only set
     * here.
     */
    public void init(Context context, Application application, String gameId, String iplayUserId) {
        UtilLog.logAE("------init: " + application.getPackageName() + " :: VERSION :: " + BuildConfig.VERSION_CODE + "------");
        EventManager.eventAction("SDK_INIT");
        sdkCenter = SDKCenter.share();
        sdkCenter.init(context, application, gameId, iplayUserId);
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Returns the wall-clock millisecond timestamp of the last resume, not an elapsed duration; it
     * is 0 while paused or before the first resume.
     */
    public long getGammingTime() {
        return enterGameTime;
    }

    public void login(Activity activity) {
        UtilLog.logAE("login: ", activity, " -- ", sdkCenter);
        sdkCenter.login(activity);
    }

    public void logout(boolean needLoginView) {
        UtilLog.logAE("logout: ", needLoginView, " -- ", sdkCenter);
        // Always sends the fixed reason string, so the SDK can tell a game-requested logout from
        // other logouts.
        sdkCenter.logout(needLoginView, "主动登出");
    }

    public JSONObject getUserInfo() {
        UtilLog.logAE("getUserInfo: ", sdkCenter);
        return sdkCenter.getUserProfile();
    }

    public void pay(
            String gameOrderDetail,
            String itemName, String price, int count, String amount,
            String gameGoodRecordId, String gameOrderId, String gameRole) {
        // Maps the game's names onto PayParams: gameGoodRecordId becomes the trans id, gameOrderId
        // the CP order id, and gameRole travels in the reserved field.
        PayParams params = new PayParams()
                .setOrderDetail(gameOrderDetail)
                .setItemName(itemName)
                .setPrice(price)
                .setCount(count)
                .setAmount(amount)
                .setTransId(gameGoodRecordId)
                .setCpOrderId(gameOrderId)
                .setReserved(gameRole);
        UtilLog.logAE("pay: ", params.toString());
        sdkCenter.pay(params);
    }

    public void queryPayResult(String gameOrderId, String sdkOrderId, Object callback) {
        UtilLog.logAE("queryPayResult: ", gameOrderId + "," + sdkOrderId + "," + callback);
        // A null callback ends the call silently, so no query is made and the caller gets no
        // result at all.
        if(callback == null) return;
        sdkCenter.queryPayResult(gameOrderId, sdkOrderId, new WrapperPayResultListener(callback));
    }

    public void finish() {
        UtilLog.logAE("finish: ");
        sdkCenter.finish();
    }

    /**
     * Lets the game forward events by hand through the same handler used by the application-level
     * registration, which does not replay events that occurred before init registered it.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityLifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
    }

    public void onActivityStarted(Activity activity) {
        activityLifecycleCallbacks.onActivityStarted(activity);
    }

    public void onActivityResumed(Activity activity) {
        activityLifecycleCallbacks.onActivityResumed(activity);
    }

    /**
     * Looks up each method with getDeclaredMethod, so it must be declared on the listener's own
     * class and not inherited, with exactly these parameter types. The lookups run in order. If
     * one fails, the exception is logged and every later field keeps its previous value (null on
     * first use). Calls to those callbacks then fail inside their own try blocks and are only
     * logged.
     */
    public void setListener(Object listener) {
        UtilLog.logAE("setListener: " + listener);
        try {
            listenerObject = listener;
            methodOnLoginSuccess = listenerObject.getClass()
                    .getDeclaredMethod("onLoginSuccess", String.class);
            methodOnLoginFail = listenerObject.getClass()
                    .getDeclaredMethod("onLoginFail", int.class, String.class);
            methodOnLogout = listenerObject.getClass()
                    .getDeclaredMethod("onLogout", String.class);
            methodOnMinorForbidden = listenerObject.getClass()
                    .getDeclaredMethod("onMinorForbidden", String.class);
            methodOnMinorOverTime = listenerObject.getClass()
                    .getDeclaredMethod("onMinorOverTime", String.class);
            methodOnPayResult = listenerObject.getClass()
                    .getDeclaredMethod("onPayResult", int.class, String.class, JSONObject.class);
            methodLegacyOnSdkCallback = listenerObject.getClass()
                    .getDeclaredMethod("legacyOnSdkCallback", String.class, JSONObject.class, Object.class);
        } catch (Exception e) {
            UtilLog.logAE("setListener Exception: ", e.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Resolves the two setters and two getters of the H5 bridge in order. A lookup failure leaves
     * the remaining methods unresolved, and the getters below then fall back to true.
     */
    public void registerH5Callback(Object h5Callback) {
        try {
            this.h5Callback = h5Callback;
            methodGameEngineCheckCallback = h5Callback.getClass()
                    .getDeclaredMethod("gameEngineCheckCallback", boolean.class);
            methodKeepScreenOnCheckCallback = h5Callback.getClass()
                    .getDeclaredMethod("keepScreenOnCheckCallback", boolean.class);
            methodGetGameEngineCheck = h5Callback.getClass()
                    .getDeclaredMethod("getGameEngineCheck");
            methodGetKeepScreenOnCheck = h5Callback.getClass()
                    .getDeclaredMethod("getKeepScreenOnCheck");
        } catch (Exception e) {
            UtilLog.logAE("registerH5Callback Exception:", e.getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Marks the session as logged in before sdkCenter.onLogin runs, so any login checks made there
     * already see true. The game listener hears about the login last.
     */
    @Override
    public void onLoginSuccess(String openId) {
        UtilLog.logAE("onLoginSuccess:", openId);
        sdkCenter.setIsLogin(true);

        sdkCenter.onLogin();

        try {
            // A missing listener method, a null listener, or an exception thrown by the game's
            // handler all end in the catch block. The failure is only logged and is never reported
            // back to the SDK.
            methodOnLoginSuccess.invoke(listenerObject, openId);
        } catch (Exception e) {
            UtilLog.logAE("onLoginSuccess Exception: ", e.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public void onLoginFail(int code, String errorMsg) {
        UtilLog.logAE("onLoginFail:", errorMsg, " -- ", code);
        sdkCenter.setIsLogin(false);
        try {
            methodOnLoginFail.invoke(listenerObject, code, errorMsg);
        } catch (Exception e) {
            UtilLog.logAE("onLoginFail Exception: ", e.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public void onLogout(String errorMsg) {
        UtilLog.logAE("onLogout:", errorMsg);
        sdkCenter.setIsLogin(false);
        try {
            methodOnLogout.invoke(listenerObject, errorMsg);
        } catch (Exception e) {
            UtilLog.logAE("onLogout Exception: ", e.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public void onPayResult(int code, String errorMsg, JSONObject dataObj) {
        UtilLog.logAE("onPayResult:", errorMsg, " -- ", code, " -- ", dataObj);
        try {
            methodOnPayResult.invoke(listenerObject, code, errorMsg, dataObj);
        } catch (Exception e) {
            UtilLog.logAE("onPayResult Exception: ", e.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public void onMinorForbidden(String errorMsg) {
        // TextUtils.isEmpty is true for both null and "", so the game always receives a non-empty
        // explanation for the minor-play restriction.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = "根据国家对未成年保护策略，该时段未成年人不能玩游戏";
        }
        UtilLog.logAE("onMinorForbidden:", errorMsg);
        try {
            methodOnMinorForbidden.invoke(listenerObject, errorMsg);
        } catch (Exception e) {
            UtilLog.logAE("onMinorForbidden Exception: ", e.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public void onMinorOverTime(String errorMsg) {
        UtilLog.logAE("onMinorOverTime:", errorMsg);
        try {
            methodOnMinorOverTime.invoke(listenerObject, errorMsg);
        } catch (Exception e) {
            UtilLog.logAE("onMinorOverTime Exception: ", e.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Relays generic SDK events through the listener's legacyOnSdkCallback with the same three
     * arguments unchanged.
     */
    @Override
    public void onEvent(String event, JSONObject paramsString, Object paramsObject) {
        UtilLog.logAE("onEvent:", event);
        try {
            methodLegacyOnSdkCallback.invoke(listenerObject, event, paramsString, paramsObject);
        } catch (Exception e) {
            UtilLog.logAE("onEvent Exception: ", e.getClass().getSimpleName(), e.getMessage(), e);
        }
    }


    public void gameEngineCheckCallback(boolean isChecked) {
        try {
            UtilLog.logAE("回调 GameEngine 选择: " + isChecked);
            methodGameEngineCheckCallback.invoke(h5Callback, isChecked);
        } catch (Exception e) {
            UtilLog.logAE("GameEngine 回调失败: ", isChecked + " Exception: ", e.getClass().getSimpleName(), e.getMessage());
        }
    }

    public void keepScreenOnCheckCallback(boolean isChecked) {
        try {
            UtilLog.logAE("回调 KeepScreenOn 选择: " + isChecked);
            methodKeepScreenOnCheckCallback.invoke(h5Callback, isChecked);
        } catch (Exception e) {
            UtilLog.logAE("KeepScreen 回调失败: ", isChecked + " Exception: " + e.getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Defaults to true whenever the bridge is missing or its getter throws. Because of the
     * unboxing cast, a null return also lands in the catch and yields true.
     */
    public boolean getGameEngineCheck() {
        try {
            boolean isCheck = (boolean) methodGetGameEngineCheck.invoke(h5Callback);
            UtilLog.logAE("getGameEngineCheck return " + isCheck);
            return isCheck;
        } catch (Exception e) {
            UtilLog.logAE("getGameEngineCheck Exception: " + e.getClass().getSimpleName(), e.getMessage());
        }
        return true;
    }

    public boolean getKeepScreenOnCheck() {
        try {
            boolean isCheck = (boolean) methodGetKeepScreenOnCheck.invoke(h5Callback);
            UtilLog.logAE("getKeepScreenOnCheck return " + isCheck);
            return isCheck;
        } catch (Exception e) {
            UtilLog.logAE("getKeepScreenOnCheck Exception: " + e.getClass().getSimpleName(), e.getMessage());
        }
        return true;
    }

    /**
     * Registered in init. Every handler except the started, stopped and save-state ones
     * dereferences sdkCenter, so events arriving before init would fail.
     */
    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            sdkCenter.onActivityCreate(activity, bundle);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Reports window focus to the activity as soon as it starts, without waiting for the
            // system's focus change.
            activity.onWindowFocusChanged(true);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sdkCenter.onActivityResumed(activity);

            // Timestamp of the moment play resumed, read back through getGammingTime and cleared
            // again on pause.
            enterGameTime = System.currentTimeMillis();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            sdkCenter.onActivityPaused(activity);

            enterGameTime = 0;

            // If a message with what 1 is still queued on the recorder's handler, it is removed
            // and resent at once. This makes the pending work run immediately at pause instead of
            // after its delay. When nothing is queued, nothing is sent.
            if (PlayTimeRecorder.getInstance().handler.hasMessages(1)) {
                PlayTimeRecorder.getInstance().handler.removeMessages(1);
                PlayTimeRecorder.getInstance().handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            sdkCenter.onActivityDestroy(activity);
        }
    };
    /**
     * Declared after the anonymous callback object, but as an instance field it still exists
     * before any callback can run; it starts at 0.
     */
    private long enterGameTime;

    /**
     * When a session is already logged in, for example when the listener is attached after a
     * login, this starts async reloads of the user profile and operation data. Otherwise it only
     * logs.
     */
    public void onSetListener() {
        if (sdkCenter.isLogin()) {
            UtilLog.logAE("onSetListener", "logged in");
            sdkCenter.asyncUserProfile();
            sdkCenter.asyncOperations();
        } else {
            UtilLog.logAE("onSetListener", "not login");
        }
    }

}
