/*
 * A promotion panel that shows an image loaded from ConfigManager's promotion image URL and offers
 * three actions. Tapping the image starts the package named in the code through its launch intent
 * when PackageManager knows that package. Otherwise it opens a fixed web address with ACTION_VIEW.
 * The cancel text calls SDKCenter.share().showManagerViewWithCheck() and the confirm text calls
 * SDKCenter.share().finish(). All setup happens in initView; the other lifecycle hooks are empty.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.widget.ImageView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

public class PromotionView extends BaseFrameLayout {


    public PromotionView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_promotion_view;
    }

    @Override
    public void initView() {


        ImageView ivPromotion = (ImageView) findViewById(R.id.iv_promotion);
        // The URL is read once when the view is set up, so a later change in ConfigManager does
        // not reach this instance.
        CommonUtils.loadImageNormal(ConfigManager.getInstance().getPromotionImgUr(), ivPromotion);

        ivPromotion.setOnClickListener(v -> {// 判断游戏平台是否安装
            // Whether the package counts as installed depends only on getPackageInfo succeeding;
            // see isPackageInstalled.
            if (isPackageInstalled("com.ixtatec.assistant", getContext().getPackageManager())) {
                PackageManager packageManager = getContext().getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage("com.ixtatec.assistant");
                getContext().startActivity(intent);
            } else {
                // 如果没有安装游戏平台，则打开游戏平台下载地址
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://promo.example"));
                // FLAG_ACTIVITY_NEW_TASK lets the view's Context start the browser even when that
                // Context is not an Activity.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(browserIntent);
            }


        });

        // 取消
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            SDKCenter.share().showManagerViewWithCheck();
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            SDKCenter.share().finish();
        });


    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void backgroundHandleMsg(Message msg) {

    }

    @Override
    public void uiHandleMsg(Message msg) {

    }

    @Override
    public void resetView() {

    }

    /* 检查应用程序是否已安装*/
    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 asks for basic package info only; the result is dropped because only whether
            // NameNotFoundException is thrown matters.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
