/*
 * Shows a short toast that uses the SDK's Application as its context, run through the main thread
 * executor. Before showing it, the method logs the text together with the file and line of the
 * caller.
 */
package com.ixtatec.assistant.josdk.core.internal.util;

import android.app.Application;
import android.widget.Toast;

import com.ixtatec.assistant.josdk.SDKCenter;

/**
 * Toast工具
 */
public final class UtilToast {

    private UtilToast() {}

    public static void show(String message) {
        // The frame at index 3 is taken from inside this public method, so it points at the code
        // that called show, not at show itself.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        show(message, stackTraceElement);
    }

    public static void show(int stringRes) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        Application app = SDKCenter.getApp();
        show(app.getString(stringRes), stackTraceElement);
    }

    private static void show(final String message, StackTraceElement stackTraceElement) {
        UtilLog.logAV("Show Toast: ["
                + message
                + "] on ("
                + stackTraceElement.getFileName()
                + ":"
                + stackTraceElement.getLineNumber()
                + ")");
        final Application app = SDKCenter.getApp();
        ProjectExecutors.getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
