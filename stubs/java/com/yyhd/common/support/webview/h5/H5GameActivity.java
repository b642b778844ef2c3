package com.yyhd.common.support.webview.h5;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixtatec.assistant.josdk.JOSdk;

/**
 * Stand-in for the platform's H5 game page (another program), in the package whose activities
 * SDKCenter takes for its H5 host. It registers
 * itself as the SDK's H5 callback before the SDK builds its window for it: the engine choice is a
 * field, keep-screen-on is the window's flag.
 */
public class H5GameActivity extends Activity {
    private boolean webViewEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JOSdk.getInstance().registerH5Callback(this);
        super.onCreate(savedInstanceState);
    }

    public void gameEngineCheckCallback(boolean webView) {
        webViewEngine = webView;
    }

    public boolean getGameEngineCheck() {
        return webViewEngine;
    }

    public void keepScreenOnCheckCallback(boolean keepOn) {
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public boolean getKeepScreenOnCheck() {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
