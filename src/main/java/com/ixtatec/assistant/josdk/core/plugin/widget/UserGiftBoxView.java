/*
 * Shows the user's claimed gift codes in a paged list, with copy and show-usage actions on each
 * row. onCreate posts GET_GIFT_BOX_LIST, and backgroundHandleMsg sends the current mPage to the
 * server and returns the parsed SaveNumberBoxEntity through mainUiHandler. uiHandleMsg then
 * replaces the rows for page 0 or appends them for later pages. onLoadingMore raises mPage and
 * reloads. The back icon reports to the OnBackListener, which the owner must set before it is
 * tapped.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.plugin.entity.SaveNumberBoxEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserGiftBoxView extends BaseFrameLayout implements LoadingView.LoadingListener, MyRefreshListView.OnRefreshListener {
    private static final int GET_GIFT_BOX_LIST = 1001;
    private MyRefreshListView lvGit;
    private LoadingView loadingView;

    /**
     * Rows shared by GiftBoxAdapter and the row click handlers; page 0 clears them and each later
     * page appends to them.
     */
    private List<SaveNumberBoxEntity.DataBean.RebatesBean> gpInfos = new ArrayList<>();
    private GiftBoxAdapter giftBoxAdapter;
    private TextView tvTitle;
    /**
     * Page sent with each request. It starts at 0, and only onLoadingMore changes it, by one per
     * call.
     */
    private int mPage = 0;
    private ImageView ivBack;
    /**
     * Set through setOnBackListener. The back click calls it with no null check, so it has to be
     * set before the user can tap back.
     */
    private OnBackListener mOnBackListener;


    public UserGiftBoxView(Context context) {
        super(context);
    }

    public UserGiftBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserGiftBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_user_gift_box_layout;
    }

    @Override
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvGit = (MyRefreshListView) findViewById(R.id.lv_gift_box);
        loadingView = (LoadingView) findViewById(R.id.wait_view);

    }

    @Override
    public void initData() {
        giftBoxAdapter = new GiftBoxAdapter();
        lvGit.setAdapter(giftBoxAdapter);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void initListener() {
        loadingView.setRetryListener(this);
        lvGit.setNoLoadMore();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnBackListener.onBack();
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Shows the loading state before the first page is requested.
        loading();
        loadData();
    }

    private void loadData() {
        workHandler.obtainMessage(GET_GIFT_BOX_LIST).sendToTarget();
    }

    private class ViewHolder {
        View giftItem;
        TextView tvGiftName;
        TextView tvTimeStart;
        TextView tvTimeEnd;
        TextView tvGiftAct;
        TextView tvCopy;
        TextView tvSurplus;
        TextView tvInstructions;
        TextView tvUseMethod;
        TextView tv_desc;

        public ViewHolder() {
            // Each holder inflates its own row and caches all its text views for reuse through the
            // view tag.
            this.giftItem = LayoutInflater.from(getContext()).inflate(R.layout.gg_plugin_user_gift_box_item, null);
            this.tvGiftName = (TextView) giftItem.findViewById(R.id.tv_gift_name);
            this.tvTimeStart = (TextView) giftItem.findViewById(R.id.tv_time_start);
            this.tvTimeEnd = (TextView) giftItem.findViewById(R.id.tv_time_end);
            this.tvGiftAct = (TextView) giftItem.findViewById(R.id.tv_gift_act);
            this.tvCopy = (TextView) giftItem.findViewById(R.id.tv_copy);
            this.tvSurplus = (TextView) giftItem.findViewById(R.id.tv_surplus);
            this.tvInstructions = (TextView) giftItem.findViewById(R.id.tv_instructions);
            this.tvUseMethod = (TextView) giftItem.findViewById(R.id.tv_use_method);
            this.tv_desc = (TextView) giftItem.findViewById(R.id.tv_desc);
        }
    }


    private class GiftBoxAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gpInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return gpInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // With no view to reuse, a new holder is made and tagged on its row. Otherwise the
            // holder comes back from the recycled view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = holder.giftItem;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvGiftName.setText(gpInfos.get(position).getTitle());
            // The 1000L factor makes the product a long, so a large time is scaled without int
            // overflow before formatting; for example, 1,700,000,000 becomes 1,700,000,000,000.
            holder.tvTimeStart.setText(CommonUtils.getDateMiniteToString(gpInfos.get(position).getStartTime() * 1000L));
            holder.tvTimeEnd.setText(CommonUtils.getDateMiniteToString(gpInfos.get(position).getEndTime() * 1000L));
            // The same String.valueOf text is what the copy button puts on the clipboard.
            holder.tvGiftAct.setText(String.valueOf(gpInfos.get(position).getCode()));
            holder.tvSurplus.setText(CommonUtils.getDateMiniteToString(gpInfos.get(position).getExpireAt()));
            // 不显示
            holder.tvSurplus.setVisibility(View.INVISIBLE);
            // The usage text follows the entry's select flag and not the view, so a toggled state
            // stays with its entry when rows are recycled.
            holder.tvUseMethod.setVisibility(gpInfos.get(position).isSelect() ? View.VISIBLE : View.GONE);
            holder.tv_desc.setText(gpInfos.get(position).getGameDesc());
            // Listeners are set again on every bind, so a reused row acts on the position it now
            // shows, which the listeners capture as a final value.
            holder.tvInstructions.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this entry's flag and redraws, so its usage text appears or hides.
                    gpInfos.get(position).setSelect(!gpInfos.get(position).isSelect());
                    giftBoxAdapter.notifyDataSetChanged();
                }
            });
            holder.tvCopy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.copy(getContext(), String.valueOf(gpInfos.get(position).getCode()));
                }
            });
            return convertView;
        }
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
        // Posts the request again for the current mPage, then shows loading.
        loadData();
        loading();
    }

    @Override
    public void noMsg() {
    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_GIFT_BOX_LIST:
                try {
                    JSONObject object = new JSONObject();
                    // Sends the current page. A null response, or any exception, reaches
                    // uiHandleMsg as a null entity.
                    object.put("page", mPage);
                    String retHttp = HttpRequester.getInstance().post("/api/v3/gift_package/occupyed_code", object.toString());
                    SaveNumberBoxEntity giftListEntity = null;
                    if (retHttp != null) {
                        giftListEntity = new SaveNumberBoxEntity(new JSONObject(retHttp));
                    }
                    mainUiHandler.obtainMessage(GET_GIFT_BOX_LIST, giftListEntity).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(GET_GIFT_BOX_LIST).sendToTarget();
                }
                break;
        }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_GIFT_BOX_LIST:
                try {
                    // Loading ends first, whatever the reply holds.
                    loadSuccess();
                    SaveNumberBoxEntity giftListEntity = (SaveNumberBoxEntity) msg.obj;
                    if (giftListEntity != null && giftListEntity.getRc() == 0) {
                        // Page 0 replaces the rows and any later page appends. For example, after
                        // two successful onLoadingMore calls the list holds the entries of pages
                        // 0, 1 and 2 in order.
                        if (mPage == 0) {
                            gpInfos.clear();
                            if (giftListEntity.getData().getCodes() == null || giftListEntity.getData().getCodes().isEmpty()) {
                                noMsg();
                            }
                        }
                        gpInfos.addAll(giftListEntity.getData().getCodes());
                        giftBoxAdapter.notifyDataSetChanged();
                    } else {
                        // A failed later page keeps the rows already shown and shows no RETRY
                        // state.
                        if (mPage == 0)
                            loadingView.setLoadStatus(LoadingView.LoadStatus.RETRY);
                    }
                    // Hides the load-more footer once the reply has been applied.
                    lvGit.hideFooterView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void resetView() {

    }


    @Override
    public void onDownPullRefresh() {
        // Pull-to-refresh only hides the header; it makes no request and leaves mPage unchanged.
        lvGit.hideHeaderView();
    }

    @Override
    public void onLoadingMore() {
        // mPage is raised before the post, so the request carries the next page number.
        mPage++;
        loadData();
    }

    public interface OnBackListener {
        void onBack();
    }

    public void setOnBackListener(OnBackListener listener) {
        this.mOnBackListener = listener;
    }


}
