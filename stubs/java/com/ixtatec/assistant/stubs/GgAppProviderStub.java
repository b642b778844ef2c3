package com.ixtatec.assistant.stubs;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the login provider of the GG app, the platform's own client (another program).
 * ConfigManager.getGgToken asks it for the GG login through call("jo_get_token_from_gg") once
 * package com.ixtatec.assistant is installed; this provider answers with login_info
 * {"token": ...}, the GG account's token that the backend stand-in knows. Besides, the app has a
 * launcher activity (SDKCenter.finish opens it from an H5 page); nothing else of the GG app is
 * stood in for: its provider offers no rows.
 */
public class GgAppProviderStub extends ContentProvider {
    public static final String AUTHORITY = "com.ixtatec.assistant.account.provider.LoginInfoProvider";
    public static final String GG_PACKAGE = "com.ixtatec.assistant";
    public static final String METHOD_GET_TOKEN = "jo_get_token_from_gg";

    private static String token;

    /**
     * Marks the GG app installed and registers its provider with Robolectric, signed in as the
     * backend stand-in's GG account. Per test: Robolectric forgets both when a test ends.
     */
    public static void install(Context context) {
        token = BackendStub.ggToken();
        PackageInfo info = new PackageInfo();
        info.packageName = GG_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GG_PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(GG_PACKAGE, GG_PACKAGE + ".MainActivity");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, main);
        Robolectric.setupContentProvider(GgAppProviderStub.class, AUTHORITY);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_GET_TOKEN.equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle result = new Bundle();
        try {
            result.putString("login_info", new JSONObject().put("token", token).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
