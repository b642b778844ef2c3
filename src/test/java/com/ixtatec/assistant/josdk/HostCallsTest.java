/*
 * Exercises what a host app reaches without the SDK's screens: ContentResolver.call on
 * UnionGameProvider's URI, the static DexInterface and ServiceRegistry, event dots, downloads and
 * PlayTimeRecorder's guest budget. Each test starts SdkTestSupport itself and waits on the main
 * looper, using Robolectric's shadow clock for timed work and its recorded broadcasts and toasts
 * for output. Events are checked in the dots BackendStub collected, newest first, and download
 * callbacks are recorded as strings by Downloads so their order can be asserted.
 */
package com.ixtatec.assistant.josdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.interfaces.DexInterface;
import com.ixtatec.assistant.josdk.core.interfaces.ServiceRegistry;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;
import com.ixtatec.assistant.josdk.core.plugin.utils.DownloadUtils;
import com.ixtatec.assistant.josdk.core.plugin.utils.EventManager;
import com.ixtatec.assistant.josdk.core.plugin.utils.NetApi;
import com.ixtatec.assistant.josdk.core.plugin.utils.PlayTimeRecorder;
import com.ixtatec.assistant.josdk.core.plugin.widget.BindPhoneLoginView;
import com.ixtatec.assistant.josdk.core.provider.UnionGameProvider;
import com.ixtatec.assistant.stubs.BackendStub;
import com.ixtatec.assistant.stubs.GgAppProviderStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.ixtatec.assistant.josdk.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What other programs call directly: the provider (through a ContentResolver on its manifest
 * authority), DexInterface and ServiceRegistry, events, downloads and the guest play-time budget.
 */
@RunWith(RobolectricTestRunner.class)
public class HostCallsTest {
    private static final String PHONE = "13800000008";
    /**
     * Action of the broadcast sent when a started task's play duration is reached;
     * finishBroadcasts filters on it.
     */
    private static final String FINISH_TASK_ACTION = "com.ixtatec.josdk.provider.FINISH_TASK_ACTION";

    @Test
    public void gameInfoGivesPackageTokenAndPublicParams() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        String token = t.loginByPhone(PHONE);
        // No extras are needed for game info; the result Bundle holds a code and a JSON string.
        Bundle result = call("GAME_INFO_METHOD", null);

