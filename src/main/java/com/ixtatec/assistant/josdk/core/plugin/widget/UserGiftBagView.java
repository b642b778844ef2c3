/*
 * Shows the game's gift packages in a list, lets the user claim one, and opens overlay views for
 * claimed codes. Requests for the gift list, a claim and the user profile are posted to
 * workHandler and handled in backgroundHandleMsg, with HttpRequester or ConfigManager. Each result
 * comes back to uiHandleMsg through mainUiHandler under the same message code. The gpInfos field
 * feeds GiftAdapter and the item click handler. A successful claim opens UserGiftCopyView with the
 * code and reloads the list, while the account-box button shows UserGiftBoxView in
 * gift_box_container until its back callback empties that container.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.GiftCopyEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.GiftListEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the LoadingView's LoadingListener: retry is called from its retry state, and
 * loadSuccess, loading and noMsg each set one load status.
 */
public class UserGiftBagView extends BaseFrameLayout implements LoadingView.LoadingListener {
    /**
     * 获取礼包列表
     */
    private static final int GET_GIFT_LIST = 0;
    /**
     * 领取激活码
     */
    private static final int LING_LOADER = 1001;

    /**
     * 获取用户信息
     */
    private static final int GET_USER_PROFILE = 3;
    private TextView tvTitle;
    private ImageView headerIcon;
    private ListView lvGit;
    private LoadingView loadingView;
    private TextView tvUserName;
    /**
     * Rows for GiftAdapter. uiHandleMsg swaps in a whole new list on each successful reply instead
     * of editing this one, and the adapter and click handler read the field on every call, so they
     * always see the current list.
     */
    private List<GiftListEntity.DataBean.GpInfosBean> gpInfos = new ArrayList<>();
    private GiftAdapter giftAdapter;
    private TextView tvSaveAccountBox;
    private IAccountBox listener;
    /**
     * Overlay views are built anew on every show call and added to gift_box_container;
     * hideContainer removes them.
     */
    private UserGiftBoxView giftBoxView;
    private UserGiftCopyView giftCopyView;
    /**
     * gift_bag_container holds the gift list; gift_box_container hosts the overlays and is set
     * GONE once hideContainer empties it.
     */
    private ViewGroup gift_bag_container;
    private ViewGroup gift_box_container;
    private int selectIndex = 0;


    public void setonAccountBoxViewListener(IAccountBox listener) {
        this.listener = listener;
    }

    public interface IAccountBox {
        void onAccountBoxClick();

        void onCopyClick(String actCode);
    }


    public UserGiftBagView(Context context) {
        super(context);
    }

