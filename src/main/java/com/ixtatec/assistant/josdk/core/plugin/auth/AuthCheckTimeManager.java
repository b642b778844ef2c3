/*
 * Runs the play-time control for a logged-in user from system broadcasts. init creates the
 * singleton, whose constructor registers one receiver for the per-minute time tick and for
 * screen-on. On each broadcast while the user is logged in, reportTimeAction sends a
 * GAME_TIME_TRACK_ACTION event, and checkTime, throttled to once per five minutes, runs
 * trackTimeToServer on AsyncTaskManager. The server reply either logs the user out or, when play
 * may not continue, passes the reminder text to SDKCenter.
 */
package com.ixtatec.assistant.josdk.core.plugin.auth;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.ixtatec.assistant.josdk.JOSdk;
import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.plugin.utils.AsyncTaskManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AuthCheckTimeManager {
    /**
     * Five minutes of elapsedRealtime between server checks; with minute ticks, this means about
     * every fifth tick starts a check while the user is logged in.
     */
    private static final long MINOR_TIMEOUT_CHECK_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(5);
    private static AuthCheckTimeManager authCheckTimeManager;
    /**
     * Zero makes the first broadcast start a check whenever the device has been up for at least
     * five minutes, since elapsedRealtime counts from boot.
     */
    private long lastCheckedTime = 0L;

    private AuthCheckTimeManager(Application application) {
        // ACTION_TIME_TICK, sent once a minute, reaches only receivers registered in code. Both
        // filters share one receiver, so a screen-on runs the same checks as a tick.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // minorCheckReceiver is a field initializer, which runs before this constructor body, so
        // it is not null here.
        application.registerReceiver(minorCheckReceiver, intentFilter);

        // 用户点了亮屏也检查一下
        IntentFilter intentFilter1 = new IntentFilter(Intent.ACTION_SCREEN_ON);
        application.registerReceiver(minorCheckReceiver, intentFilter1);
    }

    /**
     * 需要在application 初始化中调用
     */
    public static void init(Application application) {
        // Only the first call creates the instance and registers the receivers; later calls do
        // nothing.
        if (authCheckTimeManager == null) {
            authCheckTimeManager = new AuthCheckTimeManager(application);
        }
    }

    BroadcastReceiver minorCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UtilLog.logAV("未成年人认证： 认证？", ConfigManager.getInstance().isCertificated());
            // Logged-out users send nothing. When logged in, the event is reported on every
            // broadcast, while checkTime throttles the server call.
            if (ConfigManager.getInstance().isLogin()) {
                checkTime();
                reportTimeAction();
            }
        }
    };

    /**
     * 上传事件，判断是否未成年人登陆
     */
    private void reportTimeAction() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameId", ConfigManager.getInstance().getGameID());
            jsonObject.put("isAdult", ConfigManager.getInstance().isAdult());
            jsonObject.put("isLogin", ConfigManager.getInstance().isLogin());
            JOSdk.getInstance().onEvent("GAME_TIME_TRACK_ACTION", jsonObject, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkTime() {
        // elapsedRealtime ignores wall-clock changes, so changing the device time neither skips
        // nor forces a check. Example: with the last check at 600000 ms, a tick at 840000 gives
        // 240000 and is skipped; a tick at 900000 gives 300000 and checks.
        long currentTime = SystemClock.elapsedRealtime();
        long minorTimeCheckDeltaMillis = currentTime - lastCheckedTime;
        if (minorTimeCheckDeltaMillis >= MINOR_TIMEOUT_CHECK_INTERVAL_MILLIS) {
            // The time is stamped before the request is sent, so a failed request still waits a
            // full interval, and later ticks do not start overlapping requests.
            lastCheckedTime = currentTime;
            trackTimeToServer();
        }
    }

    private void trackTimeToServer() {
        AsyncTaskManager.post(() -> {
            try {
                // Runs on AsyncTaskManager rather than in onReceive; the body is an empty JSON
                // object.
                String content = HttpRequester.getInstance().post("/api/v3/ly/user_play_time_control", new JSONObject().toString());
                JSONObject contentJson = new JSONObject(content);
                // rc 13 logs the user out with the server's message; any other rc reads data.
                if (contentJson.optInt("rc") == 13) {
                    String responseMessage = contentJson.optString("msg");
                    SDKCenter.share().logout(true, responseMessage);
                } else {
                    JSONObject data = contentJson.optJSONObject("data");
                    // optBoolean defaults to false, so a data object without continuePlay counts
                    // as time up. A missing data object makes optJSONObject return null, and this
                    // call then throws into the catch.
                    boolean continuePlay = data.optBoolean("continuePlay");
                    if (!continuePlay) {
                        String reason = data.optString("offlineRemind");
                        // 提示游戏时间到了
                        SDKCenter.share().notifyPlayOverTime(reason);
                    }
                }
            } catch (Exception e) {
                UtilLog.logAE("无法检查未成年人登录时长", e.getClass().getSimpleName(), e.getMessage(), e);
                e.printStackTrace();
            }
        });
    }
}
