/*
 * Shows the user's rebate rules and profile header, and swaps apply, history and detail subviews
 * into an overlay container. Work is split between a background handler (workHandler) and a UI
 * handler (mainUiHandler): backgroundHandleMsg fetches or reads data and posts it back under the
 * same message code, and uiHandleMsg updates the widgets. initData binds the list adapter, then
 * queues the rule request and a profile read; each attach to a window queues another profile read.
 * Rule texts land in beanList, which RuleAdapter reads directly. Each show method clears the
 * overlay, builds a fresh subview, wires its callbacks and calls its onStart.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.RebateRuleEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserRebateView extends BaseFrameLayout implements View.OnClickListener, LoadingView.LoadingListener {

    /**
     * Message codes shared by both handlers, so backgroundHandleMsg and uiHandleMsg must switch on
     * the same constants for a request to reach its UI step.
     */
    private static final int GET_USER_PROFILE = 1;
    private static final int GET_REBATE = 0;
    private ImageView headerIcon;
    private TextView userName;
    private ImageButton ibRebateApply,ibRebateHistory;
    private LoadingView loadingView;
    private ListView lvRebate;
    private RuleAdapter ruleAdapter;
    /**
     * Rule texts shown one per row; replaced by a new list reference when a successful response
     * arrives, and empty until then.
     */
    private List<String> beanList = new ArrayList<>();
    /**
     * rebate_container holds the main rules page; rebate_apply_container is the overlay, which
     * holds at most one subview because every show method clears it before adding.
     */
    private RelativeLayout  rebate_container, rebate_apply_container;
    private UserRebateApplyView userRebateApplyView;
    private UserRebateHistoryView rebateHistoryView;
    private UserRebateDetailView rebateDetailView;

    public UserRebateView(Context context) {
        super(context);
    }

    public UserRebateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserRebateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Queues the rule request on the worker; the result comes back through uiHandleMsg. Used by
     * initData and retry.
     */
    public void loadData(){
        workHandler.obtainMessage(GET_REBATE).sendToTarget();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_user_rebate_layout;
    }

    @Override
    public void initView() {
        headerIcon = (ImageView) findViewById(R.id.header_icon);
        headerIcon.setImageResource(R.drawable.gg_plugin_header_avatar);
        headerIcon.setImageResource(R.drawable.gg_plugin_header_avatar);
        userName = (TextView) findViewById(R.id.user_name);
        ibRebateApply = (ImageButton) findViewById(R.id.ib_rebate_apply);
        ibRebateHistory = (ImageButton) findViewById(R.id.ib_rebate_history);
        loadingView = (LoadingView) findViewById(R.id.wait_view);
        rebate_container = (RelativeLayout) findViewById(R.id.rebate_container);
        lvRebate = (ListView) findViewById(R.id.lv_rebate);
        rebate_apply_container = (RelativeLayout) findViewById(R.id.rebate_apply_container);
    }

    @Override
    public void initData() {
        // The adapter is created before the first request is queued, because uiHandleMsg calls
        // notifyDataSetChanged on it when rules arrive.
        ruleAdapter = new RuleAdapter();
        lvRebate.setAdapter(ruleAdapter);
        loadData();
        if (workHandler != null) {
            workHandler.obtainMessage(GET_USER_PROFILE).sendToTarget();
        }
    }

    @Override
    public void initListener() {
        ibRebateApply.setOnClickListener(this);
        ibRebateHistory.setOnClickListener(this);

    }

    /**
     * Returns to the main page; removing the overlay's views drops the last subview, so the next
     * show method starts from a new instance.
     */
    private void showRebate() {
        rebate_apply_container.setVisibility(GONE);
        rebate_container.setVisibility(VISIBLE);
        rebate_apply_container.removeAllViews();
    }
    /**
     * Hides the main page and shows a new apply view whose back callback returns to the main page;
     * onStart runs after the view is added to the overlay.
     */
    private void showRebateApplyView(){
        rebate_apply_container.setVisibility(VISIBLE);
        rebate_apply_container.removeAllViews();
        rebate_container.setVisibility(GONE);
        userRebateApplyView = new UserRebateApplyView(getContext());
        userRebateApplyView.setOnRebateApplyListener(new UserRebateApplyView.onRebateApplyListener() {
            @Override
            public void onBackViewListener() {
                showRebate();
            }
        });
        rebate_apply_container.addView(userRebateApplyView);
        userRebateApplyView.onStart(null);
    }
    /**
     * Each call builds a new history view, so its data is loaded again every time it is shown.
     * Back returns to the main page, onDetail opens the detail view for that id, and onRetry opens
     * the apply view.
     */
    private void showRebateHistoryView(){
        rebate_apply_container.setVisibility(VISIBLE);
        rebate_apply_container.removeAllViews();
        rebate_container.setVisibility(GONE);
        rebateHistoryView = new UserRebateHistoryView(getContext());
        rebateHistoryView.setOnRebateHistoryListener(new UserRebateHistoryView.OnRebateHistoryListener() {
            @Override
            public void onBack() {
                showRebate();
            }

            @Override
            public void onDetail(int id) {
                showRebateDetailView(id);
            }

            @Override
            public void onRetry() {
                showRebateApplyView();
            }
        });
        rebate_apply_container.addView(rebateHistoryView);
        rebateHistoryView.onStart(null);
    }
    /**
     * The id is handed to the detail view under the key "uid" in its onStart bundle. Its back
     * callback rebuilds the history view rather than restoring the previous one.
     */
    private void showRebateDetailView(int id){
        rebate_apply_container.removeAllViews();
        rebate_apply_container.setVisibility(VISIBLE);
        rebate_container.setVisibility(GONE);
        rebateDetailView = new UserRebateDetailView(getContext());
        rebateDetailView.setOnRebateBackListener(new UserRebateDetailView.onRebateBackListener() {

            @Override
            public void onBackViewListener() {
                showRebateHistoryView();
            }
        });
        rebate_apply_container.addView(rebateDetailView);
        Bundle bundle=new Bundle();
        bundle.putInt("uid",id);
        rebateDetailView.onStart(bundle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_rebate_apply) {
            showRebateApplyView();
        } else if (id == R.id.ib_rebate_history) {
            showRebateHistoryView();
        }
    }

    /**
     * Drops any profile read still queued on the worker once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        workHandler.removeMessages(GET_USER_PROFILE);

    }

    /**
     * Queues a profile read on every attach, so the header reflects the profile stored at that
     * moment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (workHandler != null) {
            workHandler.obtainMessage(GET_USER_PROFILE).sendToTarget();
        }
    }

    @Override
    public void backgroundHandleMsg(Message workMsg) {
        switch (workMsg.what) {
            case GET_REBATE:
                try {
                    // Posts to the rule endpoint with no parameters; a non-null response is parsed
                    // as a JSON object into RebateRuleEntity.
                    String rs = HttpRequester.getInstance().post("/api/v3/order/rebate_rule", null);
                    RebateRuleEntity msgEntity = null;
                    if (rs != null) {
                        msgEntity = new RebateRuleEntity(new JSONObject(rs));
                    }
                    mainUiHandler.obtainMessage(GET_REBATE, msgEntity).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(GET_REBATE, null).sendToTarget();
                }
                break;
            case GET_USER_PROFILE:
                // The profile is forwarded as the message object, but uiHandleMsg reads
                // ConfigManager again instead of using it.
                GameTokenEntity.DataBean.ProfileBean profile = ConfigManager.getInstance().getUserProfile();
                mainUiHandler.obtainMessage(GET_USER_PROFILE, profile).sendToTarget();
                break;
        }
    }

    @Override
    public void uiHandleMsg(Message uiMsg) {
        switch (uiMsg.what) {
            case GET_REBATE:
                try {
                    // The loading view is switched to SUCCESS first, whether or not the rules
                    // arrived.
                    loadSuccess();
                    RebateRuleEntity msgEntity = (RebateRuleEntity) uiMsg.obj;
                    if (msgEntity != null) {
                        if (msgEntity.getRc() == 0) {
                            // The adapter reads the beanList field on every call, so assigning the
                            // new list and notifying is enough to redraw the rows.
                            beanList = msgEntity.getData().getRebate_rules();
                            ruleAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // falls through: the profile is refreshed after the rules as well
            case GET_USER_PROFILE:
                // Reading ConfigManager here lets the GET_REBATE path, which carries no profile,
                // refresh the header too. An empty nickname or avatar URL leaves the current text
                // or image in place.
                GameTokenEntity.DataBean.ProfileBean profile = ConfigManager.getInstance().getUserProfile();
                if (profile != null) {
                    if (!TextUtils.isEmpty(profile.getNickname())) {
                        userName.setText(profile.getNickname());
                    }
                    if (!TextUtils.isEmpty(profile.getAvatarUrl())) {
                        CommonUtils.loadImage(profile.getAvatarUrl(), headerIcon);
                    }
                }
                break;
        }


    }
    @Override
    public void resetView() {

    }
    @Override
    public void loadSuccess() {
        loadingView.setLoadStatus(LoadingView.LoadStatus.SUCCESS);

    }

    @Override
    public void loading() {
        loadingView.setLoadStatus(LoadingView.LoadStatus.LOADING);

    }

    @Override
    public void retry() {
        loadData();
        loading();
    }
    @Override
    public void noMsg() {
        loadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG);

    }




    /**
     * One row per string in beanList; each row's item id is its position.
     */
    private class RuleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = holder.mItem;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvTitle.setText(beanList.get(position));
            return view;
        }
    }

    /**
     * Inflates the row layout with no parent in its constructor, so getView can return mItem
     * directly as a new row.
     */
    private class ViewHolder {

        private View mItem;
        private TextView tvTitle;
        public ViewHolder(){
            mItem = LayoutInflater.from(getContext()).inflate(R.layout.gg_plugin_user_rebate_rule_item, null);
            tvTitle = (TextView) mItem.findViewById(R.id.tv_title);

        }
    }
}
