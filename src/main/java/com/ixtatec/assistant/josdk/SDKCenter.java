/*
 * Coordinates the SDK inside a host app. A lazily created singleton holds the host Application and
 * plugin Context passed to init, one ManagerView per Activity, and a server clock offset. Host
 * lifecycle calls keep the per-activity map and currentManagerView in step. UI requests such as
 * login, pay or certification go to the view of the most recently resumed activity and are dropped
 * when there is none. Network syncs run on the network executor, write into ConfigManager and hand
 * UI work back to the main thread, and init must run before anything that reads the host
 * application or plugin context.
 */
package com.ixtatec.assistant.josdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import com.ixtatec.assistant.josdk.core.PayCode;
import com.ixtatec.assistant.josdk.core.interfaces.WrapperPayResultListener;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.net.service.PayService;
import com.ixtatec.assistant.josdk.core.internal.util.ProjectExecutors;
import com.ixtatec.assistant.josdk.core.internal.util.UtilRequest;
import com.ixtatec.assistant.josdk.core.params.PayParams;
import com.ixtatec.assistant.josdk.core.plugin.auth.AuthCheckTimeManager;
import com.ixtatec.assistant.josdk.core.plugin.entity.BaseResultEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.ConfigInfoEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.ContainerRuleEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.OrderStausEntity;
import com.ixtatec.assistant.josdk.core.plugin.widget.BaseFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import static com.ixtatec.assistant.josdk.core.internal.util.UtilLog.logAE;

public class SDKCenter {
    /**
     * localTime and serverTime are captured together by setCurrentTime; getCurrentTime adds the
     * local millis elapsed since that capture to the server value.
     */
    private long localTime;
    private long serverTime;
    private Activity currentActivity;
    private CharSequence label;
    /**
     * Stays "debug" until init supplies a channel, so isRelease is false before init.
     */
    private String channel = "debug";
    private static Application hostApplication;//宿主
    private static Context pluginContext;//UI 插件 context
    private static SDKCenter _instance;
    private ManagerView currentManagerView;
    /**
     * Keyed by Activity identity. Entries are created lazily by login, onActivityCreate or
     * onActivityResumed and removed only in onActivityDestroy, so each activity is strongly held
     * until it is destroyed.
     */
    private Map<Activity, ManagerView> managerViewHashMap = new HashMap<>();
    /**
     * A weak reference is appended on every onActivityCreate and nothing is removed; finish()
     * walks the list and finishes only the references still alive.
     */
    private List<WeakReference<Activity>> allActivities = new ArrayList<>();

    /**
     * Written only through setIsLogin; refreshUserProfileView reads it to skip work when logged
     * out.
     */
    private boolean isLogin = false;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static SDKCenter share() {
        if (null == _instance) {
            _instance = new SDKCenter();
        }
        return _instance;
    }

    /**
     * UtilRequest and ConfigManager are prepared with the host application, channel and gameKey
     * before the global-rule and guest-mode fetches are queued on the network executor. The host
     * label is loaded once at the end.
     */
    public void init(Context pluginContext, Application hostApplication, String gameKey, String channel) {
        this.hostApplication = hostApplication;
        this.pluginContext = pluginContext;
        this.channel = channel;
        UtilRequest.initFirst(hostApplication, channel);
        ConfigManager.getInstance().setContext(hostApplication, gameKey);
        this.asyncGlobalConfig();
        this.asyncGuestConfig();
        AuthCheckTimeManager.init(hostApplication);
        SensorManager manager = (SensorManager) hostApplication.getSystemService(Context.SENSOR_SERVICE);
        Sensor mSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        manager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        label = hostApplication.getApplicationInfo().loadLabel(hostApplication.getPackageManager());
    }

