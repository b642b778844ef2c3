/*
 * Holds shared keys and a switch that reports debug mode whenever an entry named SdkDebug exists
 * at the external storage root.
 */
package com.ixtatec.assistant.josdk.core.plugin.utils;

import android.os.Environment;

import java.io.File;

public class Constants {

    public static final String KEY_DESC = "desc";
    public static final String KEY_OVER_TIME_DESC = "KEY_OVER_TIME_DESC";
    public static final String KEY_FORBID_TIME_DESC = "KEY_FORBID_TIME_DESC";

    private static final File rootFile = Environment.getExternalStorageDirectory();
    private static final File netDebugFile = new File(rootFile, "SdkDebug");

    /**
     * Checks the file system on every call; NetApi reads it only once, when its class is
     * initialised.
     */
    public static boolean isNetworkDebug() {
        return netDebugFile.exists();
    }
}
