package com.ixtatec.assistant.josdk.core.internal.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ixtatec.assistant.BuildConfig;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Public request parameters: HttpRequester merges getDeviceInfo and getCallerInfo into every
 * request body as "device" and "caller".
 */
public final class UtilRequest {

    /**
     * The channel the game passed to SDKCenter.init; empty until then.
     */
    public static String SDK_CHANNEL = "";

    /**
     * Kept so that requests sent without a context can still read screen and package data.
     */
    private static Application sApplication;

    private UtilRequest() {
    }

    /**
     * A second call replaces both the application and the channel.
     */
    public static void initFirst(Application application, String channel) {
        sApplication = application;
        SDK_CHANNEL = channel;
    }

    /**
     * 设备信息. A null context (a request sent before SDKCenter.init, such as JOSdk's first event)
     * falls back to the application from initFirst; without either only the Build fields are
     * sent.
     */
    public static JSONObject getDeviceInfo(Context context) {
        JSONObject device = new JSONObject();
        // Fields are put one by one, so the Build fields already added stay in the object if a
        // later step throws; the catch only drops what follows.
        try {
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("osVersion", Build.VERSION.RELEASE);
            device.put("sdkInt", Build.VERSION.SDK_INT);
            device.put("language", Locale.getDefault().toString());
            Context ctx = context != null ? context : sApplication;
            if (ctx != null) {
                DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
                device.put("screenWidth", metrics.widthPixels);
                device.put("screenHeight", metrics.heightPixels);
                device.put("densityDpi", metrics.densityDpi);
                // ANDROID_ID can be null, and JSONObject.put with a null value removes the key, so
                // the field is then absent.
                device.put("androidId", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * 调用方信息：宿主应用与 SDK 的版本和渠道. Null-safe in the same way as getDeviceInfo.
     */
    public static JSONObject getCallerInfo(Context context) {
        JSONObject caller = new JSONObject();
        // The SDK version and channel come first, so they are still sent when the package lookup
        // below throws.
        try {
            caller.put("sdkVersion", BuildConfig.VERSION_NAME);
            caller.put("sdkVersionCode", BuildConfig.VERSION_CODE);
            caller.put("channel", SDK_CHANNEL);
            Context ctx = context != null ? context : sApplication;
            if (ctx != null) {
                caller.put("packageName", ctx.getPackageName());
                PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                // A null versionName is left out, because put with null removes the key.
                caller.put("versionName", info.versionName);
                caller.put("versionCode", info.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return caller;
    }
}
