/*
 * Account panel built on BaseFrameLayout. initView finds the avatar, name, phone, verification,
 * coin and coupon views. initData fills them through refresh from the profile stored in
 * ConfigManager, and refresh can be called again later. initListener wires logout, the coin and
 * coupon screens, phone change, and two long-press actions: one wipes stored user info, the other
 * shows an SDK information dialog. Coin and coupon counts are shown as styled spans built by
 * getSpan.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGCoinView;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGCouponView;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;
import com.ixtatec.assistant.josdk.core.plugin.utils.DownloadUtils;
import com.ixtatec.assistant.josdk.core.plugin.utils.NetApi;

import java.io.File;

/**
 * 快速登录后 ，显示内容
 * 包括 登录信息，更换账号，退出登录
 */
public class QuickUserProfileView extends BaseFrameLayout {
    private static final int GET_USER_PROFILE = 0;
    private TextView tvAuthStatus;
    private TextView tvPhoneNumber;


    private TextView tv_coins_count;
    private TextView tv_coupons_count;

    private TextView userName;
    private ImageView userIcon;

    private View ll_change_phone;


    public QuickUserProfileView(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_user_account_layout;
    }

    @Override
    public void initView() {
        userIcon = (ImageView) findViewById(R.id.header_icon);
        // A default avatar is set first so something shows before refresh loads the profile's
        // avatar URL.
        userIcon.setImageResource(R.drawable.gg_plugin_header_avatar);
        userName = (TextView) findViewById(R.id.user_name);
        tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_num);
        tvAuthStatus = (TextView) findViewById(R.id.tv_auth_status);


        tv_coins_count = (TextView) findViewById(R.id.tv_coins_count);
        tv_coupons_count = (TextView) findViewById(R.id.tv_coupons_count);
        ll_change_phone = findViewById(R.id.ll_change_phone);


    }

    @Override
    public void initData() {
        setBindPhoneVisibleState();
        // refresh returns early while userName is null, so the fields only fill once initView has
        // looked up the views.
        refresh();
    }

    @Override
    public void initListener() {


        findViewById(R.id.tv_logout).setOnClickListener(v -> {
            SDKCenter.share().logout(true, "切换账号");
        });
        // Each tap creates a new GGCoinView, or GGCouponView below, and hands it to showCenterView
        // with a null second argument.
        findViewById(R.id.ll_coins).setOnClickListener(v -> SDKCenter.share().showCenterView(new GGCoinView(getContext()), null));

        findViewById(R.id.ll_coupon).setOnClickListener(v -> SDKCenter.share().showCenterView(new GGCouponView(getContext()), null));

        findViewById(R.id.tv_logout).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The toast appears before logOutAll runs; returning false leaves the long press
                // unhandled, so lifting the finger afterwards also delivers the normal click, and
                // the logout listener above runs too.
                UtilToast.show("用户信息已全部清除");
                ConfigManager.getInstance().logOutAll();

                return false;
            }
        });

        userName.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // One "label: value" line per entry, read from the app, the plugin file, SDKCenter
                // and ConfigManager at the moment of the press.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(String.format("游戏名称: %s\n", CommonUtils.getAppName(getContext())));
                stringBuffer.append(String.format("SDK version: %s\n", "6.9"));
                stringBuffer.append(String.format("插件 version: %s\n", CommonUtils.getApkVersion(getContext(), DownloadUtils.getPluginPath())));
                stringBuffer.append(String.format("channel: %s\n", SDKCenter.share().getChannel()));
                stringBuffer.append(String.format("gameid: %s\n", ConfigManager.getInstance().getGameID()));
                stringBuffer.append(String.format("pkgName: %s\n", SDKCenter.getApp().getPackageName()));
                stringBuffer.append(String.format("md5: %s\n", CommonUtils.getMd5ByFile(new File(DownloadUtils.getPluginPath()))));
                // Shows true or false for whether NetApi.HOST_API contains the quoted text.
                stringBuffer.append(String.format("测试: %s\n", NetApi.HOST_API.contains("444")));
                stringBuffer.append(String.format("log: %s\n", CommonUtils.isOutputLog()));

                // The dialog is built on SDKCenter's current activity, not on this view's context.
                new AlertDialog.Builder(SDKCenter.share().getCurrentActivity())
                        .setTitle("SDK").setMessage(stringBuffer.toString()).create().show();

                return false;
            }
        });


        ll_change_phone.setOnClickListener(v -> {
            SDKCenter.share().showBindPhoneView(BindPhoneView.BIND_PHONE_TYPE_CHANGE, null, null);
        });
    }

    @Override
    public void backgroundHandleMsg(Message msg) {

    }


    public void refresh() {

        UtilLog.logAE("user profile refresh: " + userName);


        // Guards calls made before initView has looked up the views.
        if (userName == null) return;

        GameTokenEntity.DataBean.ProfileBean profileBean = ConfigManager.getInstance().getUserProfile();

        // With no stored profile, the previous texts stay as they are.
        if (profileBean == null) return;

        userName.setText(profileBean.getNickname());
        tvPhoneNumber.setText(profileBean.telephone);
        // The verification text comes from ConfigManager, not from the profile bean.
        tvAuthStatus.setText(ConfigManager.getInstance().isCertificated() ? "已认证" : "未认证");

        // E.g. coins 25 gives 我的金币25个, with only "25" coloured and enlarged by getSpan.
        tv_coins_count.setText(getSpan("我的金币", String.valueOf(profileBean.coins), "个"));
        tv_coupons_count.setText(getSpan("我的代金劵", String.valueOf(profileBean.coupons), "张"));
        setBindPhoneVisibleState();
        CommonUtils.loadImage(profileBean.getAvatarUrl(), userIcon);


        UtilLog.logAE("新金币: " + profileBean.coins + ", 新代金券: " + profileBean.coupons);
    }


    @Override
    public void uiHandleMsg(Message msg) {


    }



    public void setBindPhoneVisibleState() {
        ConfigManager.getInstance().isBindGG();
    }


    private CharSequence getSpan(String preName, String con, String lastName) {

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(preName);
        spannableString.append(con);
        spannableString.append(lastName);


        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#57D1B3"));
        // The span runs from the end of preName to one before the end, so it covers exactly con
        // only when lastName is one character: 我的金币 + 25 + 个 is 7 characters, and the span is 4 to
        // 6, which is "25".
        spannableString.setSpan(colorSpan, preName.length(), spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The true argument makes 20 a size in density-independent pixels rather than raw pixels.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(20, true);
        spannableString.setSpan(absoluteSizeSpan, preName.length(), spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public void resetView() {

    }


}
