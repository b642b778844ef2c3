/*
 * Runs a floating panel over the host Activity through that Activity's WindowManager, in one of
 * three display states: a small drag bar (ShowDrag), a sidebar whose content is picked by a
 * RadioGroup (ShowManager), or a centered dialog area (ShowCenter). Lifecycle callbacks attach the
 * panel on resume, retrying every 100 ms until the decor view has a width and addView succeeds,
 * and detach it on pause or destroy. Content requests are posted to a main-thread Handler and go
 * through setSideBarContentView or setCenterView. Each of these swaps the container's child, calls
 * onStart with a Bundle, and then calls switchShowState to toggle visibility and push new window
 * layout params. The window layout params, show state and saved position are static, so they carry
 * over across instances and activities.
 */
package com.ixtatec.assistant.josdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.interfaces.ListenResume;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.params.PayParams;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGCoinRecordView;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGCoinView;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGPayView;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;
import com.ixtatec.assistant.josdk.core.plugin.utils.SharedPreferencesUtils;
import com.ixtatec.assistant.josdk.core.plugin.widget.ActiveView;
import com.ixtatec.assistant.josdk.core.plugin.widget.BaseFrameLayout;
import com.ixtatec.assistant.josdk.core.plugin.widget.BindPhoneView;
import com.ixtatec.assistant.josdk.core.plugin.widget.H5SettingView;
import com.ixtatec.assistant.josdk.core.plugin.widget.LoginView;
import com.ixtatec.assistant.josdk.core.plugin.widget.PromotionView;
import com.ixtatec.assistant.josdk.core.plugin.widget.QuickUserProfileView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserCertificationLayout;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserDiscountDataView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserGameInfoView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserGiftBagView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserRebateView;

/**
 * 悬浮窗主控
 */