    /**
     * Toggles the current ManagerView between GONE and VISIBLE when the device lies face down,
     * meaning gravity points mostly along negative z. For example, values (0.3, -1.2, -9.7)
     * qualify, but (6, 0, -7) fails both the x bound and the z threshold.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        long lastime = 0;
        boolean canFlipHide = false;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (canFlipHide) {
                if (currentManagerView != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    float x = event.values[0];
                    float y = event.values[1];

                    if (event.values[2] < -8 && x < 5 && x > -5 && y < 5 && y > -5) {
                        // 1500 ms debounce, so one flip that keeps producing qualifying samples
                        // toggles only once instead of flickering.
                        if (System.currentTimeMillis() - lastime > 1500) {
                            if (currentManagerView.getVisibility() != View.GONE) {
                                currentManagerView.setVisibility(View.GONE);
                            } else {
                                currentManagerView.setVisibility(View.VISIBLE);
                            }
                            // The timestamp moves only when a toggle happened, so non-qualifying
                            // samples never extend the debounce window.
                            lastime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public CharSequence getHostLabel() {
        return label;
    }

    public String getHostPackageName() {
        return hostApplication.getPackageName();
    }

    public Application getHostApplication() {
        return hostApplication;
    }

    public Context getPluginContext() {
        return pluginContext;
    }

    /**
     * Static twin of getHostApplication; returns null until init has run.
     */
    public static Application getApp() {
        return hostApplication;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * True for any non-empty channel other than "debug". For example, "store" gives true, while
     * "debug", "" or null give false.
     */
    public boolean isRelease() {
        return !TextUtils.isEmpty(channel) && !TextUtils.equals(channel, "debug");
    }

    /**
     * Records the local clock at the moment the server time is received, so getCurrentTime can
     * extrapolate from it.
     */
    public void setCurrentTime(long serverTime) {
        this.localTime = System.currentTimeMillis();
        this.serverTime = serverTime;
    }

    public long getCurrentTime() {
        // Example: if serverTime 1,000,000 was stored when the local clock read 500,000, then at
        // local 503,000 this returns 1,003,000. Before any setCurrentTime both fields are 0, so
        // the result is just the local clock.
        return System.currentTimeMillis() - localTime + serverTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Switches the current view to the manager state, then queues the profile sync and the
     * operations sync as separate network tasks whose completion order is not fixed.
     */
    public void onLogin() {
        if (currentManagerView != null) {
            currentManagerView.switchShowState(ManagerView.ShowState.ShowManager);
        }
        this.asyncUserProfile();
        asyncOperations();
    }

    /**
     * Makes sure the activity has a view, then runs onActivityResumed so that view becomes
     * currentManagerView. Only after that is showLoginInCenter posted.
     */
    public void login(Activity activity) {
        ManagerView managerView = managerViewHashMap.get(activity);
        if (managerView == null) {
            managerView = new ManagerView(pluginContext, activity);
            managerViewHashMap.put(activity, managerView);
            // onActivityCreate is forwarded only for a view created here, because an existing view
            // already received it through the lifecycle path.
            managerView.onActivityCreate(activity, null);
        }

        onActivityResumed(activity);
        ManagerView v = managerView;
        // Posting defers the login screen to the view's message queue. The copy v exists because
        // managerView is reassigned above and so cannot be captured directly.
        managerView.post(() -> {
            logAE("managerView.post!!!");
            v.showLoginInCenter(false);
        });
    }

    public void setIsLogin(boolean isLogin) {
        logAE("setIsLogin: " + isLogin);
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return this.isLogin;
    }

    /**
     * Clears the login flag and ConfigManager's session, and refetches guest config. It shows the
     * login screen only when asked and a view is current, then notifies JOSdk with a message that
     * is never null.
     */
    public void logout(boolean isNeedShowLogin, String message) {
        if (message == null) {
            message = "";
        }
        setIsLogin(false);
        ConfigManager.getInstance().logOut();
        // logOut also cleared the guest-mode config that the next login's certification check reads.
        asyncGuestConfig();
        if (isNeedShowLogin) {
            if (this.currentManagerView != null) {
                this.currentManagerView.showLoginInCenter(true);
            }
        }
        JOSdk.getInstance().onLogout(message);
    }

    // 获取 用户昵称 与 头像
    public JSONObject getUserProfile() {
        // Any exception, such as a missing stored profile, is swallowed, so callers can receive an
        // empty object or one missing the keys not yet put.
        JSONObject profileObject = new JSONObject();
        try {
            GameTokenEntity.DataBean.ProfileBean profileBean =  ConfigManager.getInstance().getUserProfile();
            profileObject.put("avatarUrl", profileBean.getAvatarUrl());
            profileObject.put("nickname", profileBean.getNickname());
            profileObject.put("token", ConfigManager.getInstance().getSdkToken());
        } catch (Exception e) {

        }
        return profileObject;
    }

    /**
     * Silently ignored when no activity has resumed yet.
     */
    public void pay(PayParams info) {
        if (currentManagerView != null) {
            currentManagerView.showPayViewInCenter(info);
        }
    }

    /**
     * The listener is called exactly once, on the network executor thread rather than the main
     * thread. A failed query, a missing status or an unknown mapping leaves the code at
     * PAY_QUERY_PAY_RESULT_ERROR.
     */
    public void queryPayResult(String cpOrderNo, String coins, WrapperPayResultListener listener) {
        ProjectExecutors.getNetworkExecutor().execute(() -> {
            int wrapperCode = PayCode.PAY_QUERY_PAY_RESULT_ERROR;
            try {
                OrderStausEntity orderStausEntity = PayService.queryPayResult(cpOrderNo, coins);
                wrapperCode = PayService.transformStateToPayCode(orderStausEntity.getData().getStatus());
            } catch (Exception e) {

            }
            String message = PayService.stringifyError(wrapperCode);
            listener.onResult(wrapperCode, message);
        });
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Creates a view only if none exists, but forwards onActivityCreate every time. An activity
     * first seen through login therefore receives the create call twice.
     */
    public void onActivityCreate(Activity activity, Bundle bundle) {
        logAE("onActivityCreate:", activity, ":", managerViewHashMap.get(activity));
        allActivities.add(new WeakReference<Activity>(activity));
        ManagerView managerView = managerViewHashMap.get(activity);
        if (managerView == null) {
            managerView = new ManagerView(pluginContext, activity);
            managerViewHashMap.put(activity, managerView);
        }
        managerView.onActivityCreate(activity, null);
    }

    /**
     * currentActivity and currentManagerView are reassigned only here and in login. Pause does not
     * clear them, so they keep pointing at the last resumed activity.
     */
    public void onActivityResumed(Activity activity) {
        logAE("onActivityResumed:", activity, ":", managerViewHashMap.get(activity));
        currentActivity = activity;

        currentManagerView = managerViewHashMap.get(activity);
        if (currentManagerView == null) {
            currentManagerView = new ManagerView(pluginContext, activity);
            managerViewHashMap.put(activity, currentManagerView);
        }
        currentManagerView.onActivityResumed(activity);
    }

    /**
     * Forwards only for activities that already have a view; unlike resume, it never creates one.
     */
    public void onActivityPaused(Activity activity) {
        logAE("onActivityPaused:", activity, ":", managerViewHashMap.get(activity));
        if (managerViewHashMap.containsKey(activity)) {
            managerViewHashMap.get(activity).onActivityPaused(activity);
        }
    }

    /**
     * The map entry is removed and its view destroyed. currentActivity and currentManagerView are
     * left as they are until the next resume.
     */
    public void onActivityDestroy(Activity activity) {
        logAE("onActivityDestroy:", activity, ":", managerViewHashMap.get(activity));
        if (managerViewHashMap.containsKey(activity)) {
            managerViewHashMap.remove(activity).onActivityDestroy(activity);
        }
    }


    public void showMiniDragBar() {
        logAE("SDKCenter", "showMiniDragBar");
        if (currentManagerView != null) {
            currentManagerView.switchShowState(ManagerView.ShowState.ShowDrag);
        }
    }

    public void showManagerView() {
        logAE("SDKCenter", "showManagerView");
        if (currentManagerView != null) {
            currentManagerView.switchShowState(ManagerView.ShowState.ShowManager);
        }
    }

    /**
     * Returns without effect when no view is current; otherwise the view's centerBack decides what
     * is shown.
     */
    public void showManagerViewWithCheck() {
        if (currentManagerView == null) {
            return;
        }
        currentManagerView.centerBack();
    }

    public void showCenterView(BaseFrameLayout view, Bundle params) {
        logAE("showCenterView");
        if (currentManagerView != null) {
            currentManagerView.setCenterView(view, params);
        }
    }

    public void showBindPhoneView(int bindPhoneType, String sdkToken, String phone) {
        if (currentManagerView != null) {
            currentManagerView.showBindPhoneInCenter(bindPhoneType, sdkToken, phone);
        }
    }

    public void showUserCertifaction(String sdkToken, String channelToken) {
        if (currentManagerView != null) {
            currentManagerView.showCertifactionInCenter(sdkToken, channelToken);
        }
    }

    /**
     * Does nothing when logged out. Otherwise it fetches the profile on the network thread, then
     * refreshes every mapped view on the main thread, including views of paused activities.
     */
    public void refreshUserProfileView() {
        logAE("refreshUserProfileView! isLogin: " + this.isLogin());
        if (!this.isLogin()) {
            return;
        }
        ProjectExecutors.getNetworkExecutor().execute(() -> {
            syncUserProfile();
            logAE("新加载的 UserProfile: " + this.getUserProfile());
            ProjectExecutors.getMainThreadExecutor().execute(() -> {
                Collection<ManagerView> values = managerViewHashMap.values();
                for (ManagerView view : values) {
                    if (view == null) {
                        continue;
                    }
                    view.refreshUserProfile();
                }
            });
        });
    }

    /**
     * Each async method queues one sync on the network executor and returns at once, without
     * waiting for the result.
     */
    public void asyncUserProfile() {
        ProjectExecutors.getNetworkExecutor().execute(() -> {
            syncUserProfile();
        });
    }

    public void asyncOperations() {
        ProjectExecutors.getNetworkExecutor().execute(() -> {
            syncOperations();
        });
    }

    public void asyncGuestConfig() {
        ProjectExecutors.getNetworkExecutor().execute(() -> {
            syncGuestConfig();
        });
    }

    public void asyncGlobalConfig() {
        ProjectExecutors.getNetworkExecutor().execute(() -> {
            syncGlobalRules();
        });
    }

    public void asyncPlayTimeOver() {
        ProjectExecutors.getNetworkExecutor().execute(() -> {
            syncPlayTimeOver();
        });
    }

    /**
     * A profile with lyUid 0 is treated as empty and does not replace the stored one; the other
     * flags are stored either way. This runs on the network executor, so the sidebar update and
     * the minor callback are posted to the main thread. currentManagerView is null before any
     * activity resumed; the sidebar update is then skipped, the minor callback still sent.
     */
    private void syncUserProfile() {
        try {
            String response = HttpRequester.getInstance().post("/api/v5/user/get_ly_user_info", null);
            if (TextUtils.isEmpty(response)) {
                return;
            }
            GameTokenEntity tokenEntity = new GameTokenEntity(new JSONObject(response));
            // Only rc 0 counts as success; any other code leaves every ConfigManager value from
            // earlier syncs untouched.
            if (tokenEntity.getRc() != 0) {
                return;
            }
            GameTokenEntity.DataBean.ProfileBean profileBean = tokenEntity.getData().getProfile();
            if (profileBean.getLyUid() != 0) {
                ConfigManager.getInstance().refreshUserProfile(profileBean);
            }
            ConfigManager.getInstance().setCertificated(tokenEntity.getData().isRealNameAuth());
            ConfigManager.getInstance().setGameMainActName(tokenEntity.getData().mainActName);
            ConfigManager.getInstance().setPromotionImgUrl(tokenEntity.getData().promotionImageUrl);
            ConfigManager.getInstance().setCoinUsable(tokenEntity.getData().coinsUsable);
            ConfigManager.getInstance().setPlayTime(tokenEntity.getData().getPlayTime());
            ConfigManager.getInstance().setIsAdult(tokenEntity.getData().isAdult());
            if (currentManagerView != null) {
                currentManagerView.post(() -> {
                    currentManagerView.updateSideBar();
                });
            }
            logAE("账号登录后，同步账号信息完成!");
            // When the server marks the account unplayable, its reason is sent to
            // JOSdk.onMinorForbidden on the main thread.
            if (!tokenEntity.getData().playable) {
                ProjectExecutors.getMainThreadExecutor().execute(() -> {
                    JOSdk.getInstance().onMinorForbidden(tokenEntity.getData().unPlayableReason);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rule fetching runs synchronously on this network thread, so the posted sidebar update sees
     * the newly stored show flags.
     */
    private void syncOperations() {
        try {
            syncGlobalRules();
            currentManagerView.post(() -> {
                currentManagerView.updateSideBar();
            });
            logAE("账号登录后，同步运营信息完成：");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores whether real-name certification is needed and the allowed play time. An empty
     * response or a non-zero rc keeps the previous values.
     */
    private void syncGuestConfig() {
        try {
            String response = HttpRequester.getInstance().post("/api/v3/ly/query_guest_mode", null);
            if (TextUtils.isEmpty(response)) {
                return;
            }
            ConfigInfoEntity configInfoEntity = new ConfigInfoEntity(new JSONObject(response));
            if (configInfoEntity.getRc() != 0) {
                return;
            }
            ConfigManager.getInstance().setNeedCertification(configInfoEntity.getData().getIsNeedRealNameAuth());
            ConfigManager.getInstance().setPlayTime(configInfoEntity.getData().getPlayTime());
            logAE("游客模式配置完成");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the five show flags and the customer service QQ. Any failure, including a parse
     * error, is swallowed and leaves the previous values in place.
     */
    private void syncGlobalRules() {
        try {
            String response = HttpRequester.getInstance().post("/api/v3/order/rule", null);
            if (TextUtils.isEmpty(response)) {
                return;
            }
            ContainerRuleEntity ruleEntity = new ContainerRuleEntity(new JSONObject(response));
            if (ruleEntity.getRc() != 0) {
                return;
            }
            ConfigManager.getInstance().setShowGift(ruleEntity.getData().getRule().getGift());
            ConfigManager.getInstance().setShowInfo(ruleEntity.getData().getRule().getInfo());
            ConfigManager.getInstance().setShowRebate(ruleEntity.getData().getRule().getRebate());
            ConfigManager.getInstance().setShowActivity(ruleEntity.getData().getRule().getActivity());
            ConfigManager.getInstance().setShowCoupon(ruleEntity.getData().getRule().getCoupons());
            ConfigManager.getInstance().setServiceQQ(ruleEntity.getData().getCustomerServiceQQ());
            logAE("全局规则配置完成");
        } catch (Exception e) {

        }
    }

    /**
     * playTimeOver becomes true only when the server answers with rc 0. A network failure, an
     * empty response or a parse error all set it to false.
     */
    private void syncPlayTimeOver() {
        try {
            String response = HttpRequester.getInstance().post("/api/v3/ly/log_guest_mode", null);
            BaseResultEntity baseResultEntity = new BaseResultEntity(new JSONObject(response));
            ConfigManager.getInstance().setPlayTimeOver(baseResultEntity.getRc() == 0);
        } catch (Exception e) {
            ConfigManager.getInstance().setPlayTimeOver(false);
        }
    }

    /**
     * Forwarded only when the current activity is an h5 webview activity; otherwise the result is
     * dropped.
     */
    public void gameEngineCheckCallback(boolean isAllow) {
        if (this.isGGActivity(currentActivity)) {
            JOSdk.getInstance().gameEngineCheckCallback(isAllow);
        }
    }

    public void keepScreenOnCheckCallback(boolean isAllow) {
        if (this.isGGActivity(currentActivity)) {
            JOSdk.getInstance().keepScreenOnCheckCallback(isAllow);
        }
    }

    /**
     * Sends a fixed default message through onMinorForbidden, regardless of any server-provided
     * reason.
     */
    public void notifyPlayForbid() {
        JOSdk.getInstance().onMinorForbidden("根据国家对未成年保护策略，该时段未成年人不能玩游戏");
    }

    /**
     * A null or empty message is replaced by the default text before JOSdk is notified.
     */
    public void notifyPlayOverTime(String message) {
        if (TextUtils.isEmpty(message)) {
            message = "根据国家对未成年保护策略，已超出玩游戏时长";
        }
        logAE("Notify Play Overtime: " + message);
        JOSdk.getInstance().onMinorOverTime(message);
    }

    /**
     * Finishes every live activity, then opens either the launcher of com.ixtatec.assistant (when
     * the current activity belongs to the h5 webview package) or the home screen. The process is
     * killed 500 ms later so the launch can go through before the process dies.
     */
    public void finish() {
        for (WeakReference<Activity> activity : allActivities) {
            if (activity.get() != null) {
                activity.get().finish();
            }
        }
        if (currentActivity != null && this.isGGActivity(currentActivity)) {
            Intent intent = SDKCenter.share().getHostApplication().getPackageManager().getLaunchIntentForPackage("com.ixtatec.assistant");
            SDKCenter.share().getHostApplication().startActivity(intent);
            logAE("启动GGApp");
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SDKCenter.share().getHostApplication().startActivity(intent);
            logAE("启动系统桌面！");
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }, 500);
    }

    /**
     * Matches by class-name prefix, so any class in that package or its subpackages counts. A null
     * activity gives false.
     */
    public boolean isGGActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String activityClass = activity.getClass().getName();
        return activityClass.startsWith("com.yyhd.common.support.webview.h5");
    }
}
