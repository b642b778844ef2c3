/*
 * Shows the activity tasks fetched from the server next to the user's avatar and nickname, and
 * lets the user claim task awards, bind an account, join the daily sign-in task and sign in. Each
 * network call is queued as a message on workHandler; backgroundHandleMsg posts the request,
 * parses the JSON reply into a bean and sends it under the same request code to mainUiHandler,
 * whose uiHandleMsg updates the list, adapter and loading view. The sign-info request is the
 * exception: its result is only stored in signInfoListBean, which onClick reads later to open the
 * SignInView overlay through a WindowManager. Clicks reach onClick from the adapter, which tags
 * each row's state button with its ActiveInfo.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.JOSdk;
import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.interfaces.DexInterface;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.entity.ActiveInfo;
import com.ixtatec.assistant.josdk.core.plugin.entity.ActivityInfoListBean;
import com.ixtatec.assistant.josdk.core.plugin.entity.BaseInfoBean;
import com.ixtatec.assistant.josdk.core.plugin.entity.SignInfo;
import com.ixtatec.assistant.josdk.core.plugin.entity.SignInfoListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as loading-retry listener, click listener for every row button, and sign listener for the
 * SignInView overlay.
 */
public class ActiveView extends BaseFrameLayout implements LoadingView.LoadingListener, android.view.View.OnClickListener, SignInView.SignListener {

    /**
     * Log prefix of the simple class name plus a space.
     */
    private static final String tag = ActiveView.class.getSimpleName() + " ";

    /**
     * Request codes are used both as workHandler message types and as the matching mainUiHandler
     * result types, so each value must stay distinct (0 to 6, with request_sign_info = 1 declared
     * further down).
     */
    private static final int request_content_code = 0;
    private static final int request_get_points = 2;
    private static final int request_get_mod = 3;
    private static final int request_get_binds_points = 6;
    private static final int request_sign = 4;
    private static final int request_receive_sign_task = 5;
    /**
     * Task code of the daily sign-in entry; onClick and the adapter give it its own button texts
     * and flow.
     */
    private static final String SIGN_UP_CODE = "daily_attendance";

    private ListView lv_active;
    private ActiveAdapter adapter;
    private View bindPhoneView;
    private FrameLayout fl_container;
    /**
     * Rows shown by the adapter; replaced as a whole on each successful activity query and edited
     * in place when an award or bind succeeds.
     */
    private final List<ActiveInfo> list = new ArrayList<ActiveInfo>();
    private ImageView header_icon;
    private TextView user_name;//当前登陆用户信息


    /**
     * The map is filled here although it is declared lower in the class; Java runs all field
     * initializers before this body.
     */
    public ActiveView(Context context) {
        super(context);
        // Icons per task code; codes not listed fall back to plugin_active_icon_2 when the list
        // loads.
        map.put("bind_gg_account", R.drawable.plugin_active_icon_1);
        map.put("expense_award_points", R.drawable.plugin_active_icon_2);
        map.put("expense_award_mods", R.drawable.plugin_active_icon_3);
        map.put("daily_attendance", R.drawable.plugin_active_icon_4);

        isSignViewVisible=false;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.plugin_active_pluginview_layout;
    }


    /**
     * Covers the list while loading and offers retry; retry() reloads through loadData.
     */
    private LoadingView loading_view;

    @Override
    public void initView() {
        lv_active = (ListView) findViewById(R.id.lv_active);
        adapter = new ActiveAdapter();
        lv_active.setAdapter(adapter);
        loading_view = (LoadingView) findViewById(R.id.loading_view);
        loading_view.setRetryListener(this);
        fl_container = (FrameLayout) findViewById(R.id.fl_container);

        //用户头像以及账户信息
        header_icon = (ImageView) findViewById(R.id.header_icon);
        user_name = (TextView) findViewById(R.id.user_name);

    }

