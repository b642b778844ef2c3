/*
 * Tracks a play-time allowance, stored through ConfigManager in seconds, and ends a play session
 * on the main thread once the remaining seconds are used up. Callers refresh remainTime with
 * updateRemainTime, may check canPlay, then call startPlay, which posts one delayed end message
 * timed to the remaining seconds. When that message is handled, the elapsed whole seconds are
 * added to the stored duration. If the elapsed time reaches the remaining time, the duration is
 * set to the full allowance instead, SDKCenter is told that time is over, remainTime drops to 0,
 * and the listener is told which case happened.
 */
package com.ixtatec.assistant.josdk.core.plugin.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;

public class PlayTimeRecorder {
    private static PlayTimeRecorder instance = new PlayTimeRecorder();
    private int remainTime;
    public static final int MSG_END_PLAY = 1;
    private long startPlayTime;
    private long endPlayTime;
    private PlayListener listener;

    public interface PlayListener {
        void onPlayEnd(boolean playTimeOver);
    }

    private PlayTimeRecorder() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_END_PLAY) {
                    endPlayTime = System.currentTimeMillis();
                    // Whole seconds, truncated: 90500 ms between start and end gives 90.
                    int playTime = (int) ((endPlayTime - startPlayTime) / 1000);
                    // This branch is taken only when the end message is handled before the full
                    // remaining time has passed.
                    if (playTime < remainTime) {
                        ConfigManager.getInstance().setPlayTimeDuration(ConfigManager.getInstance().getPlayTimeDuration() + playTime);
                        remainTime = remainTime - playTime;
                        if (listener != null) {
                            listener.onPlayEnd(false);
                        }

                    } else {
                        ConfigManager.getInstance().setPlayTimeDuration(ConfigManager.getInstance().getPlayTime());
                        SDKCenter.share().asyncPlayTimeOver();
                        remainTime = 0;
                        if (listener != null) {
                            listener.onPlayEnd(true);
                        }
                    }
                }
            }
        };
    }

    public static PlayTimeRecorder getInstance() {
        return instance;
    }

    public Handler handler;


    public void updateRemainTime() {
        // Example: an allowance of 3600 with 3000 already used leaves 600; any overrun is clamped
        // to 0, so canPlay turns false.
        int remainTimeTemp = ConfigManager.getInstance().getPlayTime() - ConfigManager.getInstance().getPlayTimeDuration();
        remainTime = remainTimeTemp <= 0 ? 0 : remainTimeTemp;
    }

    public boolean canPlay() {
        return remainTime > 0;
    }

    public void startPlay() {
        // Only one end message may be pending, so a repeat call keeps the first start time and
        // delay.
        if (handler.hasMessages(MSG_END_PLAY)) return;
        startPlayTime = System.currentTimeMillis();
        // The delay is in milliseconds; with remainTime 0 the end message is handled on the next
        // loop and takes the time-over branch.
        handler.sendEmptyMessageDelayed(MSG_END_PLAY, remainTime * 1000);
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }
}
