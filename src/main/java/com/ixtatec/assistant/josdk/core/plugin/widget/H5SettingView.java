/*
 * Builds a settings panel with a user header, two checkboxes and a logout action, all wired in
 * initView. Each checkbox click passes the new state to an SDKCenter callback, then re-reads the
 * stored setting from JOSdk, so the box and its label always show the value JOSdk reports rather
 * than the raw click. Logout calls SDKCenter's finish, and the remaining lifecycle hooks do
 * nothing.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.JOSdk;
import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.interfaces.DexInterface;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;

public class H5SettingView extends BaseFrameLayout {

    private CheckBox cbUseInnerGameEngine;
    private CheckBox cbIsKeepScreenOn;

    public H5SettingView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_h5_setting_view;
    }

    @Override
    public void initView() {
        View icTop = findViewById(R.id.ic_top);
        setupTop(icTop);

        cbUseInnerGameEngine = (CheckBox) findViewById(R.id.cb_is_web_view_engine);
        cbIsKeepScreenOn = (CheckBox) findViewById(R.id.cb_is_keep_screen_on);

        // Click listeners, not check-change listeners, are used, so the setChecked calls in the
        // update methods do not trigger these callbacks again.
        cbUseInnerGameEngine.setOnClickListener(v -> {
            updateGameEngine();
        });

        cbIsKeepScreenOn.setOnClickListener(v -> {
            updateKeepScreenOn();
        });

        findViewById(R.id.tv_logout).setOnClickListener(v -> {
            SDKCenter.share().finish();
        });

        // Initial states and labels come from JOSdk, not from the layout's defaults.
        updateGameEngineChecked();
        updateScreenOnChecked();
    }

    private void updateGameEngine() {
        // By the time the click listener runs, the box has already toggled, so isChecked() is the
        // user's new choice; the box is then reset from JOSdk, so it reverts if the callback did
        // not store that choice.
        SDKCenter.share().gameEngineCheckCallback(cbUseInnerGameEngine.isChecked());
        cbUseInnerGameEngine.setChecked(JOSdk.getInstance().getGameEngineCheck());
        updateGameEngineChecked();
    }

    private void updateKeepScreenOn() {
        SDKCenter.share().keepScreenOnCheckCallback(cbIsKeepScreenOn.isChecked());
        cbIsKeepScreenOn.setChecked(JOSdk.getInstance().getKeepScreenOnCheck());
        updateScreenOnChecked();
    }

    /**
     * The label names the current mode: keep_screen_on_keep when the setting is on and
     * keep_screen_on_system when it is off.
     */
    private void updateScreenOnChecked() {
        boolean isChecked = JOSdk.getInstance().getKeepScreenOnCheck();
        cbIsKeepScreenOn.setChecked(isChecked);
        if (isChecked) {
            cbIsKeepScreenOn.setText(R.string.keep_screen_on_keep);
        } else {
            cbIsKeepScreenOn.setText(R.string.keep_screen_on_system);
        }
    }

    private void updateGameEngineChecked() {
        boolean isChecked = JOSdk.getInstance().getGameEngineCheck();
        cbUseInnerGameEngine.setChecked(isChecked);
        // A checked box is labelled game_engine_web_view, an unchecked one game_engine_x5.
        if (isChecked) {
            cbUseInnerGameEngine.setText(R.string.game_engine_web_view);
        } else {
            cbUseInnerGameEngine.setText(R.string.game_engine_x5);
        }
    }

    private void setupTop(View icTop) {
        GameTokenEntity.DataBean.ProfileBean userProfile = ConfigManager.getInstance().getUserProfile();
        // Without a stored profile the header is left as the layout defines it, so the title,
        // save-account box and back button stay visible.
        if (userProfile == null) {
            return;
        }
        ImageView headIcon = (ImageView) icTop.findViewById(R.id.header_icon);
        DexInterface.loadImage(userProfile.getAvatarUrl(), headIcon);
        TextView userName = (TextView) icTop.findViewById(R.id.user_name);
        userName.setText(userProfile.getNickname());
        // With a profile, the header shows only the avatar and nickname; the title, save-account
        // box and back button are hidden.
        icTop.findViewById(R.id.tv_title).setVisibility(GONE);
        icTop.findViewById(R.id.tv_save_account_box).setVisibility(GONE);
        icTop.findViewById(R.id.iv_back).setVisibility(GONE);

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
}
