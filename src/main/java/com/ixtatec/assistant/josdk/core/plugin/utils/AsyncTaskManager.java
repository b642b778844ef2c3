/*
 * Runs work off the caller's thread. One background HandlerThread, started once when the class
 * loads, executes posted tasks one at a time in post order, while postUI hands tasks to the main
 * looper.
 */
package com.ixtatec.assistant.josdk.core.plugin.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class AsyncTaskManager {

    /**
     * Since this is a single thread, a long task here delays every later post, delayed post or
     * download queued behind it.
     */
    private static final HandlerThread handlerThread = new HandlerThread(AsyncTaskManager.class.getName());
    private static final SdkHandler handler;
    private static final Handler uiHandler;

    static {
        handlerThread.start();
        handler = new SdkHandler(handlerThread.getLooper());
        uiHandler = new Handler(Looper.getMainLooper());
    }

    private static class SdkHandler extends Handler {

        public SdkHandler(Looper looper) {
            super(looper);
        }
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void postDelay(Runnable task,long delay) {
        handler.postDelayed(task, delay);
    }


    /**
     * Drops pending tasks on both queues. A task already running still finishes, and the thread is
     * not quit, so later posts still run.
     */
    public static void destroyed() {
        handler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
    }

    public static void postUI(Runnable runnable) {
        uiHandler.post(runnable);
    }

}
