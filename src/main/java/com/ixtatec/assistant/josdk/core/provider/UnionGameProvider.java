/*
 * A content provider used only through call(), where the method string selects one of four
 * actions: return this package's name, the SDK token and the public request parameters as JSON;
 * start a play-time task; read a saved task message; or clear one. Starting a task stores its
 * parameters in fields and registers activity lifecycle callbacks on the application once. When
 * the first activity resumes, a countdown of playGameDuration seconds starts, and it is cancelled
 * when no activity stays resumed. When the countdown finishes it shows a tip, broadcasts
 * FINISH_TASK_ACTION with the task id and extra, and saves the task. While a saved entry exists
 * for the id, no countdown starts for it.
 */
package com.ixtatec.assistant.josdk.core.provider;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.utils.SharedPreferencesUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Provider whose call() methods return game info and track play-time tasks.
 */
public class UnionGameProvider extends ContentProvider {
    /**
     * Set by START_GAME_METHOD and read later by the timer; a new start call overwrites them, and
     * onFinish reads whatever values the fields hold when it fires.
     */
    private String taskId;
    private int playGameDuration = 0;
    private String startGameTips = "";
    private String finishedGameTips = "";
    private CountDownTimer playGameDurationTimer = null;

    private static final String GAME_INFO_METHOD = "GAME_INFO_METHOD";
    private static final String START_GAME_METHOD = "START_GAME_METHOD";
    private static final String SELECTED_GAME_START_METHOD = "SELECTED_GAME_START_METHOD";
    private static final String CLEAN_TASK_METHOD = "CLEAN_TASK_METHOD";
    private String extraMsg;
    public static final String RESULT_CODE = "RESULT_CODE"; // 0 on success, -1 otherwise
    public static final String RESULT = "RESULT";

    private final static String PARAMS_TASK_ID_KEY = "PARAMS_TASK_ID_KEY";
    private final static String PARAMS_PLAY_GAME_DURATION_KEY = "PARAMS_PLAY_GAME_DURATION_KEY";
    private final static String PARAMS_ENTERY_GAME_TIPS_KEY = "PARAMS_ENTERY_GAME_TIPS_KEY";
    private final static String PARAMS_FINISH_TASK_TIPS_KEY = "PARAMS_FINISH_TASK_TIPS_KEY";
    private final static String PARAMS_EXTRA_KEY = "PARAMS_EXTRA_KEY";


    private static final String FINISH_TASK_ACTION = "com.ixtatec.josdk.provider.FINISH_TASK_ACTION";
    /**
     * Number of activities currently between resumed and paused; the timer runs only while it is
     * at least 1.
     */
    private Integer activityCount = 0;

    /**
     * Non-null once the lifecycle callbacks are registered; it also decides whether
     * START_GAME_METHOD reports success.
     */
    private Application myApp;

