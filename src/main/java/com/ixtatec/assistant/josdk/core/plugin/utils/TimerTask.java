/*
 * Runs a task repeatedly on the main thread, once every durationMillis, with the first run one
 * interval after start, until cancel is called. The isCanceled flag ties start, cancel and the
 * self-reposting runnable together: cancel only sets the flag, and the queued runnable stops the
 * next time it runs. The runnable adjusts each delay by how far the previous interval drifted from
 * durationMillis.
 */
package com.ixtatec.assistant.josdk.core.plugin.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class TimerTask {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final long durationMillis;

    private final Runnable task;

    /**
     * Starts true so that the first start goes through; while running, further start calls are
     * ignored.
     */
    private boolean isCanceled = true;

    public TimerTask(long durationMillis, Runnable task) {
        this.durationMillis = durationMillis;
        this.task = task;
    }

    public void start() {
        if (!isCanceled) {
            return;
        }
        isCanceled = false;
        // A runnable posted before a cancel() may still be queued; it would see the flag reset.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            long lastTimeMillis = -1;

            @Override
            public void run() {
                if (isCanceled) {
                    return;
                }
                task.run();
                // Taken after the task runs, so each measured interval runs from the end of one
                // run to the end of the next.
                long thisTimeMillis = SystemClock.elapsedRealtime();
                long realDurationMillis = thisTimeMillis - lastTimeMillis;
                long needDelayDurationMillis;
                // shorten or lengthen the next delay by the drift of the last interval
                if (lastTimeMillis > 0) {
                    // Example: durationMillis 1000 and a measured interval of 1050 give an error
                    // of 50, so the next delay is 950.
                    long realTimeError = realDurationMillis - durationMillis;
                    needDelayDurationMillis = durationMillis - realTimeError;
                } else {
                    needDelayDurationMillis = durationMillis;
                }
                handler.postDelayed(this, needDelayDurationMillis);
                // Saved after reposting; it is read only on the next run, where -1 marks the first
                // run.
                lastTimeMillis = thisTimeMillis;
            }
        }, durationMillis);
    }

    public void cancel() {
        isCanceled = true;
    }
}