    public UserGiftBagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserGiftBagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_user_gift_bag_layout;
    }

    @Override
    public void initView() {
        headerIcon = (ImageView) findViewById(R.id.header_icon);
        // The default avatar shows until a profile with an avatar URL replaces it, here in
        // initData or later in the GET_USER_PROFILE reply.
        headerIcon.setImageResource(R.drawable.gg_plugin_header_avatar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvUserName = (TextView) findViewById(R.id.user_name);
        tvSaveAccountBox = (TextView) findViewById(R.id.tv_save_account_box);
        lvGit = (ListView) findViewById(R.id.lv_gift_bag);
        loadingView = (LoadingView) findViewById(R.id.wait_view);
        tvSaveAccountBox.setVisibility(View.VISIBLE);
        gift_bag_container = (ViewGroup) findViewById(R.id.gift_bag_container);
        gift_box_container = (ViewGroup) findViewById(R.id.gift_box_container);
    }

    @Override
    public void initData() {
        tvTitle.setText("礼包");
        // Fills the name and avatar from the cached profile at once. Blank fields keep the
        // defaults, and a GET_USER_PROFILE reply after attachment applies them again.
        GameTokenEntity.DataBean.ProfileBean userProfile = ConfigManager.getInstance().getUserProfile();
        if (userProfile != null) {
            if (!TextUtils.isEmpty(userProfile.getNickname()))
                tvUserName.setText(userProfile.getNickname());
            if (!TextUtils.isEmpty(userProfile.getAvatarUrl())){
                CommonUtils.loadImage(userProfile.getAvatarUrl(),headerIcon);
            }
        }
        giftAdapter = new GiftAdapter();
        lvGit.setAdapter(giftAdapter);
        lvGit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only an unclaimed entry starts a claim. Its gift id travels as msg.obj and is
                // unboxed as an Integer in backgroundHandleMsg.
                if (!gpInfos.get(position).getOccupyed()) {
                    workHandler.obtainMessage(LING_LOADER, gpInfos.get(position).getGpId()).sendToTarget();
                    // The loading state stays on until the LING_LOADER reply calls loadSuccess,
                    // which is posted even when the request throws in the background.
                    loading();
                }

            }
        });
        tvSaveAccountBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBoxContainer();
            }
        });

    }


    @Override
    public void initListener() {
        loadingView.setRetryListener(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The loading state is set before the list request is posted, so it covers the whole wait.
        loading();
        loadData();
    }

    private void loadData() {
        workHandler.obtainMessage(GET_GIFT_LIST).sendToTarget();
    }

    private void showBoxContainer() {

        // Hides the list and adds a fresh UserGiftBoxView each time; its onBack calls
        // hideContainer, which removes it again.
        gift_bag_container.setVisibility(GONE);
        gift_box_container.setVisibility(VISIBLE);
        giftBoxView = new UserGiftBoxView(getContext());
        giftBoxView.setOnBackListener(new UserGiftBoxView.OnBackListener() {
            @Override
            public void onBack() {
                hideContainer();
            }
        });
        gift_box_container.addView(giftBoxView);
        giftBoxView.onStart(null);
    }

    private void showCopyContainer(String actCode) {
        // Adds the copy view, centred and 300dp tall, on top of whatever gift_box_container
        // already holds; its back button also calls hideContainer.
        gift_box_container.setVisibility(VISIBLE);
        giftCopyView = new UserGiftCopyView(getContext());
        giftCopyView.setActivationCode(actCode);
        giftCopyView.setOnCopyBackListener(new UserGiftCopyView.IGiftCopyBox() {
            @Override
            public void onBackClick() {
                hideContainer();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(getContext(), 300));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        gift_box_container.addView(giftCopyView, layoutParams);
        giftCopyView.onStart(null);
    }

    private void hideContainer() {
        // Removing all views drops every overlay at once, so a copy view shown over the box view
        // goes with it.
        gift_box_container.removeAllViews();
        giftBoxView = null;
        gift_box_container.setVisibility(GONE);
        gift_bag_container.setVisibility(VISIBLE);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a queued profile request is dropped, so none runs for a detached view; list and
        // claim messages stay queued.
        workHandler.removeMessages(GET_USER_PROFILE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The profile is re-read on every attach. The null check covers an attach that happens
        // before workHandler exists.
        if (workHandler != null)
            workHandler.obtainMessage(GET_USER_PROFILE).sendToTarget();
    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_GIFT_LIST:
                try {
                    JSONObject object = new JSONObject();
                    object.put("game_id", ConfigManager.getInstance().getGameID());
                    // A null HTTP result, or an exception, is posted as a null entity, and the UI
                    // shows the retry state.
                    String retHttp = HttpRequester.getInstance().post("/api/v3/gift_package/game_gift_package", object.toString());
                    GiftListEntity giftListEntity = null;
                    if (retHttp != null) {
                        giftListEntity = new GiftListEntity(new JSONObject(retHttp));
                    }
                    mainUiHandler.obtainMessage(GET_GIFT_LIST, giftListEntity).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(GET_GIFT_LIST).sendToTarget();
                }
                break;
            case LING_LOADER:
                try {
                    // msg.obj is the boxed gpId from the item click. A failure in the cast, the
                    // request or the parse still posts LING_LOADER, with a null entity.
                    int gpId = (Integer) msg.obj;
                    JSONObject object = new JSONObject();
                    object.put("gp_id", gpId);
                    String retHttp = HttpRequester.getInstance().post("/api/v3/gift_package/occupy", object.toString());
                    GiftCopyEntity giftCopyEntity = null;
                    if (retHttp != null) {
                        giftCopyEntity = new GiftCopyEntity(new JSONObject(retHttp));
                    }
                    mainUiHandler.obtainMessage(LING_LOADER, giftCopyEntity).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(LING_LOADER).sendToTarget();
                }
                break;
            case GET_USER_PROFILE:
                // Reads only the cached profile; no network request is made for this code.
                GameTokenEntity.DataBean.ProfileBean userProfile = ConfigManager.getInstance().getUserProfile();
                mainUiHandler.obtainMessage(GET_USER_PROFILE, userProfile).sendToTarget();
                break;
        }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_GIFT_LIST:
                try {
                    // The loading state is cleared first, so it ends whatever the reply holds.
                    loadSuccess();
                    GiftListEntity giftListEntity = (GiftListEntity) msg.obj;
                    // A null entity (failed request or parse) or any non-zero rc keeps the old
                    // rows and shows RETRY, whose callback runs retry.
                    if (giftListEntity != null && giftListEntity.getRc() == 0) {
                        List<GiftListEntity.DataBean.GpInfosBean> gpInfos = giftListEntity.getData().getGpInfos();
                        // A reply without gift entries counts as an empty list; the adapter is told
                        // in either case, so the list never counts rows it no longer has.
                        this.gpInfos = gpInfos != null ? gpInfos : new ArrayList<GiftListEntity.DataBean.GpInfosBean>();
                        giftAdapter.notifyDataSetChanged();
                        if (this.gpInfos.isEmpty()) {
                            noMsg();
                        }
                    } else {
                        loadingView.setLoadStatus(LoadingView.LoadStatus.RETRY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case LING_LOADER:
                try {
                    loadSuccess();
                    GiftCopyEntity giftCopyEntity = (GiftCopyEntity) msg.obj;
                    // A null entity, from a failed request or parse, only clears the loading state
                    // and tells the user nothing.
                    if (giftCopyEntity != null) {
                        if (giftCopyEntity.getRc() == 0) {
                            if (giftCopyEntity.getData() != null) {
                                String activationCode = giftCopyEntity.getData().getCode();
                                // An empty code opens nothing and skips the reload.
                                if (!TextUtils.isEmpty(activationCode)) {
                                    showCopyContainer(activationCode);
                                    // The list reloads after the code is shown, so a row the
                                    // server now marks occupied is redrawn with the gray 已领取
                                    // button.
                                    loadData();
                                }
                            }
                        } else {
                            // A non-zero rc shows the server's message as a toast, and no overlay
                            // opens.
                            UtilToast.show(giftCopyEntity.getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GET_USER_PROFILE:
                // Applies the profile read in the background. A blank nickname keeps the current
                // name text.
                GameTokenEntity.DataBean.ProfileBean userProfile = (GameTokenEntity.DataBean.ProfileBean) msg.obj;
                if (userProfile != null) {
                    if (!TextUtils.isEmpty(userProfile.getNickname()))
                        tvUserName.setText(userProfile.getNickname());
                    CommonUtils.loadImage(userProfile.getAvatarUrl(), headerIcon);
                }
                break;

        }
    }

    @Override
    public void resetView() {

    }


    private class ViewHolder {
        View giftItem;
        TextView tvGifttitle;
        TextView tvGiftContent;
        TextView tvGiftGet;

        public ViewHolder() {
            // Each holder inflates its own row view and caches its text views, so findViewById
            // runs once per row view and not on every bind.
            this.giftItem = LayoutInflater.from(getContext()).inflate(R.layout.gg_plugin_user_gift_bag_item, null);
            this.tvGifttitle = (TextView) giftItem.findViewById(R.id.tv_gift_title);
            this.tvGiftContent = (TextView) giftItem.findViewById(R.id.tv_gift_content);
            this.tvGiftGet = (TextView) giftItem.findViewById(R.id.tv_gift_get);
        }
    }

    private class GiftAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no row to reuse, so a new holder is made and
            // stored as the view's tag. A reused row gets its holder back from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = holder.giftItem;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvGiftContent.setText(gpInfos.get(position).getGpDesc());
            holder.tvGifttitle.setText(gpInfos.get(position).getGpTitle());
            // Occupied entries get a gray button reading 已领取, others a green one reading 领取. Both
            // background and text are set on every bind because a reused row may still show the
            // other state.
            if (gpInfos.get(position).getOccupyed()) {
                holder.tvGiftGet.setBackgroundResource(R.drawable.gg_plugin_bag_item_gray_shape);
            } else {
                holder.tvGiftGet.setBackgroundResource(R.drawable.gg_plugin_bag_item_green_shape);
            }
            holder.tvGiftGet.setText(gpInfos.get(position).getOccupyed() ? "已领取" : "领取");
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
        // Shows loading again and requests the list anew when the user retries from the RETRY
        // state.
        loadingView.setLoadStatus(LoadingView.LoadStatus.LOADING);
        loadData();
    }

    @Override
    public void noMsg() {
        // uiHandleMsg calls this when a successful reply holds no gifts.
        loadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG);
    }
}
