/*
 * Static facade that passes calls through to the HttpRequester and ConfigManager singletons and to
 * CommonUtils, so callers reach requests, ids, tokens, profile state and image loading without
 * holding those instances. Every method fetches the singleton when it is called, so each result
 * reflects the current configuration.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtatec.assistant.BuildConfig;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;
import com.ixtatec.assistant.josdk.core.plugin.widget.BindPhoneLoginView;

import org.json.JSONObject;

public class DexInterface {
    public static String requestUrl(String url, String param){
        return HttpRequester.getInstance().post(url, param);
    }

    public static JSONObject getUserProfile() {
        // Any exception while reading or converting the profile is printed and swallowed, so the
        // caller gets null instead and must check for it.
        try {
            return ConfigManager.getInstance().getUserProfile().getJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getGameId(){
        return ConfigManager.getInstance().getGameID();
    }

    public static String getGameToken() {
        return ConfigManager.getInstance().getSdkToken();
    }

    public static String getGGToken() {
        return ConfigManager.getInstance().getGgToken();
    }

    public static String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static View bindPhone(Context context,BindPhoneLoginView.OnBindLoginViewListener listener){
        BindPhoneLoginView view = new BindPhoneLoginView(context);
        view.setOnBindLoginViewListener(listener);
        // The listener is set and the nickname is put under key "nickname" before onStart, so both
        // are in place when the view starts; the caller still has to attach the returned view to a
        // layout.
        Bundle params = new Bundle();
        params.putString("nickname", ConfigManager.getInstance().getUserProfile().getNickname());
        view.onStart(params);
        return view;
    }

    public static boolean isBindGG(){
        return ConfigManager.getInstance().getUserProfile().isBindGG();
    }

    public static void loadImage(String image,ImageView imageView){
        CommonUtils.loadImage(image,imageView);
    }

}
