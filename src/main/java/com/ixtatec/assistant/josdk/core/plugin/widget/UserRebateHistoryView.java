/*
 * Lists the user's rebate applications and lets each one be opened, retried or cancelled. initData
 * may show a one-time notice and then calls loadData, which queues GET_REBATE_APPLY_HISTORY on
 * workHandler. backgroundHandleMsg posts to the rebate list endpoint and hands the parsed entity
 * to mainUiHandler as GET_HISTORY, where uiHandleMsg swaps in the new list and a fresh
 * HistoryAdapter. Cancelling a row queues GET_HISTORY_DELETE with that row's rebate id, and on
 * success uiHandleMsg reloads the whole list through loadData. beanList is the state shared
 * between the UI handler and the adapter, and back, detail and retry taps go to the
 * OnRebateHistoryListener, which must be set before any of them happen.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.entity.RebateHistoryDeleteEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.RebateHistoryEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserRebateHistoryView extends BaseFrameLayout implements LoadingView.LoadingListener,View.OnClickListener {

    /**
     * Work-side code for the list request; its answer comes back under GET_HISTORY, so one round
     * trip uses two codes, while GET_HISTORY_DELETE is used on both sides.
     */
    private static final int GET_REBATE_APPLY_HISTORY = 1001;
    private static final int GET_HISTORY = 2001;
    private static final int GET_HISTORY_DELETE = 3001;

    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivBackKnow;

    public LoadingView loadingView;
    private RelativeLayout rlDeleteNotice;

    private ListView mListview;
    private HistoryAdapter mAdapter;
    /**
     * Rows shown by HistoryAdapter; uiHandleMsg replaces the whole list on each successful load
     * rather than adding to it.
     */
    private List<RebateHistoryEntity.DataBean.RebatesBean> beanList = new ArrayList<>();

    private OnRebateHistoryListener listener;
    private TextView tvUserName;

    public UserRebateHistoryView(Context context) {
        super(context);
    }

    public UserRebateHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserRebateHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_user_rebate_apply_history_layout;
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        mListview = (ListView) findViewById(R.id.lv_rebate_history);
        loadingView = (LoadingView) findViewById(R.id.wait_view);
        rlDeleteNotice = (RelativeLayout) findViewById(R.id.rl_delete_notice);
        ivBackKnow = (ImageView) findViewById(R.id.iv_back_know);
    }

    @Override
    public void initData() {
        // The delete notice appears only while the config flag is set, and the flag is cleared at
        // once, so later calls of initData skip it.
        if (ConfigManager.getInstance().isFirst()) {
            rlDeleteNotice.setVisibility(View.VISIBLE);
            ConfigManager.getInstance().setFirst(false);
        }
        loadData();
    }

    public void loadData() {
        // Unlike retry, this does not set the loading status itself; callers that want the loading
        // state set it, as retry and the delete tap do.
        workHandler.obtainMessage(GET_REBATE_APPLY_HISTORY).sendToTarget();
    }

    @Override
    public void initListener() {
        loadingView.setRetryListener(this);
        ivBack.setOnClickListener(this);
        ivBackKnow.setOnClickListener(this);
    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_REBATE_APPLY_HISTORY:
                try {
                    String content = HttpRequester.getInstance().post("/api/v3/order/rebate_list", null);
                    RebateHistoryEntity msgEntity = null;
                    // A null response, or any exception below, sends null under GET_HISTORY, which
                    // the UI shows as retry.
                    if (content != null) {
                        msgEntity = new RebateHistoryEntity(new JSONObject(content));
                    }
                    mainUiHandler.obtainMessage(GET_HISTORY, msgEntity).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(GET_HISTORY, null).sendToTarget();
                }
                break;

            case GET_HISTORY_DELETE:
                try {
                    // msg.obj must be an Integer rebate id, as the delete tap sends; anything else
                    // throws and ends in the catch, which reports null.
                    int rebateId = (Integer) msg.obj;
                    JSONObject jsonObject = new JSONObject();
                    // Unlike the detail request, the id is sent as a string: rebate id 42 gives
                    // {"rebateId":"42"}.
                    jsonObject.put("rebateId",String.valueOf(rebateId));

                    String content = HttpRequester.getInstance().post("/api/v3/order/rebate_cancel", jsonObject.toString());
                    RebateHistoryDeleteEntity msgEntity = null;
                    if (content != null) {
                        msgEntity = new RebateHistoryDeleteEntity(new JSONObject(content));
                    }
                    mainUiHandler.obtainMessage(GET_HISTORY_DELETE, msgEntity).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(GET_HISTORY_DELETE, null).sendToTarget();
                }
                break;

        }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_HISTORY:
                try {
                    RebateHistoryEntity msgEntity = (RebateHistoryEntity) msg.obj;
                    // Only rc 0 counts as success; a null entity or any other code shows retry.
                    if (msgEntity != null && msgEntity.getRc() == 0) {
                        loadSuccess();
                        // A null rebates array keeps the old list and adapter while the status
                        // already says success.
                        if (msgEntity.getData().getRebates() != null) {
                            beanList = msgEntity.getData().getRebates();
                            // A new adapter is set each time instead of notifying the old one; it
                            // reads beanList, so the field has to be assigned first.
                            mAdapter = new HistoryAdapter();
                            mListview.setAdapter(mAdapter);
                            // An empty list is first marked success and then switched to the
                            // no-message state, so NOMSG is the status that stays.
                            if (msgEntity.getData().getRebates().isEmpty()) {
                                noMsg();
                            }
                        }
                    } else {
                        loadingView.setLoadStatus(LoadingView.LoadStatus.RETRY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case GET_HISTORY_DELETE:
                try {
                    RebateHistoryDeleteEntity msgEntity = (RebateHistoryDeleteEntity) msg.obj;
                    if (msgEntity != null) {
                        if (msgEntity.getRc() == 0) {
                            // Success reloads the full list from the server instead of removing
                            // the row locally; the loading status set by the delete tap stays
                            // until that reload answers.
                            loadData();
                        } else {
                            // When the cancel fails, the loading status is cleared and the
                            // server's message is shown. The list is not changed here.
                            loadSuccess();
                            UtilToast.show(msgEntity.getData().getShowMsg().getMsg());
                        }
                    } else {
                        // A null entity, from a null response or an exception in the request,
                        // shows retry, and the retry button reloads the list rather than repeating
                        // the cancel.
                        loadingView.setLoadStatus(LoadingView.LoadStatus.RETRY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // listener has no default, so setOnRebateHistoryListener must be called before the
                // back icon is tapped.
                listener.onBack();
                break;

            case R.id.iv_back_know:
                // Hiding the notice only affects this view; the first-run flag was already cleared
                // in initData.
                rlDeleteNotice.setVisibility(View.GONE);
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
        loadingView.setLoadStatus(LoadingView.LoadStatus.LOADING);
    }

    @Override
    public void noMsg() {
        loadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG);
    }

    public interface OnRebateHistoryListener {
        void onBack();

        /**
         * Receives the rebate id of the row whose content area was tapped.
         */
        void onDetail(int rebateId);

        void onRetry();
    }

    public void setOnRebateHistoryListener(OnRebateHistoryListener listener) {
        this.listener = listener;
    }

    private class HistoryAdapter extends BaseAdapter {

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
            // Ids are just positions, so they refer to different rebates once the list is
            // replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new holder inflates its own row layout, and the row keeps the holder as its tag so
            // recycled rows reuse the looked-up views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = holder.mItem;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Empty names and times clear the text, so a recycled row does not keep the text of
            // the item it showed before.
            if (!TextUtils.isEmpty(beanList.get(position).getGameName())) {
                holder.tvTitle.setText(beanList.get(position).getGameName());
            } else {
                holder.tvTitle.setText("");
            }

            if (!TextUtils.isEmpty(beanList.get(position).getCreateTime())) {
                holder.tvTime.setText(beanList.get(position).getCreateTime());
            } else {
                holder.tvTime.setText("");
            }

            int state = beanList.get(position).getStatus();
            // Status 1, 2 and 3 pick the check, success and fail icons, and other values keep the
            // icon the recycled row already had. The reason text is written only for status 3, and
            // llCause is hidden for every other status, so old reason text on a recycled row stays
            // out of sight.
            switch (state) {
                case 1:
                    holder.ivState.setImageResource(R.drawable.gg_plugin_rebate_state_check);
                    break;
                case 2:
                    holder.ivState.setImageResource(R.drawable.gg_plugin_rebate_state_success);
                    break;
                case 3:
                    holder.ivState.setImageResource(R.drawable.gg_plugin_rebate_state_fail);
                    if (!TextUtils.isEmpty(beanList.get(position).getReason())) {
                        holder.tvCause.setText(beanList.get(position).getReason());
                    } else {
                        holder.tvCause.setText("");
                    }
                    break;
            }

            holder.llCause.setVisibility(state == 3 ? View.VISIBLE : View.GONE);

            // Listeners are set again on every bind, so a recycled row acts on its current
            // position and not on the one it was first bound to.
            holder.tvRetry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRetry();
                }
            });

            holder.tvDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The loading status is shown before the cancel is queued; uiHandleMsg later
                    // replaces it with success, retry or the reloaded list's status.
                    loading();
                    workHandler.obtainMessage(GET_HISTORY_DELETE,beanList.get(position).getRebateId()).sendToTarget();
                }
            });

            holder.ll_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDetail(beanList.get(position).getRebateId());
                }
            });

            // Swiping is enabled only for rows with status 1, the state shown with the check icon;
            // a row with status 2 or 3 cannot be swiped.
            holder.swipLayout.setSwipeEnable(beanList.get(position).getStatus() != 1 ? false : true);
            return convertView;
        }
    }

    private class ViewHolder {
        /**
         * mItem must stay the first field, because field initializers run in order and every later
         * one looks its view up inside mItem.
         */
        private View mItem = LayoutInflater.from(getContext()).inflate(R.layout.gg_plugin_user_rebate_history_item, null);
        private TextView tvTitle = (TextView) mItem.findViewById(R.id.tv_rebate_title);
        private TextView tvTime = (TextView) mItem.findViewById(R.id.tv_rebate_time);
        private TextView tvCause = (TextView) mItem.findViewById(R.id.tv_rebate_cause);
        private TextView tvRetry = (TextView) mItem.findViewById(R.id.tv_rebate_retry);
        private TextView hideItem = (TextView) mItem.findViewById(R.id.hide_view);
        private TextView tvDelete = (TextView) mItem.findViewById(R.id.tv_delete);
        private RelativeLayout llCause = (RelativeLayout) mItem.findViewById(R.id.ll_rebate_cause);
        private ImageView ivState = (ImageView) mItem.findViewById(R.id.iv_state);
        private ImageView ivNext = (ImageView) mItem.findViewById(R.id.iv_next);
        private LinearLayout ll_content = (LinearLayout) mItem.findViewById(R.id.ll_content);
        private SwipeMenuLayout swipLayout = (SwipeMenuLayout) mItem.findViewById(R.id.scroll_view);

    }
}
