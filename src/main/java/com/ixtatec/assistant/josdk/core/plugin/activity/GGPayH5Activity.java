package com.ixtatec.assistant.josdk.core.plugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an H5 pay page. Back closes it; the pay view that launched it queries the order when the
 * game resumes.
 */
public class GGPayH5Activity extends Activity {

    private static final String EXTRA_URL = "url";

    private WebView webView;

    /**
     * Without an Activity context, startActivity needs FLAG_ACTIVITY_NEW_TASK or it throws.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, GGPayH5Activity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no url there is nothing to show, so the screen closes at once.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // With no cache, every load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // As in GGPayView: payment app schemes cannot load in a WebView, so they go to
                // the app as a browser link; other pages load here.
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mqqapi://")) {
                    try {
                        // URI_INTENT_SCHEME also parses intent: URIs. BROWSABLE and a null
                        // component limit the intent to what a browser link could open, so the
                        // page cannot name a component.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        // A bad URI, or no app for the scheme, is only logged. Returning true
                        // still keeps the WebView from loading the url.
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    /**
     * Finishes even when this is the root of its own task, where the default back would only move
     * the task to the background.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // webView is null when onCreate finished early. It is destroyed before
            // super.onDestroy, while the screen still exists.
            webView.destroy();
        }
        super.onDestroy();
    }
}
