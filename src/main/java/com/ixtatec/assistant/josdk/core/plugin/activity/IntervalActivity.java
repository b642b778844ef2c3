package com.ixtatec.assistant.josdk.core.plugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.util.ProjectExecutors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Intermediate screen that fetches the GG app's login token. The registered observers hear the
 * result once, on the main thread, and the screen finishes.
 */
public class IntervalActivity extends Activity {

    /**
     * The list is static, so observers registered before the screen starts are heard by it.
     * Copy-on-write lets the report loops iterate over a snapshot.
     */
    private static final List<LoginObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Guards against a second report. onResume can run many times, and a fetch can finish after
     * onDestroy.
     */
    private boolean reported;

    public interface LoginObserver {
        void loginSuccess(String token);

        void loginError();

        /**
         * Called last, also when the screen closes without a result.
         */
        void loginFinished();
    }

    /**
     * Observers are held until the next result is reported, then dropped.
     */
    public static void registerLoginObserver(LoginObserver observer) {
        // An observer already in the list is not added again, so it hears each result once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * The context may be the Application, which needs a new task to start an activity.
     */
    public static void startIntervalActivity(Context context) {
        Intent intent = new Intent(context, IntervalActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume without a result starts another fetch. The first to finish reports, and the
        // reported check drops the rest.
        if (reported) {
            return;
        }
        // getGgToken calls the GG app's provider, so it runs off the main thread.
        ProjectExecutors.getNetworkExecutor().execute(() -> {
            final String token = ConfigManager.getInstance().getGgToken();
            ProjectExecutors.getMainThreadExecutor().execute(() -> {
                // Checked again on the main thread, because the screen may have reported or been
                // destroyed during the fetch.
                if (!reported) {
                    report(token);
                }
            });
        });
    }

    /**
     * An empty token reports an error.
     */
    private void report(String token) {
        // Set first, so a callback that resumes or destroys the screen cannot report a second
        // time.
        reported = true;
        // With no observers the result is dropped, and the screen still finishes.
        for (LoginObserver observer : observers) {
            if (!TextUtils.isEmpty(token)) {
                observer.loginSuccess(token);
            } else {
                observer.loginError();
            }
        }
        notifyFinished();
        finish();
    }

    private void notifyFinished() {
        for (LoginObserver observer : observers) {
            observer.loginFinished();
        }
        // Cleared after loginFinished, so an observer must register again to hear the next result.
        observers.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed without a result, e.g. by back: observers hear only loginFinished.
        if (!reported) {
            reported = true;
            notifyFinished();
        }
    }
}