    /**
     * Profile reading is guarded so a failure only skips the header and the activity load still
     * starts.
     */
    @Override
    public void initData() {
        try {
            DexInterface.loadImage(SDKCenter.share().getUserProfile().optString("avatarUrl"), header_icon);
            user_name.setText(SDKCenter.share().getUserProfile().optString("nickname"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadData();
    }

    @Override
    public void initListener() {
    }

    /**
     * Queues the activity list and the sign-info requests together; the full-screen loader only
     * appears when no rows are shown yet, so a refresh of a filled list runs without covering it.
     */
    private void loadData() {
        if (list.size() == 0) {
            loading_view.setVisibility(VISIBLE);
            loading_view.setLoadStatus(LoadingView.LoadStatus.LOADING);
        }
        // Both messages go to workHandler in this order; only the first one produces a UI message.
        workHandler.obtainMessage(request_content_code).sendToTarget();
        workHandler.obtainMessage(request_sign_info).sendToTarget();
    }

    /**
     * Runs the result of each background request; every case treats a null bean as a failed
     * request or parse and a non-zero rc as a server refusal whose message is toasted.
     */
    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {
            case request_get_points://查询领取金币情况
                UtilLog.logAE("查询获取金币结果");
                loading_view.setVisibility(GONE);
                BaseInfoBean pointsResult = (BaseInfoBean) msg.obj;

                if (pointsResult == null) {
                    UtilToast.show("没有获取领取积分信息");
                    return;
                }
                //还没有绑定gg帐号
                if (pointsResult.getRc() == 1010) {
                    UtilToast.show(pointsResult.getMsg());
                    // Only the first bind_gg_account entry opens the bind view; if the list has
                    // none, the toast is the only feedback.
                    for (ActiveInfo activeInfo : list) {
                        if (bind_gg_account.equals(activeInfo.taskCode)) {
                            gotoBindPhone(activeInfo);
                            return;
                        }
                    }
                    return;
                }
                if (pointsResult.getRc() != 0) {
                    UtilToast.show(pointsResult.getMsg());
                } else {
                    // On success the expense_award_points row moves to progress 2, which the
                    // adapter shows as the claimed, disabled state.
                    String activityDesc = "";
                    for (ActiveInfo activeInfo : list) {
                        if (expense_award_points.equals(activeInfo.taskCode)) {
                            activeInfo.taskProgress = 2;
                            activityDesc = activeInfo.activityDesc;
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    UtilLog.logAE("[" + activityDesc + "] 请求任务获取金币, 成功!");
                    if (!TextUtils.isEmpty(pointsResult.getMsg())) {
                        UtilToast.show(pointsResult.getMsg());
                    }
                }
                break;

            case request_get_binds_points://直接查询获取绑定信息

                UtilLog.logAE("获取绑定积分信息");
                loading_view.setVisibility(GONE);
                BaseInfoBean bindPointsResult = (BaseInfoBean) msg.obj;

                if (bindPointsResult == null) {
                    UtilToast.show("没有获取领取绑定积分信息");
                    return;
                }

                // Success marks the bind_gg_account row as claimed and asks SDKCenter to refresh
                // the user profile view, since binding changes the account shown there.
                if (bindPointsResult.getRc() == 0) {
                    String activityDesc = "";
                    for (ActiveInfo activeInfo : list) {
                        if (bind_gg_account.equals(activeInfo.taskCode)) {
                            activeInfo.taskProgress = 2;
                            activityDesc = activeInfo.activityDesc;
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    UtilLog.logAE("获取绑定积分信息: " + activityDesc);
                    SDKCenter.share().refreshUserProfileView();
                    if (!TextUtils.isEmpty(bindPointsResult.getMsg())) {
                        UtilToast.show(bindPointsResult.getMsg());
                    }
                } else {
                    UtilToast.show(bindPointsResult.getMsg());
                }
                break;
            case request_get_mod://请求获取MOD码
                loading_view.setVisibility(GONE);
                BaseInfoBean modResult = (BaseInfoBean) msg.obj;

                if (modResult == null) {
                    UtilToast.show("没有获取领取mod信息");
                    return;
                }

                //还没有绑定gg帐号
                if (modResult.getRc() == 1010) {
                    UtilToast.show(modResult.getMsg());
                    // Same rc 1010 handling as the points case: toast, then open the bind view for
                    // the first bind_gg_account entry.
                    for (ActiveInfo activeInfo : list) {
                        if (bind_gg_account.equals(activeInfo.taskCode)) {
                            gotoBindPhone(activeInfo);
                            return;
                        }
                    }
                    return;
                }

                // Success marks the expense_award_mods row as claimed; a failure leaves its
                // progress unchanged so it can be tried again.
                if (modResult.getRc() == 0) {
                    String activityDesc = "";
                    for (ActiveInfo activeInfo : list) {
                        if (expense_award_mods.equals(activeInfo.taskCode)) {
                            activeInfo.taskProgress = 2;
                            activityDesc = activeInfo.activityDesc;
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    UtilLog.logAE("[" + activityDesc + "]请求获取mod任务, 成功!");
                    if (!TextUtils.isEmpty(modResult.getMsg())) {
                        UtilToast.show(modResult.getMsg());
                    }

                } else {
                    UtilToast.show(modResult.getMsg());
                }
                break;
            case request_content_code:
                UtilLog.logAE("查询活动");
                ActivityInfoListBean activityInfoListBean = (ActivityInfoListBean) msg.obj;

                // A failed refresh keeps the rows already shown; only with an empty list does it
                // toast and switch the loading view to retry.
                if (activityInfoListBean == null || activityInfoListBean.getRc() != 0) {
                    if (list.size() == 0) {
                        String msgStr = "";
                        if (activityInfoListBean == null) {
                            msgStr = "没有获取活动信息";
                        } else {
                            msgStr = activityInfoListBean.getMsg();
                        }
                        UtilToast.show(msgStr);
                        loading_view.showRetry();
                    }
                    return;
                }
                loading_view.setVisibility(GONE);
                // The list is cleared before refilling so rows from an earlier query never stay
                // next to new ones.
                list.clear();
                list.addAll(activityInfoListBean.getData().getActivityInfo());
                // Sorts by taskProgress ascending; for progresses 2, 0 and 1 the rows come out in
                // order 0, 1, 2, so tasks still to do come before claimable and claimed ones.
                // Equal progresses keep the server order, as Collections.sort is stable.
                Collections.sort(list, new Comparator<ActiveInfo>() {

                    @Override
                    public int compare(ActiveInfo lhs, ActiveInfo rhs) {
                        return lhs.taskProgress - rhs.taskProgress;
                    }
                });


                for (ActiveInfo activeInfo : list) {
                    // Icon lookup by task code; for example a task code not in the map, say
                    // "share_game", gets plugin_active_icon_2.
                    activeInfo.imgId = map.containsKey(activeInfo.taskCode) ? map.get(activeInfo.taskCode) : R.drawable.plugin_active_icon_2;
                }

                UtilLog.logAE("查询到: " + list.size() + " 条活动");
                adapter.notifyDataSetChanged();
                break;
            // Joining the sign task only changes server state, so success reloads the list and
            // sign info for the row and overlay to pick it up.
            case request_receive_sign_task://领取签到任务结果
                BaseInfoBean signResult = (BaseInfoBean) msg.obj;
                UtilLog.logAE("领取签到任务的结果: " + signResult);
                if (signResult == null) {
                    UtilToast.show("没有获取领取签到任务结果信息");
                    return;
                }
                if (signResult.getRc() != 0) {
                    UtilToast.show(signResult.getMsg());
                } else {
                    loadData();
                }
                break;
            case request_sign:
                //对签到进行结果查询
                UtilLog.logAE("查询签到");
                // Result of the sign request started from the overlay by onSignClick.
                BaseInfoBean baseInfoBean = (BaseInfoBean) msg.obj;
                if (baseInfoBean == null) {
                    UtilToast.show("没有获取签到结果信息");
                    return;
                }

                if (baseInfoBean.getRc() != 0) {
                    UtilToast.show(baseInfoBean.getMsg());
                } else {
                    // info is the SignInfo passed to onSignClick before the request was queued; it
                    // is set to 2 and the overlay redraws from it.
                    info.taskProgress = 2;
                    signInView.refreshSignState();
                    if (!TextUtils.isEmpty(baseInfoBean.getMsg())) {
                        UtilToast.show(baseInfoBean.getMsg());
                    }
                    UtilLog.logAE("查询签到结果: " + baseInfoBean.getMsg());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void resetView() {

    }

    private static final String expense_award_points = "expense_award_points";
    //签到信息
    private SignInfoListBean signInfoListBean = null;
    /**
     * Task code to drawable id, filled in the constructor and read when the activity list loads.
     */
    private final Map<String, Integer> map = new HashMap<String, Integer>();
    private static final String bind_gg_account = "bind_gg_account";
    private static final String expense_award_mods = "expense_award_mods";
    private static final int request_sign_info = 1;
    /**
     * Window manager of the activity that was current when the overlay last opened; onCancel and
     * onStart use this same instance.
     */
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private SignInView signInView;
    //签到信息
    private SignInfo info;
    
    /**
     * True while the overlay is meant to be shown; onStart uses it to put the overlay back after
     * the window lost it, and onCancel clears it.
     */
    private boolean isSignViewVisible;

    /**
     * Runs each network request for a message from workHandler and posts the parsed bean, or null
     * on any exception, to mainUiHandler under the same code.
     */
    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what) {
            case request_content_code:
                try {
                    // No request body is sent for the activity list.
                    String content = HttpRequester.getInstance().post("/api/v3/activity/get_activities", null);
                    ActivityInfoListBean activityInfoListBean = new ActivityInfoListBean(new JSONObject(content));
                    mainUiHandler.obtainMessage(request_content_code, activityInfoListBean).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(request_content_code, null).sendToTarget();
                }

                break;
            case request_get_points://领取金币
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The three award requests share one endpoint and differ only in the taskCode
                    // field of the JSON body.
                    jsonObject.put("taskCode", "expense_award_points");
                    String content = HttpRequester.getInstance().post("/api/v3/activity/receive_award", jsonObject.toString());
                    BaseInfoBean baseInfoBean = new BaseInfoBean(new JSONObject(content));
                    mainUiHandler.obtainMessage(request_get_points, baseInfoBean).sendToTarget();
                } catch (Exception e) {

                    e.printStackTrace();
                    mainUiHandler.obtainMessage(request_get_points, null).sendToTarget();
                }
                break;
            case request_get_mod://领取mod码
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("taskCode", "expense_award_mods");
                    String content = HttpRequester.getInstance().post("/api/v3/activity/receive_award", jsonObject.toString());
                    BaseInfoBean baseInfoBean = new BaseInfoBean(new JSONObject(content));
                    mainUiHandler.obtainMessage(request_get_mod, baseInfoBean).sendToTarget();
                } catch (Exception e) {

                    e.printStackTrace();
                    mainUiHandler.obtainMessage(request_get_mod, null).sendToTarget();
                }

                break;
            case request_sign://签到
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The sign request carries the accumulated play time from getGammingTime as
                    // playTime.
                    jsonObject.put("playTime", getGammingTime());
                    String content = HttpRequester.getInstance().post("/api/v3/activity/user_game_sign", jsonObject.toString());
                    BaseInfoBean baseInfoBean = new BaseInfoBean(new JSONObject(content));
                    mainUiHandler.obtainMessage(request_sign, baseInfoBean).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(request_sign, null).sendToTarget();
                }
                break;
            // Unlike the other cases this posts nothing back; a failure leaves signInfoListBean at
            // its earlier value, null if it never loaded.
            case request_sign_info:
                try {
                    String content = HttpRequester.getInstance().post("/api/v3/activity/get_user_sign", null);
                    signInfoListBean = new SignInfoListBean(new JSONObject(content));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case request_receive_sign_task://领取签到任务
                try {
                    // Joining the sign task sends no body; the reply goes to the
                    // request_receive_sign_task UI case.
                    String content = HttpRequester.getInstance().post("/api/v3/activity/join_game_sign", null);
                    BaseInfoBean baseInfoBean = new BaseInfoBean(new JSONObject(content));
                    mainUiHandler.obtainMessage(request_receive_sign_task, baseInfoBean).sendToTarget();
                } catch (Exception e) {

                    e.printStackTrace();
                    mainUiHandler.obtainMessage(request_receive_sign_task, null).sendToTarget();
                }
                break;
            case request_get_binds_points://领取绑定后获取积分信息
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("taskCode", "bind_gg_account");
                    String content = HttpRequester.getInstance().post("/api/v3/activity/receive_award", jsonObject.toString());
                    BaseInfoBean baseInfoBean = new BaseInfoBean(new JSONObject(content));
                    mainUiHandler.obtainMessage(request_get_binds_points, baseInfoBean).sendToTarget();
                } catch (Exception e) {

                    e.printStackTrace();
                    mainUiHandler.obtainMessage(request_get_binds_points, null).sendToTarget();
                }
                break;
        }
    }

    /**
     * 获得游戏接入游戏的累计时间
     */
    private long getGammingTime() {
        // Value comes from JOSdk and is sent as playTime in the sign request.
        return JOSdk.getInstance().getGammingTime();
    }

    /**
     * Only the row state buttons are handled; the adapter stores each row's ActiveInfo as the
     * button tag. A disabled button gets no click, so non-sign rows only arrive here with progress
     * 0 or 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_state:
                ActiveInfo activeInfo = (ActiveInfo) v.getTag();
                if (bind_gg_account.equals(activeInfo.taskCode)) {
                    // The bind row asks for its reward when the account is already bound and
                    // otherwise opens the bind view for this row.
                    if (DexInterface.isBindGG()) {
                        gotoReceiveBindPoints();
                    } else {
                        gotoBindPhone(activeInfo);
                    }
                } else if (SIGN_UP_CODE.equals(activeInfo.taskCode)) {//签到
                    // Signing needs a bound account; without one, the bind view opens for the
                    // bind_gg_account entry.
                    if (!DexInterface.isBindGG()) {
                        UtilToast.show("当前未绑定gg账号");
                        for (ActiveInfo bindInfo : list) {
                            if (bind_gg_account.equals(bindInfo.taskCode)) {
                                gotoBindPhone(bindInfo);
                            }
                        }
                    } else {
                        // isReceiveTask false means the sign task has not been joined yet, so the
                        // first click joins it and a later click opens the detail.
                        if (!activeInfo.isReceiveTask) {//如果没有领取签到任务
                            //领取签到任务
                            workHandler.sendEmptyMessage(request_receive_sign_task);
                        } else {//已经领取玩签到任务
                            // Sign info has not arrived or failed, so it is fetched again and the
                            // user must click once more after it lands.
                            if (signInfoListBean == null) {
                                UtilToast.show("无法获取签到列表信息");
                                //重新获取一次
                                workHandler.obtainMessage(request_sign_info).sendToTarget();
                            } else {
                                gotoSignDetail();
                            }
                        }
                    }

                } else if (expense_award_points.equals(activeInfo.taskCode)) {
                    // Progress 0 means the task condition is not met yet, so only the task's
                    // reminder text is shown.
                    if (activeInfo.taskProgress == 0) {
                        UtilToast.show(activeInfo.expenseReminder);
                    } else {
                        if (!DexInterface.isBindGG()) {
                            UtilToast.show("当前未绑定gg账户");
                            for (ActiveInfo bindInfo : list) {
                                if (bind_gg_account.equals(bindInfo.taskCode)) {
                                    gotoBindPhone(bindInfo);
                                    break;
                                }
                            }
                        } else {
                            gotoReceivePoints();
                        }
                    }
                } else {
                    // Every task code not matched above, expense_award_mods included, ends here
                    // and requests the mod award.
                    if (activeInfo.taskProgress == 0) {
                        UtilToast.show(activeInfo.expenseReminder);
                    } else {
                        if (!DexInterface.isBindGG()) {
                            UtilToast.show("当前未绑定gg账户");
                            for (ActiveInfo bindInfo : list) {
                                if (bind_gg_account.equals(bindInfo.taskCode)) {
                                    gotoBindPhone(bindInfo);
                                    break;
                                }
                            }
                        } else {
                            gotoReceiveMod();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the loader and queues the mod award request; uiHandleMsg hides the loader when the
     * result arrives.
     */
    private void gotoReceiveMod() {
        loading_view.setVisibility(VISIBLE);
        loading_view.showLoading();
        workHandler.sendEmptyMessage(request_get_mod);

    }

    /**
     * Shows the loader and queues the points award request; the result is handled in the
     * request_get_points case.
     */
    private void gotoReceivePoints() {
        loading_view.setVisibility(VISIBLE);
        loading_view.showLoading();
        workHandler.sendEmptyMessage(request_get_points);

    }

    /**
     * 领取绑定后获取积分信息
     */
    private void gotoReceiveBindPoints() {
        // Queues the bind reward request, handled in the request_get_binds_points case.
        loading_view.setVisibility(VISIBLE);
        loading_view.showLoading();
        workHandler.sendEmptyMessage(request_get_binds_points);
    }


    /**
     * Opens the sign detail overlay as an application window centred on screen and sized to its
     * content, reusing one SignInView and refreshing it with the latest sign info before each add.
     */
    private void gotoSignDetail() {
        // The WindowManager comes from the activity that is current on each open; the layout params
        // are created once and lose the token of an earlier add, so the detail never goes to the
        // window of an activity that has finished since.
        wm = (WindowManager) SDKCenter.share().getCurrentActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        if (wmParams == null) {
            wmParams = new WindowManager.LayoutParams();
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            wmParams.format = PixelFormat.RGBA_8888;

            wmParams.gravity = Gravity.CENTER;
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        }
        wmParams.token = null;
        // The overlay view is created once and kept, so onStart can put back the same instance.
        if (signInView == null) {
            signInView = new SignInView(getContext());
        }
        signInView.refreshData(signInfoListBean);
        // The listener is set on every open so onCancel and onSignClick always reach this view.
        signInView.setListener(this);
        wm.addView(signInView, wmParams);
        
        // Set after the add so onStart restores the overlay only when it was shown.
        isSignViewVisible=true;
        

    }

    /**
     * Called by the overlay to close; the attached check avoids removeView on a view the window
     * manager no longer holds.
     */
    @Override
    public void onCancel() {
        if (signInView.isAttachedToWindow()) {
            wm.removeView(signInView);
        }
        isSignViewVisible=false;
    }


    /**
     * The chosen entry must be stored before queueing, since the request_sign UI case updates it
     * when the result returns.
     */
    @Override
    public void onSignClick(SignInfo signInfo) {
        info = signInfo;
        workHandler.obtainMessage(request_sign).sendToTarget();
    }


    /**
     * Shows the bind view returned by DexInterface in fl_container in place of the list; both
     * callbacks remove it and show the list again.
     */
    private void gotoBindPhone(final ActiveInfo activeInfo) {
        this.bindPhoneView = DexInterface.bindPhone(SDKCenter.getApp(), new BindPhoneLoginView.OnBindLoginViewListener() {

            @Override
            public void onLoginSuccess() {
                fl_container.removeView(bindPhoneView);
                fl_container.setVisibility(GONE);
                lv_active.setVisibility(VISIBLE);
                // After a successful bind the row moves to progress 1, which the adapter shows as
                // an enabled "领取" button, before the reload replaces the rows.
                activeInfo.taskProgress = 1;
                adapter.notifyDataSetChanged();
                UtilToast.show("change...");

                // Reloads rows and sign info, then refreshes the header from the now bound
                // profile.
                loadData();

                try {
                    DexInterface.loadImage(DexInterface.getUserProfile().optString("avatarUrl"), header_icon);
                    user_name.setText(DexInterface.getUserProfile().optString("nickname"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void cancelBindPhone() {
                // Cancel restores the list without changing any task state.
                fl_container.removeView(bindPhoneView);
                fl_container.setVisibility(GONE);
                lv_active.setVisibility(VISIBLE);
            }
        });
        // Added and shown only after the listener is built, so the callbacks can find
        // bindPhoneView.
        fl_container.addView(bindPhoneView);

        fl_container.setVisibility(VISIBLE);
        lv_active.setVisibility(GONE);
    }

    /**
     * Puts the sign overlay back if it was open and has no parent, using the window manager and
     * params from the last gotoSignDetail, then hands loadData to onViewInited.
     */
    @Override
    public void onStart(Bundle savedInstanceState) {
        super.onStart(savedInstanceState);

        if (signInView != null && signInView.getParent() == null&&isSignViewVisible) {
            wm.addView(signInView, wmParams);
        }

        onViewInited(() -> loadData());
    }


    /**
     * Reloads rows and header each time this view is attached, but not before initView has run
     * (lv_active still null) or while the bind view hides the list.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lv_active != null && lv_active.getVisibility() == VISIBLE) {
            loadData();
            try {
                DexInterface.loadImage(DexInterface.getUserProfile().optString("avatarUrl"), header_icon);
                user_name.setText(DexInterface.getUserProfile().optString("nickname"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    public void loadSuccess() {

    }

    @Override
    public void loading() {

    }

    /**
     * Retry from the loading view simply runs the whole load again.
     */
    @Override
    public void retry() {
        loadData();
    }

    @Override
    public void noMsg() {

    }


    /**
     * Binds each ActiveInfo to a row; rows and their ViewHolder are reused through convertView.
     */
    public class ActiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, since the list has no stable id field.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its child views looked up once; a recycled row brings its
            // holder back from its tag.
            if (convertView == null) {
                convertView = inflate(getContext(), R.layout.plugin_active_item_layout, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_active_name = (TextView) convertView.findViewById(R.id.tv_active_name);
                holder.tv_active_desc = (TextView) convertView.findViewById(R.id.tv_active_desc);
                holder.bt_state = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ActiveInfo activeInfo = list.get(position);
            holder.iv_icon.setImageResource(activeInfo.imgId);
            // Names and descriptions are rendered as HTML.
            holder.tv_active_name.setText(Html.fromHtml(activeInfo.activityName));
            holder.tv_active_desc.setText(Html.fromHtml(activeInfo.activityDesc));
            // The sign row maps progress 2 to "已签到", 100 to "已完成" and anything else to "签到", and
            // its button is always enabled so the detail can be opened again.
            if (SIGN_UP_CODE.equals(activeInfo.taskCode)) {
                holder.bt_state.setText(activeInfo.taskProgress == 2 ? "已签到" : (activeInfo.taskProgress == 100 ? "已完成" : "签到"));
                holder.bt_state.setEnabled(true);//按钮设置为可用
            } else {
                // Other rows map 2 to "已领取", 1 to "领取", 0 to "去完成" and any other value also to
                // "已领取"; for example progress 3 shows "已领取" and is disabled by the next line.
                holder.bt_state.setText(activeInfo.taskProgress == 2 ? "已领取" : (activeInfo.taskProgress == 1 ? "领取" : (activeInfo.taskProgress == 0 ? "去完成" : "已领取")));
                holder.bt_state.setEnabled(activeInfo.taskProgress == 1 || activeInfo.taskProgress == 0);
            }
            // The button carries its ActiveInfo, which onClick reads back with getTag.
            holder.bt_state.setTag(activeInfo);
            holder.bt_state.setOnClickListener(ActiveView.this);
            return convertView;
        }


    }

    /**
     * Holds the looked-up child views of one row so a recycled row skips findViewById.
     */
    public class ViewHolder {
        /**
         * 活动图标
         */
        public ImageView iv_icon;
        /**
         * 活动名称
         */
        public TextView tv_active_name;
        /**
         * 活动描述
         */
        public TextView tv_active_desc;
        /**
         * 活动操作按钮
         */
        public TextView bt_state;


    }
}
