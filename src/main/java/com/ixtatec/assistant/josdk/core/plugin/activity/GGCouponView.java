/*
 * Shows the user's coupons in a list that is loaded once, when the view is created. onCreate binds
 * the views and calls initData, which sets the loader to LOADING and queues GET_GAME_COUPONS on a
 * private HandlerThread. backgroundHandleMsg posts to the coupon endpoint, parses the reply into a
 * GetDiscountEntity and passes it to mainUiHandler. uiHandleMsg then fills mCoupons, which the
 * inner UserDiscountAdapter reads, and sets the loader to SUCCESS or NOMSG. The worker thread
 * starts when the view is constructed and is stopped by resetView.
 */
package com.ixtatec.assistant.josdk.core.plugin.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.plugin.entity.GetDiscountEntity;
import com.ixtatec.assistant.josdk.core.plugin.widget.BaseFrameLayout;
import com.ixtatec.assistant.josdk.core.plugin.widget.LoadingView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GGCouponView extends BaseFrameLayout {
    /**
     * Message code used by both handlers: the worker runs the request for it and the main handler
     * applies the result, so the two switch statements must agree on it.
     */
    private static final int GET_GAME_COUPONS = 1;
    private ListView lvUserDiscount;
    private UserDiscountAdapter mUserDiscountAdapter;

    /**
     * The thread is started in its own initializer so that it is alive when workHandler's
     * initializer asks for its looper; getLooper on a thread that was never started returns null.
     */
    protected HandlerThread handlerThread = new HandlerThread(getClass().getName()) {
        {
            start();
        }
    };
    /**
     * Field initializers run in textual order, so this field must stay below handlerThread.
     */
    protected Handler workHandler = new Handler(handlerThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            backgroundHandleMsg(msg);
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * results posted here run on that thread, where views may be touched.
     */
    protected Handler mainUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            uiHandleMsg(msg);
        }
    };
    /**
     * Backing list for the adapter; it is written only in initListView, on mainUiHandler's thread,
     * and is read by the adapter during layout.
     */
    private final List<GetDiscountEntity.DataBean.CouponsBean> mCoupons = new ArrayList<>();

    private LoadingView mLoadingView;

    public GGCouponView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_discount_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void initView() {
        lvUserDiscount = findViewById(R.id.lv_user_discount);
        mLoadingView = findViewById(R.id.loading_view);
        findViewById(R.id.iv_back).setOnClickListener(v -> SDKCenter.share().showManagerView());
    }

    @Override
    public void initData() {
        // The request is queued before the adapter exists. Its result comes back through
        // mainUiHandler's queue, so when onCreate runs on that handler's thread, initListView
        // cannot run until the adapter below has been set.
        initUserDiscountData();
        mUserDiscountAdapter = new UserDiscountAdapter();
        lvUserDiscount.setAdapter(mUserDiscountAdapter);
    }

    private void initUserDiscountData() {
        if(workHandler != null) {
            // Loading is shown before the message is queued so it stays visible during the
            // request; each outcome later replaces it with SUCCESS or NOMSG.
            mLoadingView.setLoadStatus(LoadingView.LoadStatus.LOADING);
            workHandler.obtainMessage(GET_GAME_COUPONS).sendToTarget();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_GAME_COUPONS:
                try {
                    // Runs on the worker thread, which keeps the blocking network call off the UI
                    // thread; the post sends no body.
                    String content = HttpRequester.getInstance().post("/sdk/get_user_coupons", null);
                    GetDiscountEntity getDiscountEntity = new GetDiscountEntity(new JSONObject(content));
                    // The parsed entity travels as msg.obj to uiHandleMsg, so the worker never
                    // touches views itself.
                    mainUiHandler.obtainMessage(GET_GAME_COUPONS, getDiscountEntity).sendToTarget();
                } catch (Exception e) {
                    // A network or JSON failure ends loading as NOMSG; the change is handed to
                    // runOnUiThread rather than made from this thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG);
                        }
                    });
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_GAME_COUPONS:
                initListView(msg);
                break;
        }
    }

    /**
     * Runs on detach. The worker only serves the load queued by the first onStart, so it ends
     * here once the messages already due are handled.
     */
    @Override
    public void resetView() {
        handlerThread.quitSafely();
    }

    private void initListView(Message msg) {
        try {
            GetDiscountEntity getDiscountEntity = (GetDiscountEntity) msg.obj;
            int rc = getDiscountEntity.getRc();
            // The list is shown only when rc is 0 and the coupon list is present and not empty. A
            // non-zero rc, missing data or an empty list all show NOMSG and leave any earlier rows
            // as they were.
            if (rc == 0
                    && getDiscountEntity.getData() != null
                    && getDiscountEntity.getData().getCoupons() != null
                    && !getDiscountEntity.getData().getCoupons().isEmpty()) {
                // Clearing first replaces the rows instead of appending, so a second response
                // cannot duplicate them.
                mCoupons.clear();
                mCoupons.addAll(getDiscountEntity.getData().getCoupons());
                mUserDiscountAdapter.notifyDataSetChanged();
                mLoadingView.setLoadStatus(LoadingView.LoadStatus.SUCCESS);
            } else {
                mLoadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG);
            }
        } catch (Exception e) {
            // Covers a msg.obj that is not a GetDiscountEntity, or a getter that throws, so a bad
            // result still moves the loader off LOADING.
            mLoadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG);
        }
    }

    /**
     * Reads mCoupons directly, so it reflects changes to the list only after notifyDataSetChanged.
     */
    public class UserDiscountAdapter extends BaseAdapter {

        /**
         * Holder for the row being bound; getView reassigns it at the start of every call, so it
         * carries no state from one row to the next.
         */
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return mCoupons.size();
        }

        @Override
        public Object getItem(int position) {
            return mCoupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means a fresh row: it is inflated, its views are looked up once
            // and kept in the tag. A recycled row reuses that holder.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.gg_user_discount_item, null);
                viewHolder = new ViewHolder();
                viewHolder.discount_money_content = (TextView) convertView.findViewById(R.id.discount_money_content);
                viewHolder.discount_special_type = (TextView) convertView.findViewById(R.id.discount_special_type);
                viewHolder.discount_desc = (TextView) convertView.findViewById(R.id.discount_desc);
                viewHolder.discount_money_root = (RelativeLayout) convertView.findViewById(R.id.discount_money_root);
                viewHolder.tvScope = (TextView) convertView.findViewById(R.id.tv_scope);
                viewHolder.tvCondition = (TextView) convertView.findViewById(R.id.tv_condition);
                viewHolder.tvLimit = (TextView) convertView.findViewById(R.id.tv_limit);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GetDiscountEntity.DataBean.CouponsBean couponsBean = mCoupons.get(position);
            // Kinds other than 4 get the layout's own background, as a new row has it.
            if (couponsBean.getKind() == 4) {
                viewHolder.discount_money_root.setBackgroundResource(R.drawable.gg_coupon_off);
            } else {
                viewHolder.discount_money_root.setBackgroundResource(R.drawable.gg_coupon_discount_price);
            }
            // The rebate is in fen; 1050 shows as "10.5元" and 1000 as "10元".
            viewHolder.discount_money_content.setText(String.format("%s元", BigDecimal.valueOf(couponsBean.getRebate(), 2).stripTrailingZeros().toPlainString()));
            // Every text is set on each bind so that a recycled row keeps none of the previous
            // coupon's text.
            viewHolder.discount_desc.setText(couponsBean.getTitle());
            viewHolder.tvScope.setText(couponsBean.desc1);
            viewHolder.discount_special_type.setText(couponsBean.condition);
            viewHolder.tvCondition.setText(couponsBean.longestCondition);
            viewHolder.tvLimit.setText(couponsBean.validPeriod);
            return convertView;
        }
    }

    /**
     * One instance per inflated row, stored as that row's tag.
     */
    public static class ViewHolder {
        TextView discount_money_content;
        TextView discount_desc;
        TextView discount_special_type;
        RelativeLayout discount_money_root;
        TextView tvScope;
        TextView tvCondition;
        TextView tvLimit;
    }
}
