/*
 * Shows a gift-pack activation code with a copy button and a back icon. setActivationCode stores
 * the code, and initData writes it into the text view. The code must therefore be set before
 * initData runs, and initView must run before either so that the views exist. The copy button
 * passes the same field to CommonUtils.copy. The back icon forwards to the IGiftCopyBox given
 * through setOnCopyBackListener.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

/**
 * 用户详细礼包复制弹框view.
 */
public class UserGiftCopyView extends BaseFrameLayout {
    private static final String LING_LOADER_CODE = "LING_LOADER_CODE";
    private TextView tvGp;
    private TextView tvCopy;
    private ImageView ivBack;

    /**
     * Must be set through setOnCopyBackListener before the back icon can be tapped, since the
     * click handler calls it directly.
     */
    private IGiftCopyBox listener;
    private String activationCode;

    public UserGiftCopyView(Context context) {
        super(context);
    }

    public UserGiftCopyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserGiftCopyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_user_gift_copy_layout;
    }

    @Override
    public void initView() {
        tvGp = (TextView) findViewById(R.id.dialog_text);
        tvCopy = (TextView) findViewById(R.id.dialog_button);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void initData() {
        // A null or empty code leaves the layout's own text in place. The field is read only here,
        // so a code set after initData is not shown until initData runs again.
        if (!TextUtils.isEmpty(activationCode)) {
            tvGp.setText(activationCode);
        }
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBackClick();
            }
        });

        tvCopy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads activationCode at tap time, so a code set after initData is copied even
                // though the displayed text is older.
                CommonUtils.copy(getContext(), activationCode);
            }
        });
    }

    public void setActivationCode(String actCode) {
        this.activationCode = actCode;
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

    public void setOnCopyBackListener(IGiftCopyBox listener) {
        this.listener = listener;
    }

    public interface IGiftCopyBox {
        void onBackClick();
    }
}
