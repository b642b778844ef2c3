package com.ixtatec.assistant.josdk;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.plugin.auth.AuthCheckTimeManager;
import com.ixtatec.assistant.josdk.core.plugin.utils.NetApi;
import com.ixtatec.assistant.josdk.core.plugin.widget.LoginView;
import com.ixtatec.assistant.stubs.BackendStub;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the SDK's tests, the way the example game uses the SDK: the backend stand-in
 * with fresh state, NetApi pointed at it, a Robolectric activity, and JOSdk created, initialised
 * and given a recording listener. The test then calls sdk.login(activity) or what it tests.
 */
public final class SdkTestSupport {
    /**
     * Passed to init as the game id and channel; tests that match backend data by game rely on
     * these values.
     */
    public static final String GAME_ID = "10001";
    public static final String CHANNEL = "test";

    public final Activity activity;
    public final JOSdk sdk;
    public final Recorder listener = new Recorder();

    private SdkTestSupport(Activity activity) {
        this.activity = activity;
        sdk = new JOSdk();
        sdk.init(activity, activity.getApplication(), GAME_ID, CHANNEL);
        sdk.setListener(listener);
    }

    /**
     * The backend is reset and the SDK's statics are cleared before the activity and JOSdk exist,
     * so no request or static from an earlier test reaches this one.
     */
    public static SdkTestSupport start() {
        startBackend();
        return new SdkTestSupport(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * Logs in as a player does: the phone number in the login panel, the code the stand-in sent
     * to it, enter game. Returns the game token the game's listener was given.
     */
    public String loginByPhone(String phone) {
        sdk.login(activity);
        // The login panel is added on the main looper, not during login(), so the looper has to
        // run before the panel can be found.
        idleUntil(() -> centreView() instanceof LoginView);
        View panel = centreView();
        ((EditText) panel.findViewById(R.id.phone_number)).setText(phone);
        panel.findViewById(R.id.send_code).performClick();
        // Waits until BackendStub has recorded a code for this phone, which happens only once the
        // send request reaches it.
        idleUntil(() -> BackendStub.smsCode(phone) != null);
        ((EditText) panel.findViewById(R.id.verify_code)).setText(BackendStub.smsCode(phone));
        panel.findViewById(R.id.enter_game).performClick();
        // On failure, the message lists every callback the game received, so a login that ended in
        // onLoginFail shows its code.
        if (!idleUntil(() -> listener.last("onLoginSuccess") != null)) {
            throw new AssertionError("phone login failed: " + listener.calls);
        }
        return listener.last("onLoginSuccess");
    }

    /**
     * Starts the stand-in (once per JVM), resets its state and points NetApi at it. Must run
     * before the SDK's first request: FeedsApi copies HOST_GG_API when it loads.
     */
    public static String startBackend() {
        // Statics are cleared first, so a singleton left from the last test cannot send requests
        // to the old host.
        freshProcess();
        String url = BackendStub.start();
        // The server lives for the whole JVM, so its data and served-path log would carry over
        // from test to test without this.
        BackendStub.reset();
        // Both hosts point at the same server; HOST_GG_API must be set before FeedsApi is loaded.
        NetApi.HOST_API = url;
        NetApi.HOST_GG_API = url;
        return url;
    }

    /**
     * The SDK keeps state in static fields, which outlive a Robolectric test though a process
     * would not (logged in, the window's show state, receivers on the first test's application):
     * each test starts from them as a new process does.
     */
    private static void freshProcess() {
        try {
            setStatic(SDKCenter.class, "_instance", null);
            // ShowDrag is used as the starting show state, not null, since only prevShowState
            // starts out empty.
            setStatic(ManagerView.class, "currentShowState", ManagerView.ShowState.ShowDrag);
            setStatic(ManagerView.class, "prevShowState", null);
            setStatic(ManagerView.class, "currentLayoutParams", null);
            setStatic(AuthCheckTimeManager.class, "authCheckTimeManager", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on that exact class; a renamed field fails
        // every test as an IllegalStateException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper (advancing its clock with real time) and lets the SDK's worker threads
     * and the stand-in work, until done holds or 10 seconds pass; returns done's last value.
     */
    public static boolean idleUntil(BooleanSupplier done) {
        // 500 rounds of 20 ms looper time plus a 20 ms sleep give the 10 seconds: 500 × 20 ms of
        // each.
        for (int i = 0; i < 500; i++) {
            // Advances the paused main looper's clock by 20 ms and runs the tasks that fall due,
            // including delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            // Real time for the SDK's worker threads and the server's replies, which the looper
            // clock does not move.
            sleep(20);
        }
        // One last check, so a condition that turned true during the final sleep still counts.
        return done.getAsBoolean();
    }

    /** The same for a fixed time, for checks that something did not happen. */
    public static void idleFor(long millis) {
        // Each round counts as 40 ms, 20 ms of looper time plus 20 ms of sleep; idleFor(200) is 5
        // rounds, 100 ms of each.
        for (long waited = 0; waited < millis; waited += 40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again and returns early; the calling loop keeps going with
            // shorter waits.
            Thread.currentThread().interrupt();
        }
    }

    /** The SDK's floating window, once it has been added to the window manager, else null. */
    public static ManagerView floatingWindow() {
        // The first ManagerView among all root views of every window, whatever activity added it.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof ManagerView) {
                return (ManagerView) view;
            }
        }
        return null;
    }

    /** The view shown in the floating window's centre, or null while it shows none. */
    public static View centreView() {
        ManagerView window = floatingWindow();
        ViewGroup centre = window == null ? null : (ViewGroup) window.findViewById(R.id.center_view_container);
        // A hidden container or an empty one counts as showing nothing, so waits on centreView()
        // see removals too.
        if (centre == null || centre.getVisibility() != View.VISIBLE || centre.getChildCount() == 0) {
            return null;
        }
        return centre.getChildAt(0);
    }

    /**
     * Declares the seven callbacks JOSdk.setListener looks up; records each call as
     * "name arg1 arg2", and keeps the last JSON it was given.
     */
    public static class Recorder {
        /**
         * Callbacks are added from SDK threads while the test thread iterates in last() and in
         * stream filters.
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Written by callbacks on other threads and read by the test thread.
         */
        public volatile JSONObject lastJson;

        /** The arguments of the last call of this method, or null if it was never called. */
        public String last(String method) {
            // Searches newest first. The trailing space keeps one method name from matching
            // another that begins with it.
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).startsWith(method + " ")) {
                    // Returns the part after "name "; for example, onLoginFail(1, m) gives "1 m".
                    return calls.get(i).substring(method.length() + 1);
                }
            }
            return null;
        }

        public void onLoginSuccess(String token) {
            calls.add("onLoginSuccess " + token);
        }

        public void onLoginFail(int code, String message) {
            calls.add("onLoginFail " + code + " " + message);
        }

        public void onLogout(String message) {
            calls.add("onLogout " + message);
        }

        public void onMinorForbidden(String message) {
            calls.add("onMinorForbidden " + message);
        }

        public void onMinorOverTime(String message) {
            calls.add("onMinorOverTime " + message);
        }

        public void onPayResult(int code, String message, JSONObject result) {
            lastJson = result;
            calls.add("onPayResult " + code + " " + message);
        }

        public void legacyOnSdkCallback(String event, JSONObject params, Object extra) {
            lastJson = params;
            calls.add("legacyOnSdkCallback " + event);
        }
    }
}