    public static Uri getAppUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".provider.UnionGameProvider");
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

    @Override
    public Bundle call(String method, String arg, Bundle extras) {

        Bundle bundle = new Bundle();
        bundle.putInt(RESULT_CODE, -1);
        if (TextUtils.equals(GAME_INFO_METHOD,method)){
            try {
                JSONObject appMsg = new JSONObject();
                appMsg.put("pkgName",getContext().getPackageName());
                appMsg.put("token", ConfigManager.getInstance().getSdkToken());
                // "all" holds the public request parameters that HttpRequester fills for this
                // context.
                appMsg.put("all",HttpRequester.getInstance().fillPublicParams(getContext(),null));
                bundle.putString(RESULT,appMsg.toString());
                bundle.putInt(RESULT_CODE,0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (TextUtils.equals(START_GAME_METHOD,method)) {
            // With null extras the call returns -1 and leaves the stored task unchanged.
            if (extras != null) {
                try {
                    // Missing keys give null strings and a duration of 0 from getInt.
                    taskId = extras.getString(PARAMS_TASK_ID_KEY);
                    playGameDuration = extras.getInt(PARAMS_PLAY_GAME_DURATION_KEY);
                    startGameTips = extras.getString(PARAMS_ENTERY_GAME_TIPS_KEY);
                    finishedGameTips = extras.getString(PARAMS_FINISH_TASK_TIPS_KEY);
                    extraMsg = extras.getString(PARAMS_EXTRA_KEY);

                    // Success is reported only when an Application was found; if neither the
                    // provider's context nor SDKCenter supplies one, the fields are stored but no
                    // timer can start.
                    recordGameTimes();
                    if (myApp!=null){
                        bundle.putInt(RESULT_CODE,0);
                    }
                } catch (Exception e) {
                    UtilLog.logE("start_game  %s", e.getMessage());
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(SELECTED_GAME_START_METHOD, method)) {
            // RESULT carries whatever SharedPreferencesUtils holds for the id, and the code is 0
            // even when nothing is stored.
            String taskId = extras.getString(PARAMS_TASK_ID_KEY);
            String taskMsg = SharedPreferencesUtils.getTaskMsgById(taskId);
            bundle.putString(RESULT, taskMsg);
            bundle.putInt(RESULT_CODE, 0);
        }else if (TextUtils.equals(CLEAN_TASK_METHOD, method)){
            String taskId = extras.getString(PARAMS_TASK_ID_KEY);
            // Clearing the saved entry lets countPlayGameTime time this task again on a later
            // resume.
            SharedPreferencesUtils.cleanTask(taskId);
            bundle.putInt(RESULT_CODE, 0);
        }
        return bundle;
    }

    /**
     * Launches the first launcher activity returned by getAppsList in a new task; an empty list
     * makes iterator().next() throw NoSuchElementException.
     */
    public void startGame() {
        List<ResolveInfo> apps = getAppsList(getContext());
        ResolveInfo resolveInfo = apps.iterator().next();
        String pName = resolveInfo.activityInfo.packageName; //这里的packagename就是获得到的包名
        String className = resolveInfo.activityInfo.name;

        Intent start_intent = new Intent(Intent.ACTION_MAIN);
        start_intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(pName, className);
        start_intent.setComponent(cn);
        start_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(start_intent);
    }

    /**
     * The PackageManager comes from the argument, but the package filter uses the provider's own
     * context, so only this package's launcher activities are returned.
     */
    public List<ResolveInfo> getAppsList(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(getContext().getPackageName());
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        return resolveInfos;
    }


    /**
     * Runs only while no saved message exists for taskId. Any earlier timer is cancelled, and the
     * new one is built inside a main-looper post so its callbacks run on the main thread.
     */
    private void countPlayGameTime() {
        if (TextUtils.isEmpty(SharedPreferencesUtils.getTaskMsgById(taskId))) {
            if (!TextUtils.isEmpty(startGameTips)) {
                UtilToast.show(startGameTips);
            }

            if (playGameDurationTimer != null) {
                playGameDurationTimer.cancel();
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Duration is in seconds: 60 gives 60000 ms with a tick every 5000 ms that
                    // does nothing, and 0 finishes at once. A cancel discards progress, so each
                    // restart counts the full duration again.
                    playGameDurationTimer = new CountDownTimer(playGameDuration * 1000, 5 * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (!TextUtils.isEmpty(finishedGameTips)) {
                                UtilToast.show(finishedGameTips);
                            }
                            // Broadcasts before saving; once saved, later resumes skip the
                            // countdown for this id until CLEAN_TASK_METHOD clears it.
                            Intent intent = new Intent(FINISH_TASK_ACTION);
                            intent.putExtra(PARAMS_TASK_ID_KEY, taskId);
                            intent.putExtra(PARAMS_EXTRA_KEY, extraMsg);
                            getContext().sendBroadcast(intent);
                            SharedPreferencesUtils.saveTask(taskId, extraMsg);
                        }
                    };
                    playGameDurationTimer.start();
                }
            });
        }
    }

    private void recordGameTimes() {
        // Registered once: each further start of the game would count every lifecycle event again.
        if (myApp != null) {
            return;
        }
        // The provider's own context is preferred when it is an Application; otherwise the
        // SDKCenter host application is used.
        if (getContext() instanceof Application) {
            myApp = (Application) getContext();
        }else if (SDKCenter.share().getHostApplication()!=null){
            myApp = SDKCenter.share().getHostApplication();
        }
        if (myApp != null) {
            myApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    synchronized (activityCount) {
                        activityCount++;
                    }
                    if (activityCount == 1) {
                        countPlayGameTime();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    synchronized (activityCount) {
                        activityCount--;
                    }
                    if (activityCount <= 0) {
                        if (playGameDurationTimer != null) {
                            playGameDurationTimer.cancel();
                        }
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

                }
            });

        }
    }


}
