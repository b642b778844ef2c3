/*
 * Dialog content for a pay result, built on BaseFrameLayout. getLayoutId names the layout,
 * initView looks up the retry, check and back views, and initListener passes retry and check taps
 * to the OnPayResultDialog given to setOnPayResultDialogListener. The message handlers, initData
 * and resetView do nothing here.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.R;

public class PayResultDialogView extends BaseFrameLayout {

    private TextView tvRetry;
    private TextView tvCheck;
    private ImageView ivBack;

    private OnPayResultDialog listener;

    public PayResultDialogView(Context context) {
        super(context);
    }

    public PayResultDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayResultDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_pay_result_dialog_layout;
    }

    @Override
    public void initView() {
        tvRetry = (TextView) findViewById(R.id.tv_pay_retry);
        tvCheck = (TextView) findViewById(R.id.tv_pay_check);
        ivBack = (ImageView) findViewById(R.id.iv_back);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

        // Uses the views found in initView, so it must run after it; listener is read at tap time,
        // so it can be set any time before the first tap.
        tvRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRetry();
            }
        });

        tvCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCheck();
            }
        });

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

    public void setOnPayResultDialogListener(OnPayResultDialog listener) {
        this.listener = listener;
    }

    /**
     * Callback for the two buttons; onRetry and onCheck fire once per tap and take no arguments.
     */
    public interface OnPayResultDialog {
        void onRetry();

        void onCheck();
    }
}
