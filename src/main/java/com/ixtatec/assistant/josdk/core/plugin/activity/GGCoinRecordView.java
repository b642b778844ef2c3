/*
 * Shows the user's coin record list. initData puts the loading view into its loading state and
 * sends a message to the background handler. backgroundHandleMsg fetches the records over HTTP and
 * hands the parsed entity to the main handler, and uiHandleMsg copies the orders into mRecords and
 * refreshes the adapter. mRecords is shared with the adapter and is changed only in initListView.
 */
package com.ixtatec.assistant.josdk.core.plugin.activity;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.plugin.entity.CoinRecordEntity;
import com.ixtatec.assistant.josdk.core.plugin.widget.BaseFrameLayout;
import com.ixtatec.assistant.josdk.core.plugin.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GGCoinRecordView extends BaseFrameLayout {

    /**
     * Used as the message what on both the background handler and the UI handler, so both switches
     * depend on this one value.
     */
    private static final int GET_COIN_RECORDS = 1;
    private final List<CoinRecordEntity.DataBean.Record> mRecords = new ArrayList<>();
    private ListView lvUserDiscount;
    private UserDiscountAdapter mUserDiscountAdapter;
    private LoadingView mLoadingView;

    public GGCoinRecordView(Context context) {
        super(context);
    }

    @Override
    public void resetView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_act_coin_record_layout;
    }

    @Override
    public void initView() {
        lvUserDiscount = (ListView) findViewById(R.id.lv_user_discount);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        findViewById(R.id.iv_back).setOnClickListener(v -> SDKCenter.share().showManagerView());
    }

    @Override
    public void initData() {
        // The request is queued before the adapter is created. initListView calls
        // notifyDataSetChanged on mUserDiscountAdapter, so the adapter has to exist by the time
        // the reply is handled.
        initUserDiscountData();
        mUserDiscountAdapter = new UserDiscountAdapter();
        lvUserDiscount.setAdapter(mUserDiscountAdapter);
    }

    private void initUserDiscountData() {
        // Without a background handler nothing is requested, and the loading view keeps whatever
        // state it had.
        if (workHandler != null) {
            mLoadingView.setLoadStatus(LoadingView.LoadStatus.LOADING);
            workHandler.obtainMessage(GET_COIN_RECORDS).sendToTarget();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_COIN_RECORDS:
                try {
                    // The null body means the request carries no parameters. A null reply makes
                    // the JSONObject constructor throw, and that exception lands in the catch
                    // below.
                    String result = HttpRequester.getInstance().post("/api/v3/order/user_tokens_orders", null);
                    CoinRecordEntity coinRecordEntity = new CoinRecordEntity(new JSONObject(result));
                    // The what must match the case in uiHandleMsg.
                    mainUiHandler.obtainMessage(GET_COIN_RECORDS, coinRecordEntity).sendToTarget();
                } catch (Exception e) {
                    // This runs on the background handler's thread, so the status change is posted
                    // to the view's queue instead of being set directly.
                    post(() -> mLoadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG));
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_COIN_RECORDS:
                initListView(msg);
                break;
        }
    }

    private void initListView(Message msg) {
        try {
            CoinRecordEntity coinRecordEntity = (CoinRecordEntity) msg.obj;
            int rc = coinRecordEntity.getRc();
            // Success needs rc 0, non-null data and a non-empty orders list. In any other case,
            // including an empty list, the no-message state is shown and mRecords keeps its old
            // contents.
            if (rc == 0 && coinRecordEntity.getData() != null && coinRecordEntity.getData().orders != null && !coinRecordEntity.getData().orders.isEmpty()) {
                mRecords.clear();
                mRecords.addAll(coinRecordEntity.getData().orders);
                mUserDiscountAdapter.notifyDataSetChanged();
                mLoadingView.setLoadStatus(LoadingView.LoadStatus.SUCCESS);
            } else
                mLoadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG);
        } catch (Exception e) {
            // A null entity or an obj of the wrong type ends here and shows the same no-message
            // state.
            mLoadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG);
        }
    }

    public static class ViewHolder {
        TextView tvChannel, tvTime, tvCount;
    }

    public class UserDiscountAdapter extends BaseAdapter {

        /**
         * One holder field is shared by all rows and reassigned on each getView call, so it refers
         * only to the row being bound.
         */
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return mRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id, so ids follow list order and not the records
            // themselves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the item layout and stores its view lookups in a ViewHolder tag.
            // A recycled row reuses that tag instead of searching for its views again.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.gg_plugin_coins_record_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel_desc);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CoinRecordEntity.DataBean.Record record = mRecords.get(position);
            viewHolder.tvChannel.setText(record.channelDesc);
            viewHolder.tvTime.setText(record.timeDesc);
            viewHolder.tvCount.setText(record.changeDesc);

            return convertView;
        }
    }
}