public class ManagerView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    /**
     * Shared by every instance and created only by the first constructor that finds it null. After
     * each updateLayout it is replaced by the view's own layout params object.
     */
    private static WindowManager.LayoutParams currentLayoutParams;
    private RelativeLayout centerViewContainer;
    private FrameLayout ggFrameLayoutDialog;
    private FrameLayout frameLayoutDialog;
    private WindowManager currentWindowManager;
    private BaseFrameLayout currentView;
    private ImageView miniDragBarView;
    private View sideBarContainer;
    private Activity currentActivity;
    private RadioGroup entryGroup;
    /**
     * Window position saved on entering ShowCenter and restored on leaving it for another state.
     */
    private static int prevX = 0;
    private static int prevY = 0;
    /**
     * Static, so the last state survives recreation; addInWindowManager re-applies it on every
     * resume.
     */
    private static ShowState currentShowState = ShowState.ShowDrag;
    /**
     * Written only when the state really changes. Leaving ShowCenter uses it to decide whether to
     * restore the saved position.
     */
    private static ShowState prevShowState = null;
    private RelativeLayout sidebarContentContainer;


    private BindPhoneView mBindPhoneView;
    private UserCertificationLayout mUserCertificationView;//实名认证

    /**
     * One listener instance serves both the root view and the drag bar, so their touch state is
     * shared.
     */
    private DragListener dragListener = new DragListener();


    private UserGiftBagView userGiftBagView;
    private UserRebateView userRebateView;
    private UserGameInfoView userGameInfoView;
    private QuickUserProfileView mUserProfileView;
    private LoginView loginView;
    private ActiveView activeView;
    private UserDiscountDataView userDiscountDataView;

    /**
     * initView must run before initListener and updateSideBar, because both use views found there.
     * If the user is not logged in, the login page is posted to the center area.
     */
    public ManagerView(Context context, Activity activity) {
        super(context);
        currentActivity = activity;
        if (currentLayoutParams == null) {
            currentLayoutParams = new WindowManager.LayoutParams();
            currentLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            currentLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            currentLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            currentLayoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            currentLayoutParams.format = PixelFormat.TRANSLUCENT;
            currentLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // The token set here is cleared again in addInWindowManager before every addView.
            currentLayoutParams.token = currentActivity.getActivityToken();
        }
        initView(context);
        initListener();
        updateSideBar();
        if (!ConfigManager.getInstance().isLogin()) {
            showLoginInCenter(false);
        }
    }

    /**
     * Maps the checked entry id to the content it shows. Every show method posts to mainHandler,
     * so the swap happens later on the main thread.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        if (id == R.id.iv_active) {
            showActiveViewInSideBar();
            // The active entry also stores the red-point flag through SharedPreferencesUtils.
            SharedPreferencesUtils.saveActivityRedPoint(true);
        } else if (id == R.id.iv_gift) {
            showUserGiftBagInSideBar();
        } else if (id == R.id.iv_info) {
            showUserGameInfoInSideBar();
        } else if (id == R.id.iv_rebate) {
            showUserRebateInSideBar();
        } else if (id == R.id.iv_setting) {
            showUserProfileInSideBar();
        } else if (id == R.id.iv_qq) {
            // The service entry opens a confirm dialog instead of swapping content: confirm calls
            // goQQ and cancel only dismisses. The radio selection has already moved to this entry
            // either way.
            new AlertDialog.Builder(currentActivity).setTitle("提示").setMessage("即将跳转到QQ页面与客服沟通").setPositiveButton("确认", (dialog, which) -> goQQ()).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (id == R.id.iv_discount) {
            showDiscountViewInSideBar();
        } else if (id == R.id.iv_setting_h5) {
            showSettingH5InSideBar();
        }
    }

    /**
     * Inflates the panel layout into this view. Being focusable in touch mode lets it receive key
     * events, which onKeyDown relies on.
     */
    private void initView(Context context) {
        inflate(context, R.layout.gg_plugin_plugin_center_main, this);
        setFocusableInTouchMode(true);
        setFocusable(true);
        centerViewContainer = (RelativeLayout) findViewById(R.id.center_view_container);
        sideBarContainer = findViewById(R.id.sidebar_container);
        miniDragBarView = ((ImageView) findViewById(R.id.mini_dragbar));
        sidebarContentContainer = (RelativeLayout) findViewById(R.id.sidebar_content_container);

        // Both dialog frames are forced visible regardless of the layout's defaults.
        frameLayoutDialog = (FrameLayout) findViewById(R.id.purchase_dialog);
        frameLayoutDialog.setVisibility(VISIBLE);

        ggFrameLayoutDialog = (FrameLayout) findViewById(R.id.gg_dialog);
        ggFrameLayoutDialog.setVisibility(VISIBLE);

        // Sidebar views are created up front. The show methods create them again only if a field
        // is null (except rebate, which is always rebuilt).
        mUserProfileView = new QuickUserProfileView(context);
        activeView = new ActiveView(context);
        userGiftBagView = new UserGiftBagView(context);
        userRebateView = new UserRebateView(context);
        userGameInfoView = new UserGameInfoView(context);
        userDiscountDataView = new UserDiscountDataView(context);
        h5SettingView = new H5SettingView(context);
        entryGroup = ((RadioGroup) findViewById(R.id.entry_group));
    }

    /**
     * The drag bar gets both the drag listener and a click that opens the sidebar. Once a drag is
     * consumed in onTouch, the click does not fire.
     */
    private void initListener() {
        setOnTouchListener(dragListener);
        miniDragBarView.setOnTouchListener(dragListener);
        miniDragBarView.setOnClickListener(v -> switchShowState(ShowState.ShowManager));
        entryGroup.setOnCheckedChangeListener(this);
        // currentView points at the rebate view before anything is added, so resume events and the
        // profile refresh check see it first.
        currentView = userRebateView;
    }

    /**
     * Each entry is visible only when its config flag equals exactly 1; any other value hides it.
     * The service entry is hidden when the service number is empty, and the H5 setting entry shows
     * only when SDKCenter reports the current activity as a GG activity.
     */
    public void updateSideBar() {
        findViewById(R.id.iv_gift).setVisibility(ConfigManager.getInstance().getShowGift() == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_info).setVisibility(ConfigManager.getInstance().getShowInfo() == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_rebate).setVisibility(ConfigManager.getInstance().getShowRebate() == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_active).setVisibility(ConfigManager.getInstance().getShowActivity() == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_qq).setVisibility(TextUtils.isEmpty(ConfigManager.getInstance().getServiceQQ()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_discount).setVisibility(ConfigManager.getInstance().getShowCoupon() == 1? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_setting_h5).setVisibility(!SDKCenter.share().isGGActivity(currentActivity) ? View.GONE : View.VISIBLE);
        // The profile view is refreshed too, so updated config reaches it without reopening.
        if (mUserProfileView != null) mUserProfileView.refresh();
    }

    /**
     * Center view to return to from the promotion page. It is set by showQuitPromotion and
     * consumed by centerBack.
     */
    private BaseFrameLayout viewBeforeQuit = null;

    /**
     * All deferred work runs on this handler. removeCallbacksAndMessages(null) clears retries and
     * any queued show requests together.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        // Attaching is posted rather than run directly, so it happens after the resume callback
        // returns.
        mainHandler.post(() -> addInWindowManager());

        // If the login page was current, it is posted again so it is re-added to the center area.
        if (currentView != null && currentView == loginView) {
            showLoginInCenter(false);
        }
        // Only a current view that implements ListenResume is told about the resume.
        if (currentView != null && currentView instanceof ListenResume) {
            UtilLog.logAE("send resume event to " + currentView.getClass().getSimpleName());
            ((ListenResume) currentView).onActivityResume();
        }
    }

    public void onActivityPaused(Activity activity) {
        // Pending posts are cleared first, so a queued 100 ms retry cannot re-add the panel after
        // the removal runs.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(() -> removeFloatWindow());
        // Pause notifications run right away, not posted, while removal of the window is deferred.
        notifySidebarPause();
        notifyCenterViewPause();
    }

    public void notifySidebarPause() {
        // Only children that are BaseFrameLayout get onPause; other views in the container are
        // skipped.
        for (int i = 0; i < sidebarContentContainer.getChildCount(); i++) {
            View view = sidebarContentContainer.getChildAt(i);
            if (view instanceof BaseFrameLayout) {
                ((BaseFrameLayout) view).onPause();
            }
        }
    }

    public void notifyCenterViewPause() {
        for (int i = 0; i < centerViewContainer.getChildCount(); i++) {
            View view = centerViewContainer.getChildAt(i);
            if (view instanceof BaseFrameLayout) {
                ((BaseFrameLayout) view).onPause();
            }
        }
    }

    public void onActivityDestroy(Activity activity) {
        // Clearing the activity makes any addInWindowManager that is still queued return early.
        currentActivity = null;
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(() -> removeFloatWindow());
    }

    private void removeFloatWindow() {
        // Removal errors are ignored, for example when the panel is not attached or no window
        // manager has been cached yet.
        try {
            currentWindowManager.removeViewImmediate(this);
        } catch (Exception ignore) {
        }
        // The view is also detached from any ordinary parent, so a later addView does not fail
        // because the view already has a parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void addInWindowManager() {
        UtilLog.logAE("addInWindowManager");
        if (currentActivity == null) {
            return;
        }
        //必须保证Activity活着
        if (Build.VERSION.SDK_INT >= 17 && currentActivity.isDestroyed()) {
            return;
        }
        //必须保证Activity已经开始渲染
        if (currentActivity.getWindow().getDecorView().getWidth() == 0) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(() -> addInWindowManager(), 100);
            UtilLog.logAE("展示悬浮窗：" + "Activity异常，100ms后重试:", this.toString());
            return;
        }
        setVisibility(View.VISIBLE);
        // switchShowState posts its work to this view, so the stored state's visibility and layout
        // are applied once the view is attached.
        switchShowState(currentShowState);
        try {
            // The window manager is cached from the first activity that gets this far and reused
            // afterwards.
            if (currentWindowManager == null) {
                currentWindowManager = currentActivity.getWindowManager();
            }
            //先移除
            removeFloatWindow();
            //token恢复为null
            currentLayoutParams.token = null;
            // Adding right after the removal above prevents an already-added error when resume
            // repeats without a pause in between.
            currentWindowManager.addView(this, currentLayoutParams);
            UtilLog.logAE("展示悬浮窗：" + "完成:", this.toString());
        } catch (Exception e) {
            // Any failure to add clears pending work and schedules another attempt in 100 ms, with
            // no limit on retries.
            UtilLog.logAE("展示悬浮窗：" + "异常，100ms后重试:", this.toString(), e.getMessage());
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(() -> addInWindowManager(), 100);
        }
    }

    /**
     * ShowDrag shows only the mini drag bar, ShowManager shows the sidebar, and ShowCenter shows
     * the centered container.
     */
    public enum ShowState {ShowDrag, ShowManager, ShowCenter}

    /**
     * Puts the configured service number into the chat URI and starts a VIEW intent. If no app can
     * handle it, startActivity throws and the catch shows a toast instead.
     */
    private void goQQ() {
        try {
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s", ConfigManager.getInstance().getServiceQQ());
            currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            UtilToast.show("未安装手QQ或安装的版本不支持！");
        }
    }

    /**
     * New position is the start position plus the finger displacement, clamped to 0..width and
     * 0..height. Example: x 800 with delta 200 and width 900 gives 1000, clamped to 900; x 100
     * with delta -150 gives -50, clamped to 0.
     */
    private void updateLayout(int startX, int startY, int currentX, int currentY, int width, int height) {
        currentLayoutParams.x = Math.min(width, Math.max(0, currentX + startX));
        currentLayoutParams.y = Math.min(height, Math.max(0, currentY + startY));
        updateLayout(currentLayoutParams);
    }

    /**
     * setLayoutParams comes first so that getLayoutParams below returns this same object. Example:
     * a y of 0 with a 60 px status bar is raised to 60, which keeps the panel below the bar.
     */
    private void updateLayout(WindowManager.LayoutParams params) {
        setLayoutParams(params);
        params.y = Math.max(params.y, CommonUtils.getAndroidStatusBarHeight(getContext()));
        try {
            // Update errors are ignored, such as when the view is not attached to the window.
            currentWindowManager.updateViewLayout(this, params);
        } catch (Exception ignore) {
        }
        currentLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
    }

    /**
     * fullWidth and fullHeight are the largest allowed x and y, computed at touch down. x and y
     * hold the window position at touch down, and startX and startY the raw touch point at touch
     * down.
     */
    private class DragListener implements OnTouchListener {
        private boolean isDraged = false;
        private int fullHeight;
        private int fullWidth;
        private int x;
        private int y;
        private int touchX;
        private int touchY;
        private int startX;
        private int startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isHandle = false;
            // Movement below the slop counts as a tap. Example: a 120 px drag bar gives a 30 px
            // slop.
            int touchSlop = miniDragBarView.getWidth() / 4;
            touchX = (int) event.getRawX();
            touchY = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The allowed range is the decor size minus the size of what is showing.
                    // Example: a 1080 px wide decor with a 120 px drag bar in ShowDrag gives a
                    // maximum x of 960.
                    fullWidth = currentActivity.getWindow().getDecorView().getRight() - currentActivity.getWindow().getDecorView().getLeft();
                    fullHeight = currentActivity.getWindow().getDecorView().getBottom() - currentActivity.getWindow().getDecorView().getTop();
                    if (currentShowState == ShowState.ShowDrag) {
                        fullWidth -= miniDragBarView.getWidth();
                        fullHeight -= miniDragBarView.getHeight();
                    } else {
                        fullWidth -= getWidth();
                        fullHeight -= getHeight();
                    }
                    isDraged = false;
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    //保存最新的位置
                    x = currentLayoutParams.x;
                    y = currentLayoutParams.y;
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Once dragging, each move places the window at the down position plus the
                    // total displacement. Dragging starts only after the slop is reached on either
                    // axis, and never in ShowCenter.
                    if (isDraged) {
                        updateLayout(x, y, touchX - startX, touchY - startY, fullWidth, fullHeight);
                    } else if (Math.abs(touchX - startX) >= touchSlop || Math.abs(touchY - startY) >= touchSlop) {
                        if (currentShowState != ShowState.ShowCenter) {
                            isDraged = true;
                        }
                    }
                    // Moves are consumed only while dragging, so small jitters still reach the
                    // child views.
                    isHandle = isDraged;
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // Returning true after a drag consumes the up event, which keeps the drag
                    // bar's click from firing.
                    isHandle = isDraged;
                    isDraged = false;
                    if (Math.abs(touchX - startX) < touchSlop && Math.abs(touchY - startY) < touchSlop) {//没有移动
                        // A tap in ShowManager collapses the panel to the drag bar, unless the tap
                        // falls in the top-left rectangle the size of the sidebar content.
                        if (currentShowState == ShowState.ShowManager && !(event.getX() < sidebarContentContainer.getWidth() && event.getY() < sidebarContentContainer.getHeight())) {
                            switchShowState(ShowState.ShowDrag);
                        }
                    }
                }
                break;
                // Outside touches arrive because of FLAG_WATCH_OUTSIDE_TOUCH. In ShowManager they
                // collapse the panel to the drag bar, and they are always reported as handled.
                case MotionEvent.ACTION_OUTSIDE:
                    if (currentShowState == ShowState.ShowManager) {
                        switchShowState(ShowState.ShowDrag);
                    }
                    return true;
            }
            return isHandle;
        }
    }

    public void switchShowState(final ShowState to) {
        // Posted to the view, so it runs after any pending show calls. Calling it with the current
        // state still re-applies visibility and layout.
        post(() -> {
            boolean change = false;
            UtilLog.logAE(toString(), "switchShowState:", prevShowState + "--> " + currentShowState + " --> ", to);
            if (currentShowState != to) {
                prevShowState = currentShowState;
                change = true;
                currentShowState = to;
            }
            // All three parts are hidden first, then exactly one is shown.
            miniDragBarView.setVisibility(GONE);
            centerViewContainer.setVisibility(GONE);
            sideBarContainer.setVisibility(GONE);
            if (to == ShowState.ShowCenter) {
                centerViewContainer.setVisibility(VISIBLE);
                // Only on an actual change, and only once the view has window layout params.
                // Before attaching, the static params are left as they are.
                if (change && getLayoutParams() != null) {
                    currentLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
                    currentLayoutParams.gravity = Gravity.CENTER;
                    currentLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    currentLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    //记录位置
                    prevX = currentLayoutParams.x;
                    prevY = currentLayoutParams.y;
                    //定位到中心
                    currentLayoutParams.y = currentLayoutParams.x = 0;
                }
            } else {
                // Position is restored only when leaving ShowCenter, so switching between drag bar
                // and sidebar keeps the current position.
                if (change && prevShowState == ShowState.ShowCenter && getLayoutParams() != null) {
                    currentLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
                    currentLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    currentLayoutParams.x = prevX;
                    currentLayoutParams.y = prevY;
                }
                if (to == ShowState.ShowManager) {
                    sideBarContainer.setVisibility(VISIBLE);
                } else {
                    miniDragBarView.setVisibility(VISIBLE);
                }
            }
            // Always pushes the params to the window, which also applies the status-bar minimum on
            // y.
            updateLayout(currentLayoutParams);
            invalidate();
            onShowStateChanged(to);
        });
    }

    /**
     * If nothing is checked when the sidebar opens, the setting entry is selected. That fires
     * onCheckedChanged, which shows the profile view.
     */
    private void onShowStateChanged(ShowState showState) {
        if (showState == ShowState.ShowManager) {
            if (entryGroup != null && entryGroup.getCheckedRadioButtonId() == -1) {
                entryGroup.check(R.id.iv_setting);
            } else if (entryGroup == null) {
                UtilLog.logAE("没有初始化好 entryGroup 无法自动选中");
            }
            // The profile is refreshed only when the current view is the profile view.
            if (currentView instanceof QuickUserProfileView) SDKCenter.share().refreshUserProfileView();
        }
    }

    private void setSideBarContentView(BaseFrameLayout view, Bundle bundle) {

        String name = view == null ? "null" : view.getClass().getSimpleName();

        UtilLog.logAE("setSideBarContentView ", currentActivity, name);
        // currentView is set before switching state, so onShowStateChanged sees the new view.
        currentView = view;
        sidebarContentContainer.removeAllViews();
        sidebarContentContainer.addView(view);
        // onStart runs after the view is added to the container.
        view.onStart(bundle);
        switchShowState(ShowState.ShowManager);
    }

    /**
     * Posts the swap to the main thread and reuses the existing view, creating one only when the
     * field is null.
     */
    public void showDiscountViewInSideBar() {
        mainHandler.post(() -> {
            if (userDiscountDataView == null) {
                userDiscountDataView = new UserDiscountDataView(getContext());
            }
            setSideBarContentView(userDiscountDataView, null);
        });
    }

    private H5SettingView h5SettingView;

    /**
     * Same lazy reuse as the other sidebar views. This entry is visible only when updateSideBar
     * found a GG activity.
     */
    private void showSettingH5InSideBar() {
        mainHandler.post(() -> {
            if (h5SettingView == null) {
                h5SettingView = new H5SettingView(getContext());
            }
            setSideBarContentView(h5SettingView, null);
        });
    }

    /**
     * The active view is reused, so its state survives switching between entries.
     */
    public void showActiveViewInSideBar() {
        mainHandler.post(() -> {
            if (activeView == null) {
                activeView = new ActiveView(getContext());
            }
            setSideBarContentView(activeView, null);
        });
    }

    /**
     * The gift bag view is reused across entries and created only if missing.
     */
    public void showUserGiftBagInSideBar() {
        mainHandler.post(() -> {
            if (userGiftBagView == null) {
                userGiftBagView = new UserGiftBagView(getContext());
            }
            setSideBarContentView(userGiftBagView, null);
        });
    }

    /**
     * The game info view is reused across entries and created only if missing.
     */
    public void showUserGameInfoInSideBar() {
        mainHandler.post(() -> {
            if (userGameInfoView == null) {
                userGameInfoView = new UserGameInfoView(getContext());
            }
            setSideBarContentView(userGameInfoView, null);
        });
    }

    public void showUserProfileInSideBar() {
        mainHandler.post(() -> {
            if (mUserProfileView == null) {
                mUserProfileView = new QuickUserProfileView(getContext());
            }
            // The profile data is refreshed through SDKCenter before the view is shown.
            SDKCenter.share().refreshUserProfileView();
            setSideBarContentView(mUserProfileView, null);
        });
    }

    public void showUserRebateInSideBar() {
        // Unlike the other entries, the rebate view is rebuilt on every call and the field is
        // replaced.
        mainHandler.post(() -> setSideBarContentView(userRebateView = new UserRebateView(getContext()), null));
    }

    /**
     * Callers post this to the main thread; centerBack calls it directly. The view is detached
     * from any old parent first, so a reused view such as the login page or viewBeforeQuit can be
     * added again.
     */
    public void setCenterView(BaseFrameLayout view, Bundle bundle) {
        String name = view == null ? "null" : view.getClass().getSimpleName();
        UtilLog.logAE("setCenterView", currentActivity, name);
        currentView = view;
        centerViewContainer.removeAllViews();
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        centerViewContainer.addView(view);
        view.onStart(bundle);
        switchShowState(ShowState.ShowCenter);
    }

    /**
     * 显示登录页面
     */
    public void showLoginInCenter(boolean fromExit) {
        // The login view is reused. When fromExit is true, reShow runs on it before it is added
        // again.
        mainHandler.post(() -> {
            if (loginView == null) {
                loginView = new LoginView(getContext());
            }
            if (fromExit) {
                loginView.reShow();
            }
            setCenterView(loginView, null);
        });
    }

    /**
     * 显示绑定手机号界面
     */
    public void showBindPhoneInCenter(int type, String token, String tip) {
        mainHandler.post(() -> {
            // These three values reach the view only through this Bundle in onStart.
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putString("token", token);
            bundle.putString("tip", tip);
            // A new view each time: the view reads type, token and tip only in its first onStart.
            mBindPhoneView = new BindPhoneView(getContext());
            setCenterView(mBindPhoneView, bundle);
        });
    }

    /**
     * 显示实名认证界面
     */
    public void showCertifactionInCenter(String token, String tip) {
        mainHandler.post(() -> {
            // The token and tip reach the view only through this Bundle in onStart.
            Bundle bundle = new Bundle();
            bundle.putString("token", token);
            bundle.putString("tip", tip);
            // New each time: the view reads this login's token only in its first onStart.
            mUserCertificationView = new UserCertificationLayout(getContext());
            setCenterView(mUserCertificationView, bundle);
        });
    }

    public void showPayViewInCenter(PayParams params) {
        // A new pay view is created on every call, and the pay params reach it as a Bundle in
        // onStart.
        mainHandler.post(() -> setCenterView(new GGPayView(getContext()), params.toBundle()));
    }

    public void showGGCoinRecordInCenter() {
        // A new record view is created on every call, with no Bundle.
        mainHandler.post(() -> setCenterView(new GGCoinRecordView(getContext()), null));
    }

    public void showGGCoinViewInCenter() {
        // A new coin view is created on every call, with no Bundle.
        mainHandler.post(() -> setCenterView(new GGCoinView(getContext()), null));
    }

    public void showQuitPromotion() {
        //如果当前page已经是 兜底页 或者 未展示中心弹窗  则 不记录
        if (currentView instanceof PromotionView || currentShowState != ShowState.ShowCenter) {
            //do nothing
        } else {
            // The state is read before the posted switch runs, so it reflects what is on screen
            // now. Repeated back presses on a promotion page keep the earlier return target.
            viewBeforeQuit = currentView;
        }
        mainHandler.post(() -> {
            // A new promotion page is created each time and replaces the center content.
            setCenterView(new PromotionView(getContext()), null);
        });
    }

    public void refreshUserProfile() {
        // Does nothing until a profile view exists.
        if (mUserProfileView == null) return;
        mUserProfileView.refresh();
    }

    public void centerBack() {
        // With no saved page, the panel falls back to the sidebar. Otherwise the saved page is
        // shown again and cleared, so a second back goes to the sidebar.
        if (viewBeforeQuit == null) {
            switchShowState(ShowState.ShowManager);
        } else {
            setCenterView(viewBeforeQuit, null);
            viewBeforeQuit = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always shows the promotion page first. Forwarding to the activity then depends on
        // the suffix of the configured command, and other suffixes are not forwarded.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitPromotion();//显示兜底页
            String cmd = ConfigManager.getInstance().getGameMainActName();
            if (TextUtils.isEmpty(cmd))
                return super.onKeyDown(keyCode, event);
            // A ".keyback.pass.this" command does not end with ".keyback.pass", so the three
            // checks never overlap.
            if (cmd.endsWith(".keyback.pass")) {
                currentActivity.onKeyDown(keyCode, event);
            } else if (cmd.endsWith(".keyback.pass.this")) {
                // Forwarded only when the command starts with the current activity's class name.
                if (cmd.startsWith(currentActivity.getClass().getName())) {
                    currentActivity.onKeyDown(keyCode, event);
                }
            } else if (cmd.endsWith(".keyback.block.this")) {
                //对应游戏MainActivity 锁住back
                if (cmd.startsWith(currentActivity.getClass().getName())) {
                    //do nothing
                } else {//游戏其他Activity
                    // Example: "com.game.MainActivity.keyback.block.this" blocks back in
                    // com.game.MainActivity and forwards it in any other activity.
                    currentActivity.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String toString() {
        // Gives a stable, identity-based tag for the logs, such as "ManagerView@1a2b3c",
        // independent of any overridden hashCode.
        return this.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }
}
