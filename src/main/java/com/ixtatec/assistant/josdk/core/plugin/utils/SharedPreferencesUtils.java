/*
 * Stores per-task messages and one red-point flag in the host application's default
 * SharedPreferences, fetched from SDKCenter on every call. Task messages use the task id itself as
 * the key, so ids share one key space with the "redPoint" entry. Writes use apply, which saves to
 * disk in the background while later reads in the same process already see the new value.
 */
package com.ixtatec.assistant.josdk.core.plugin.utils;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixtatec.assistant.josdk.SDKCenter;

public class SharedPreferencesUtils {

    public static void saveTask(String taskId, String msg) {
        // An empty or null message is replaced so that a saved task never reads back as null,
        // which keeps it distinct from a cleared or never-saved task.
        if (TextUtils.isEmpty(msg)) {
            msg = "extra is empty";
        }
        PreferenceManager.getDefaultSharedPreferences(SDKCenter.share().getHostApplication())
                .edit()
                .putString(taskId, msg)
                .apply();
    }

    public static void cleanTask(String taskId) {
        // A null value passed to putString removes the key, so getTaskMsgById returns null
        // afterwards.
        PreferenceManager.getDefaultSharedPreferences(SDKCenter.share().getHostApplication())
                .edit()
                .putString(taskId, null)
                .apply();
    }

    public static String getTaskMsgById(String taskId) {
        return PreferenceManager.getDefaultSharedPreferences(SDKCenter.share().getHostApplication())
                .getString(taskId, null);
    }

    public static void saveActivityRedPoint(boolean redPoint) {
        PreferenceManager.getDefaultSharedPreferences(SDKCenter.share().getHostApplication())
                .edit()
                .putBoolean("redPoint", redPoint)
                .apply();
    }

    public static boolean getActivityRedPointState() {
        // Reads false until a value has been saved.
        return PreferenceManager.getDefaultSharedPreferences(SDKCenter.share().getHostApplication())
                .getBoolean("redPoint", false);
    }
}
