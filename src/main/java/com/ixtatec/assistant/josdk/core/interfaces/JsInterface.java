/*
 * Bridge object for a WebView. Only payResult carries @JavascriptInterface, so it is the only
 * method page JavaScript can call; the object keeps the GGPayView it was built with.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

import android.webkit.JavascriptInterface;

import com.ixtatec.assistant.josdk.core.plugin.activity.GGPayView;

import java.io.Serializable;

public class JsInterface implements Serializable {

    private GGPayView activity;

    public JsInterface(GGPayView activity) {
        this.activity = activity;
    }

    @JavascriptInterface()
    public void payResult(String result) {
    }

}
