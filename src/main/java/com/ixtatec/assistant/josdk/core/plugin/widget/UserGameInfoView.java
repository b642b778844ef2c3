/*
 * Shows the user's avatar and nickname above a paged list of feed posts for a room named after the
 * app's package, and swaps the list for one post's detail view when a row is tapped. Each request
 * goes to workHandler by message code, is built and posted in backgroundHandleMsg, and its parsed
 * reply returns under the same code to uiHandleMsg through mainUiHandler. mPage is shared by both
 * sides: refresh sets it to 1, load-more raises it before asking, and a failed later page lowers
 * it again. A LoadingView shows the loading, retry, empty and success states.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.feeds.FeedsApi;
import com.ixtatec.assistant.josdk.core.feeds.bean.DynamicFeedsListBean;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.RebateApplyEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own retry listener for loadingView and refresh listener for the list, both
 * registered in initListener.
 */
public class UserGameInfoView extends BaseFrameLayout implements View.OnClickListener, LoadingView.LoadingListener
        , MyRefreshListView.OnRefreshListener {
    private ImageView headerIcon;
    private TextView tvTitle;
    private TextView userName;
    private MyRefreshListView lvGamenInfo;
    private InfoAdapter infoAdapter;
    private LoadingView loadingView;
    private String nickname;
    /**
     * Message codes; each is used for the request to workHandler and again for the reply to
     * mainUiHandler.
     */
    private static final int GET_GAME_INFO = 0;
    private static final int ROOM_DYNAMIC_LIST = 1;
    public static final int LOAD_MORE_MSG = 2;
    private static final int GET_USER_PROFILE = 3;
    /**
     * Page to ask for next, starting at 1. It is read on the work side when the ROOM_DYNAMIC_LIST
     * body is built, so it must be set before loadData is called.
     */
    private int mPage = 1;
    /**
     * Rows behind InfoAdapter; cleared only when page 1 arrives successfully, while later pages
     * append.
     */
    private List<DynamicFeedsListBean.DataBean.DynamicsBean> dataSource = new ArrayList<>();

    private OnItemClick mOnItemClick;
    /**
     * Only one of these two containers is visible at a time: the list, or one post's detail view.
     */
    private ViewGroup information_container;
    private ViewGroup information_detail_container;
    private DynamicDetailView dynamicDetailView;

    public UserGameInfoView(Context context) {
        super(context);
    }

    public UserGameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserGameInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_user_game_info_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Shows the loading state and asks for page 1, since mPage starts at 1.
        super.onCreate(savedInstanceState);
        loading();
        loadData();
    }

    @Override
    public void initView() {
        headerIcon = (ImageView) findViewById(R.id.header_icon);
        headerIcon.setImageResource(R.drawable.gg_plugin_header_avatar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        userName = (TextView) findViewById(R.id.user_name);
        lvGamenInfo = (MyRefreshListView) findViewById(R.id.lv_game_info);
        loadingView = (LoadingView) findViewById(R.id.wait_view);

        information_container = (ViewGroup)findViewById(R.id.information_container);
        information_detail_container = (ViewGroup)findViewById(R.id.information_detail_container);

    }

    @Override
    public void initListener() {
        loadingView.setRetryListener(this);
        lvGamenInfo.setOnRefreshListener(this);
    }

    @Override
    public void onDownPullRefresh() {
        // The page-1 reply clears dataSource before adding rows, so refreshed data replaces the
        // old list instead of joining it.
        mPage = 1;
        loadData();
    }

    @Override
    public void onLoadingMore() {
        // The page is bumped before the request; a failed load-more steps it back, so the next
        // attempt asks for the same page again.
        mPage++;
        loadData();
    }

    @Override
    public void initData() {
        // The profile is applied here straight from ConfigManager, then read again through the
        // work side under GET_USER_PROFILE, whose reply sets the same views.
        GameTokenEntity.DataBean.ProfileBean userProfile = ConfigManager.getInstance().getUserProfile();
        if(userProfile!=null){
            if(!TextUtils.isEmpty(userProfile.getNickname())){
                this.nickname = userProfile.getNickname();
                userName.setText(userProfile.getNickname());
            }
            if(!TextUtils.isEmpty(userProfile.getAvatarUrl())){
                CommonUtils.loadImage(userProfile.getAvatarUrl(),headerIcon);
            }
        }
        tvTitle.setText("游戏资讯");
        infoAdapter = new InfoAdapter();
        lvGamenInfo.setAdapter(infoAdapter);

        if(workHandler!=null){
            workHandler.obtainMessage(GET_USER_PROFILE).sendToTarget();
        }
    }

    @Override
    public void onClick(View v) {
        // Maps three view ids to one flag each for initClickData; any other id does nothing.
        int id = v.getId();
        if (id == R.id.tv_strategy) {
            initClickData(true,false,false);
        } else if (id == R.id.tv_server_list) {
            initClickData(false,true,false);
        } else if (id == R.id.tv_notice) {
            initClickData(false,false,true);
        }
    }

    private void initClickData(boolean isStrategy, boolean isServer, boolean isNotic) {

    }

    private void loadData() {
        workHandler.obtainMessage(ROOM_DYNAMIC_LIST).sendToTarget();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a profile read still queued; onAttachedToWindow queues a new one, so the header is
        // read again on each attach.
        workHandler.removeMessages(GET_USER_PROFILE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(workHandler!=null) {
            workHandler.obtainMessage(GET_USER_PROFILE).sendToTarget();
        }
    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what){
            case GET_GAME_INFO:
                try {
                    // A null response is passed on as a null entity, which the UI side treats as a
                    // failure; an exception is printed and sends nothing back.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gameToken", ConfigManager.getInstance().getGgToken());

                    String responseData = HttpRequester.getInstance().post("/api/v3/order/rebate_list", jsonObject.toString());
                    RebateApplyEntity msgEntity = responseData == null ? null : new RebateApplyEntity(new JSONObject(responseData));
                    mainUiHandler.obtainMessage(msg.what, msgEntity).sendToTarget();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case ROOM_DYNAMIC_LIST:

                try {
                    // Example body: with package a.b.c and mPage 2 it carries roomId "room-a.b.c",
                    // gamePkgName "a.b.c" and page 2, plus the current game token.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gameToken", ConfigManager.getInstance().getGgToken());
                    jsonObject.put("roomId", "room-" + getContext().getPackageName());
                    jsonObject.put("gamePkgName", getContext().getPackageName());
                    jsonObject.put("page", mPage);

                    String responseData = HttpRequester.getInstance().post(FeedsApi.ROOM_DYNAMIC_LIST_API, jsonObject.toString());
                    // A null response, or an exception, is passed on as a null entity, so the UI
                    // side can switch to its retry state.
                    DynamicFeedsListBean msgEntity = responseData == null ? null : new DynamicFeedsListBean(new JSONObject(responseData));
                    mainUiHandler.obtainMessage(msg.what, msgEntity).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(msg.what).sendToTarget();
                }

                break;
            case GET_USER_PROFILE:
                // Only reads the profile from ConfigManager and sends it back as is, possibly
                // null.
                GameTokenEntity.DataBean.ProfileBean userProfile = ConfigManager.getInstance().getUserProfile();
                mainUiHandler.obtainMessage(msg.what, userProfile).sendToTarget();
                break;
        }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what){
            case GET_GAME_INFO:
                try {
                    RebateApplyEntity msgEntity = (RebateApplyEntity)msg.obj;
                    // rc 0 counts as success; a null entity or any other rc shows the retry
                    // screen.
                    if (msgEntity != null && msgEntity.getRc() == 0) {
                        loadSuccess();
                        UtilToast.show(msgEntity.getData().getShowMsg().getMsg());
                    } else {
                        loadingView.setLoadStatus(LoadingView.LoadStatus.RETRY);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            case ROOM_DYNAMIC_LIST:

                try {
                    // The loading screen is cleared first for every reply, so a later noMsg or
                    // RETRY call in this block overrides it. Example: page 1 with an empty list
                    // clears dataSource, shows the empty state and still refreshes the adapter,
                    // which then shows no rows.
                    loadSuccess();
                    DynamicFeedsListBean msgEntity = (DynamicFeedsListBean) msg.obj;
                    if (msgEntity != null && msgEntity.getRc() == 0) {
                        if(mPage ==1){
                            dataSource.clear();
                            if(msgEntity.getData().getDynamics() ==null || msgEntity.getData().getDynamics().isEmpty()){
                                noMsg();
                            }
                        }
                        // A successful reply with a null list adds nothing, and on a later page
                        // mPage stays raised, so the next load-more asks for the page after it.
                        if (msgEntity.getData().getDynamics() != null) {
                            dataSource.addAll(msgEntity.getData().getDynamics());
                        }
                        infoAdapter.notifyDataSetChanged();
                        UtilToast.show(msgEntity.getData().getShowMsg().getMsg());
                    } else {
                        // A failed later page keeps the rows already loaded and shows no retry
                        // screen; its page is asked for again on the next load-more.
                        if(mPage ==1) {
                            loadingView.setLoadStatus(LoadingView.LoadStatus.RETRY);
                        } else {
                            mPage--;
                        }
                    }
                    // The load-more footer is hidden after every reply that gets this far, success
                    // or failure; an exception thrown earlier in the block skips it.
                    lvGamenInfo.hideFooterView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case GET_USER_PROFILE:
                GameTokenEntity.DataBean.ProfileBean userProfile = (GameTokenEntity.DataBean.ProfileBean) msg.obj;
                // A null profile leaves the header unchanged, and an empty nickname keeps the
                // previous name.
                if(userProfile!=null){
                    if(!TextUtils.isEmpty(userProfile.getNickname())){
                        this.nickname = userProfile.getNickname();
                        userName.setText(userProfile.getNickname());
                    }
                    CommonUtils.loadImage(userProfile.getAvatarUrl(),headerIcon);
                }
                break;
        }
    }

    private class InfoAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return dataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new ViewHolder inflates its own row in its field initializers, so creating it
            // yields the row view; the tag lets a recycled row find its holder again.
            if (convertView == null) {
                holder =new ViewHolder();
                convertView = holder.infoItem;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DynamicFeedsListBean.DataBean.DynamicsBean dynamicsBean = dataSource.get(position);
            holder.title.setText(dynamicsBean.getNickname());
            holder.tvTime.setText(dynamicsBean.getCreateTime());
            holder.tvNumber.setText(String.valueOf(dynamicsBean.getBrowseCount()));
            // The listener is replaced on every bind, so a recycled row opens the post it now
            // shows, not the one it was first built for.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfomationDetail(dynamicsBean);
                }
            });
            return convertView;
        }
    }

    private class ViewHolder{
        /**
         * Field initializers run in order, so infoItem is inflated before the fields that look up
         * views inside it; moving it below them would make those lookups fail on null.
         */
        private View infoItem = LayoutInflater.from(getContext()).inflate(R.layout.gg_plugin_user_game_info_item, null);
        private ImageView ivInfo = (ImageView) infoItem.findViewById(R.id.iv_info);
        private TextView title = (TextView) infoItem.findViewById(R.id.tv_info_title);
        private TextView tvTime = (TextView) infoItem.findViewById(R.id.tv_info_time);
        private TextView tvNumber = (TextView) infoItem.findViewById(R.id.tv_number);
    }

    private void showInfomationDetail(DynamicFeedsListBean.DataBean.DynamicsBean dynamicsBean) {
        // A fresh DynamicDetailView is built for each tap and given the post id under the key
        // "dynamicId"; its back listener brings the list back.
        information_container.setVisibility(GONE);
        information_detail_container.setVisibility(VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicId", dynamicsBean.getDynamic_id());
        dynamicDetailView = new DynamicDetailView(getContext());
        dynamicDetailView.setOnBackListener(new DynamicDetailView.OnBackListener() {
            @Override
            public void onBack() {
                showInformationList();
            }
        });
        information_detail_container.addView(dynamicDetailView);
        dynamicDetailView.onStart(bundle);
    }

    private void showInformationList() {
        // Removes the detail view so the container is empty for the next post, and drops the
        // reference so it can be released.
        information_detail_container.removeAllViews();
        dynamicDetailView = null;
        information_detail_container.setVisibility(GONE);
        information_container.setVisibility(VISIBLE);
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
        // Asks for the current mPage again, so a retry after a failed page 1 repeats page 1.
        loadData();
        loadingView.setLoadStatus(LoadingView.LoadStatus.LOADING);
    }

    @Override
    public void noMsg() {
        loadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public interface OnItemClick {
        public void onClick(DynamicFeedsListBean.DataBean.DynamicsBean dynamicsBean);
    }
}
