/*
 * Shows the signed-in user's avatar and nickname above a list of coupons from the server, and
 * claims a coupon when its row is tapped. Requests go to workHandler by message code and are
 * handled in backgroundHandleMsg, which posts the parsed entity under the same code to
 * mainUiHandler for uiHandleMsg. The coupon list is fetched in initData, again on each attach to a
 * window, and again after a claim succeeds, so a claimed row is redrawn from the server's state.
 * mCoupons is the one list that both the adapter and the click listener index into.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.ixtatec.assistant.josdk.core.plugin.entity.GetDiscountEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.GetFreeCouponEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDiscountDataView extends BaseFrameLayout{

    private ImageView headerIcon;
    private TextView tvUserName;
    private ListView lvUserDiscount;
    private GetDiscountEntity mGetDiscountEntity;
    /**
     * Rows shown by the adapter; refilled in place with clear then addAll rather than reassigned,
     * because the adapter and the click listener both read this same list object.
     */
    private List<GetDiscountEntity.DataBean.CouponsBean> mCoupons = new ArrayList<>();
    private UserDiscountAdapter mUserDiscountAdapter;
    /**
     * Each code is used for the request to workHandler and again for the reply to mainUiHandler,
     * so both handlers switch on the same values.
     */
    private static final int GET_GAME_COUPONS = 1;
    private static final int GET_FREE_COUPON = 2;

    public UserDiscountDataView(Context context) {
        super(context);
    }

    public UserDiscountDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDiscountDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what){
            case GET_GAME_COUPONS:
                try {
                    // Posts with no body. A null response sends no reply, so the screen keeps what
                    // it last showed; a JSON parse error is printed and also sends nothing.
                    String responseData = HttpRequester.getInstance().post("/sdk/get_game_coupons",null);
                    if(responseData !=null){
                        GetDiscountEntity getDiscountEntity = new GetDiscountEntity(new JSONObject(responseData));
                        mainUiHandler.obtainMessage(GET_GAME_COUPONS,getDiscountEntity).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case GET_FREE_COUPON:
                // The id comes from collectDiscountData and is sent as the JSON body {"couponId":
                // id}.
                String couponId = (String) msg.obj;
                if(couponId !=null){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("couponId",couponId);
                        String responseFreeCoupon = HttpRequester.getInstance().post("/api/v3/ly/get_free_coupon",jsonObject.toString());
                        if(responseFreeCoupon!=null) {
                            GetFreeCouponEntity getFreeCouponEntity = new GetFreeCouponEntity(new JSONObject(responseFreeCoupon));
                            mainUiHandler.obtainMessage(GET_FREE_COUPON, getFreeCouponEntity).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        GetFreeCouponEntity getFreeCouponEntity;
        switch (msg.what){
            case GET_GAME_COUPONS:
                // rc 0 replaces the rows with the server's coupons and redraws; any other rc keeps
                // the old rows and toasts the message inside the data.
                mGetDiscountEntity = (GetDiscountEntity) msg.obj;
                int rc = mGetDiscountEntity.getRc();
                if(rc ==0){
                    mCoupons.clear();
                    mCoupons.addAll(mGetDiscountEntity.getData().getCoupons());
                    mUserDiscountAdapter.notifyDataSetChanged();
                }else{
                    UtilToast.show(mGetDiscountEntity.getData().getShowMsg().getMsg());
                }

                //设置头像和昵称
                GameTokenEntity.DataBean.ProfileBean userProfile = ConfigManager.getInstance().getUserProfile();
                // The header is filled on every coupon reply, whatever the rc. An empty nickname
                // or avatar URL leaves that view as it was, so the default avatar from initView
                // stays.
                if(userProfile!=null){
                    if(!TextUtils.isEmpty(userProfile.getNickname())){
                        tvUserName.setText(userProfile.getNickname());
                    }
                    if(!TextUtils.isEmpty(userProfile.getAvatarUrl())){
                        CommonUtils.loadImage(userProfile.getAvatarUrl(),headerIcon);
                    }
                }
                break;
            case GET_FREE_COUPON:
                getFreeCouponEntity = (GetFreeCouponEntity) msg.obj;
                int rcFree = getFreeCouponEntity.getRc();
                // On success the whole list is fetched again rather than patching the tapped row,
                // so its received flag comes from the server. A failure toasts the entity's own
                // getMsg, not the one inside its data.
                if(rcFree ==0){
                    UtilToast.show(getFreeCouponEntity.getData().getShowMsg().getMsg());
                    initUserDiscountData();
                }else{
                    UtilToast.show(getFreeCouponEntity.getMsg());
                }
                break;
        }
    }

    @Override
    public void resetView() {

    }

    @Override
    public void initView() {
        headerIcon = (ImageView) findViewById(R.id.header_icon);
        headerIcon.setImageResource(R.drawable.gg_plugin_header_avatar);
        tvUserName = (TextView) findViewById(R.id.user_name);
        lvUserDiscount = (ListView) findViewById(R.id.lv_user_discount);
    }

    /**
     * Uses lvUserDiscount, so initView must have run first.
     */
    @Override
    public void initData() {
        initUserDiscountData();
        mUserDiscountAdapter = new UserDiscountAdapter();
        lvUserDiscount.setAdapter(mUserDiscountAdapter);
        lvUserDiscount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mCoupons directly, matching the adapter, which reads the same
                // list. The row's received flag is not checked here, so tapping a claimed coupon
                // still sends a request and the server's reply decides the toast.
                GetDiscountEntity.DataBean.CouponsBean couponsBean = mCoupons.get(position);
                String couponId = couponsBean.getId();
                collectDiscountData(couponId);
            }
        });
    }

    /**
     * Drops the request when there is no workHandler or no coupon id; otherwise hands the id to
     * the work side under GET_FREE_COUPON.
     */
    private void collectDiscountData(String couponId) {
        if(workHandler ==null){
            return;
        }
        if(couponId ==null){
            return;
        }
        workHandler.obtainMessage(GET_FREE_COUPON, couponId).sendToTarget();
    }

    /**
     * With no workHandler the request is simply lost, not retried later.
     */
    private void initUserDiscountData() {
        if (workHandler==null){
            return;
        }
        //请求服务器，查看是否有折扣信息
        workHandler.obtainMessage(GET_GAME_COUPONS).sendToTarget();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_user_discount_layout;
    }

    public class UserDiscountAdapter extends BaseAdapter{

        /**
         * Reassigned on every getView call, so it only holds the holder of the row being bound.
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
            // A row is inflated only when there is no recycled view; its holder is kept as the tag
            // so later binds skip the findViewById calls.
            if (convertView == null){
                convertView = View.inflate(getContext(), R.layout.gg_user_get_discount_item, null);
                viewHolder = new ViewHolder();
                viewHolder.discount_money_content = (TextView) convertView.findViewById(R.id.discount_money_content);
                viewHolder.discount_special_type = (TextView) convertView.findViewById(R.id.discount_special_type);
                viewHolder.discount_desc = (TextView) convertView.findViewById(R.id.discount_desc);
                viewHolder.use_discount_coupon = (TextView) convertView.findViewById(R.id.use_discount_coupon);
                viewHolder.discount_money_root = (RelativeLayout) convertView.findViewById(R.id.discount_money_root);
                //适用范围、使用条件、有效期
                viewHolder.tvScope = (TextView)convertView.findViewById(R.id.tv_scope);
                viewHolder.tvCondition = (TextView)convertView.findViewById(R.id.tv_condition);
                viewHolder.tvLimit = (TextView)convertView.findViewById(R.id.tv_limit);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // kind 4 gets the gg_coupon_off background, any other kind the discount-price one. The
            // amount treats getRebate as an unscaled value with two decimals: 1050 becomes 10.50,
            // stripped to 10.5 and shown as "10.5元"; 1000 becomes 10.00, stripped to 1E+1, which
            // toPlainString prints as "10".
            GetDiscountEntity.DataBean.CouponsBean couponsBean = mCoupons.get(position);
            //判断是折扣还是优惠券
            if(couponsBean.getKind()==4){
                //优惠劵
                viewHolder.discount_money_root.setBackgroundResource(R.drawable.gg_coupon_off);
            }else{
                //打折
                viewHolder.discount_money_root.setBackgroundResource(R.drawable.gg_coupon_discount_price);
            }
            //获取折扣金额显示
            viewHolder.discount_money_content.setText(String.format("%s元",BigDecimal.valueOf(couponsBean.getRebate(),2).stripTrailingZeros().toPlainString()));
            viewHolder.discount_desc.setText(couponsBean.getTitle());
            viewHolder.discount_special_type.setText(couponsBean.condition);
            viewHolder.tvCondition.setText(couponsBean.longestCondition);
            viewHolder.tvLimit.setText(couponsBean.validPeriod);
            viewHolder.tvScope.setText(couponsBean.desc1);
            // The claim button is only restyled here; taps are handled by the list's item
            // listener.
            if(couponsBean.getReceived()){
                viewHolder.use_discount_coupon.setText("已领取");
                viewHolder.use_discount_coupon.setBackgroundResource(R.drawable.gg_plugin_enter_game_grey_shape);
            }else{
                viewHolder.use_discount_coupon.setText("领取");
                viewHolder.use_discount_coupon.setBackgroundResource(R.drawable.gg_plugin_enter_game_shape);
            }
            return convertView;
        }
    }

    /**
     * Static, so it holds no reference to the outer view; its fields are set once per inflated
     * row.
     */
    public static class ViewHolder{
        TextView discount_money_content;
        TextView discount_special_type;
        TextView discount_desc;
        TextView use_discount_coupon;
        RelativeLayout discount_money_root;
        TextView tvScope;
        TextView tvCondition;
        TextView tvLimit;
    }

    /**
     * Fetches the coupons again each time the view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initUserDiscountData();
    }
}