        assertEquals(0, result.getInt(UnionGameProvider.RESULT_CODE));
        JSONObject info = new JSONObject(result.getString(UnionGameProvider.RESULT));
        assertEquals(t.activity.getPackageName(), info.getString("pkgName"));
        assertEquals(token, info.getString("token"));
        // The public parameters arrive as a JSON string nested inside the info object, so they are
        // parsed a second time.
        JSONObject all = new JSONObject(info.getString("all"));
        assertEquals(SdkTestSupport.GAME_ID, all.getString("gameId"));
        assertTrue(all.has(HttpRequester.DEVICE) && all.has(HttpRequester.CALLER));
    }

    @Test
    public void startGameCountsForegroundTimeThenFinishesTask() throws Exception {
        SdkTestSupport.start();
        Bundle task = task("task-1");
        // 60 seconds of foreground play complete the task; the tips show as toasts at start and
        // finish, and the extra comes back in the finish broadcast.
        task.putInt("PARAMS_PLAY_GAME_DURATION_KEY", 60);
        task.putString("PARAMS_ENTERY_GAME_TIPS_KEY", "开始任务");
        task.putString("PARAMS_FINISH_TASK_TIPS_KEY", "任务完成");
        task.putString("PARAMS_EXTRA_KEY", "reward-7");
        assertEquals(0, call("START_GAME_METHOD", task).getInt(UnionGameProvider.RESULT_CODE));
        // Started again: no second lifecycle listener counting every pause and resume once more.
        int listeners = lifecycleListeners();
        assertEquals(0, call("START_GAME_METHOD", task).getInt(UnionGameProvider.RESULT_CODE));
        assertEquals(listeners, lifecycleListeners());

        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // Running what is queued shows the start tip once the activity is set up.
        idle(Duration.ZERO);
        assertEquals("开始任务", ShadowToast.getTextOfLatestToast());
        idle(Duration.ofSeconds(40));
        // Timeline: 40 s counted, then 60 s paused adds nothing, so 40 of 60 and no broadcast;
        // after resume 20 more seconds reach 60 within the next 60 s idle, giving exactly one
        // broadcast.
        game.pause();
        idle(Duration.ofSeconds(60));
        assertTrue(finishBroadcasts().isEmpty());

        game.resume();
        idle(Duration.ofSeconds(60));
        List<Intent> finished = finishBroadcasts();
        assertEquals(1, finished.size());
        assertEquals("task-1", finished.get(0).getStringExtra("PARAMS_TASK_ID_KEY"));
        assertEquals("reward-7", finished.get(0).getStringExtra("PARAMS_EXTRA_KEY"));
        assertEquals("任务完成", ShadowToast.getTextOfLatestToast());

        // The provider returns the task's extra until CLEAN_TASK_METHOD removes the task, after
        // which the result is null.
        assertEquals("reward-7", call("SELECTED_GAME_START_METHOD", task("task-1")).getString(UnionGameProvider.RESULT));
        assertEquals(0, call("CLEAN_TASK_METHOD", task("task-1")).getInt(UnionGameProvider.RESULT_CODE));
        assertNull(call("SELECTED_GAME_START_METHOD", task("task-1")).getString(UnionGameProvider.RESULT));
    }

    @Test
    public void dexInterfaceAndServicesServeTheLoggedInAccount() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        String token = t.loginByPhone(PHONE);
        // With GgAppProviderStub installed, getGGToken is expected to return BackendStub's ggToken
        // and isBindGG false.
        GgAppProviderStub.install(t.activity);

        assertEquals(token, DexInterface.getGameToken());
        assertEquals(SdkTestSupport.GAME_ID, DexInterface.getGameId());
        assertEquals(BackendStub.ggToken(), DexInterface.getGGToken());
        assertEquals(JOSdk.SDK_VERSION, DexInterface.getSdkVersion());
        JSONObject profile = DexInterface.getUserProfile();
        assertEquals(PHONE, profile.optString("telephone"));
        assertFalse(DexInterface.isBindGG());

        // The body carries only the action; the gameToken, gameId and the DEVICE and CALLER
        // parameters found in the dot are added on the way.
        String reply = DexInterface.requestUrl(NetApi.EVENT_ACTION_API, "{\"action\":\"host_call\"}");
        assertEquals(0, new JSONObject(reply).getInt("rc"));
        JSONObject dot = lastDot("host_call");
        assertEquals(token, dot.getString("gameToken"));
        assertEquals(SdkTestSupport.GAME_ID, dot.getString("gameId"));
        assertTrue(dot.has(HttpRequester.DEVICE) && dot.has(HttpRequester.CALLER));

        View bind = DexInterface.bindPhone(t.activity, null);
        assertTrue(bind instanceof BindPhoneLoginView);
        // The bind view shows the account's nickname from the user profile.
        assertEquals(profile.optString("nickname"), ((TextView) bind.findViewById(R.id.gg_name)).getText().toString());

        Map<String, Object> services = ServiceRegistry.getServices();
        // assertSame checks that the registry hands out the very singletons, not copies.
        assertSame(SDKCenter.share(), services.get("p"));
        assertSame(HttpRequester.getInstance(), services.get("t"));
        assertSame(ConfigManager.getInstance(), services.get("c"));
    }

    @Test
    public void eventsReachDotWithActionGameIdAndItems() {
        SdkTestSupport.start();
        EventManager.eventAction(EventManager.PAY_RESULT_ACTION,
                Collections.singletonMap(EventManager.ORDER_ID_KEY, "order-9"));

        // SDK_INIT comes from start(); both dots are polled because they arrive asynchronously.
        assertTrue(idleUntil(() -> lastDot(EventManager.SDK_INIT) != null
                && lastDot(EventManager.PAY_RESULT_ACTION) != null));
        assertEquals(SdkTestSupport.GAME_ID, lastDot(EventManager.SDK_INIT).optString("gameId"));
        JSONObject pay = lastDot(EventManager.PAY_RESULT_ACTION);
        assertEquals(SdkTestSupport.GAME_ID, pay.optString("gameId"));
        assertEquals("order-9", pay.optString(EventManager.ORDER_ID_KEY));
    }

    @Test
    public void downloadFetchesFileAndPluginIsKeptWhenMd5Matches() {
        SdkTestSupport.start();
        String plugin = NetApi.HOST_API + "/files/plugin.apk";
        File copy = new File(SDKCenter.getApp().getFilesDir(), "plugin-copy.apk");
        Downloads downloads = new Downloads();
        DownloadUtils.download(plugin, copy.getPath(), downloads);
        // The last two listener calls are the success and, just before it, a progress call whose
        // count equals the total, both being the copied file's length.
        assertTrue(idleUntil(() -> downloads.last(0).startsWith("onSuccess")));
        assertEquals("onSuccess " + copy.getPath(), downloads.last(0));
        assertEquals("onProgress " + copy.length() + "/" + copy.length(), downloads.last(1));

        String md5 = CommonUtils.getMd5ByFile(copy);
        // Before the plugin is fetched the matching md5 still reports that an update is needed;
        // after it, checked without waiting, it does not.
        assertTrue(DownloadUtils.isNeedUpdate(md5));
        DownloadUtils.downloadPlugin(md5, plugin, downloads);
        assertEquals("onSuccess " + DownloadUtils.getPluginPath(), downloads.last(0));
        assertFalse(DownloadUtils.isNeedUpdate(md5));
    }

    @Test
    public void guestBudgetEndsPlayAfterRemainingTimeOrEarlyOnPause() throws Exception {
        SdkTestSupport.start();
        // A budget of 3 s: about 1 s is played before the pause, leaving about 2 s for the second
        // run.
        guestPlayTime(3);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        List<Boolean> ends = recordPlayEnds();
        // PlayTimeRecorder measures play with the wall clock, the end message runs on the looper's.
        PlayTimeRecorder.getInstance().startPlay();
        Thread.sleep(1050);
        // The pause ends play early; its flag is recorded as false.
        game.pause();
        idle(Duration.ofSeconds(5));
        assertEquals(Collections.singletonList(false), ends);
        // About 1 s played; a slow machine may count one more before the pause runs.
        int played = ConfigManager.getInstance().getPlayTimeDuration();
        assertTrue("played " + played, played == 1 || played == 2);

        game.resume();
        // The remaining time is refreshed before play starts again, so the second run uses what
        // the first left.
        PlayTimeRecorder.getInstance().updateRemainTime();
        PlayTimeRecorder.getInstance().startPlay();
        // 2050 ms of wall time covers the roughly 2 s left; the looper idle then runs the end
        // message, recorded as true.
        Thread.sleep(2050);
        idle(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(false, true), ends);
        assertTrue(idleUntil(() -> ConfigManager.getInstance().isPlayTimeOver()));
    }

    @Test
    public void errorPaths() throws Exception {
        SdkTestSupport.start();
        String plugin = NetApi.HOST_API + "/files/plugin.apk";
        // START_GAME_METHOD without its extras.
        assertEquals(-1, call("START_GAME_METHOD", null).getInt(UnionGameProvider.RESULT_CODE));

        // A plugin whose md5 does not match is not kept.
        Downloads downloads = new Downloads();
        // An md5 of the right form that does not match the file; the only callback is the error,
        // and neither the plugin nor the temporary file is left.
        DownloadUtils.downloadPlugin("0123456789abcdef0123456789abcdef", plugin, downloads);
        assertEquals(Collections.singletonList("onError plugin md5 mismatch"), downloads.calls);
        assertFalse(new File(DownloadUtils.getPluginPath()).exists());
        assertFalse(new File(DownloadUtils.getTemPluginPath()).exists());

        // A budget of 0: no play, and the session ends at once as over.
        guestPlayTime(0);
        List<Boolean> ends = recordPlayEnds();
        // With a zero budget canPlay is already false, and startPlay still ends the session once,
        // as over, on the next looper pass.
        assertFalse(PlayTimeRecorder.getInstance().canPlay());
        PlayTimeRecorder.getInstance().startPlay();
        idle(Duration.ZERO);
        assertEquals(Collections.singletonList(true), ends);
        assertTrue(idleUntil(() -> ConfigManager.getInstance().isPlayTimeOver()));
    }

    private static Bundle call(String method, Bundle extras) {
        Application app = SDKCenter.getApp();
        // Calls the provider through the authority URI that getAppUri builds, the way another app
        // would, passing no arg string.
        return app.getContentResolver().call(UnionGameProvider.getAppUri(app), method, null, extras);
    }

    private static int lifecycleListeners() throws ReflectiveOperationException {
        // Application keeps registered lifecycle callbacks in this private list; its size shows
        // whether a second START_GAME_METHOD added another.
        Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        field.setAccessible(true);
        return ((List<?>) field.get(SDKCenter.getApp())).size();
    }

    private static Bundle task(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAMS_TASK_ID_KEY", id);
        return bundle;
    }

    private static List<Intent> finishBroadcasts() {
        List<Intent> intents = new ArrayList<>();
        // Robolectric records every broadcast of the test so far, so the result counts earlier
        // sends too.
        for (Intent intent : shadowOf(SDKCenter.getApp()).getBroadcastIntents()) {
            if (FINISH_TASK_ACTION.equals(intent.getAction())) {
                intents.add(intent);
            }
        }
        return intents;
    }

    /** Runs what is due first, then advances the looper's clock. */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static JSONObject lastDot(String action) {
        List<JSONObject> dots = BackendStub.dots();
        // Scans from the end to return the newest matching dot; null tells idleUntil the dot has
        // not arrived yet.
        for (int i = dots.size() - 1; i >= 0; i--) {
            if (action.equals(dots.get(i).optString("action"))) {
                return dots.get(i);
            }
        }
        return null;
    }

    /** The guest-mode play time the stand-in gives, fetched again as SDKCenter.init does. */
    private static void guestPlayTime(int seconds) throws Exception {
        // Waits for init's 3600 first so the new value is set after it, then calls
        // updateRemainTime once the new play time is in ConfigManager.
        assertTrue(idleUntil(() -> ConfigManager.getInstance().getPlayTime() == 3600));
        BackendStub.setData("guestMode", new JSONObject().put("isNeedRealNameAuth", 0).put("playTime", seconds));
        SDKCenter.share().asyncGuestConfig();
        assertTrue(idleUntil(() -> ConfigManager.getInstance().getPlayTime() == seconds));
        PlayTimeRecorder.getInstance().updateRemainTime();
    }

    private static List<Boolean> recordPlayEnds() {
        List<Boolean> ends = new ArrayList<>();
        // The listener's boolean for each end is appended in order, so a test compares whole
        // sequences.
        PlayTimeRecorder.getInstance().setListener(ends::add);
        return ends;
    }

    private static class Downloads implements DownloadUtils.DownloadListener {
        /**
         * Each callback becomes one string, so order and arguments can be compared as text.
         */
        final List<String> calls = new ArrayList<>();

        /** The call made n calls before the last one, or "" when there is none. */
        String last(int n) {
            // last(0) is the newest call and last(1) the one before it.
            return calls.size() > n ? calls.get(calls.size() - 1 - n) : "";
        }

        @Override
        public void onSuccess(String downloadUrl, String filePath) {
            calls.add("onSuccess " + filePath);
        }

        @Override
        public void onError(String downloadUrl, String errorMsg) {
            calls.add("onError " + errorMsg);
        }

        @Override
        public void onProgress(long pro, long tot) {
            calls.add("onProgress " + pro + "/" + tot);
        }
    }
}
