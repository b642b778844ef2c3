/*
 * Dialog content for quitting an account, built on BaseFrameLayout and wired like the pay-result
 * dialog. initView finds two text views and a back image in this class's own layout. initListener
 * passes taps on the first text to onRetry and on the second to onCheck of this class's nested
 * OnPayResultDialog. What each tap means is left to the listener; the other hooks are empty.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.R;

public class QuitAccountDialogView extends BaseFrameLayout {

    private TextView tvRetry;
    private TextView tvCheck;
    private ImageView ivBack;

    private OnPayResultDialog listener;

    public QuitAccountDialogView(Context context) {
        super(context);
    }

    public QuitAccountDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuitAccountDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_quit_account_dialog_layout;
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


        // Uses tvRetry and tvCheck from initView, so it must run after it; listener is read on
        // each tap and must be set before the first one.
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
     * A nested interface of this class, separate from PayResultDialogView.OnPayResultDialog
     * despite the same name, so a listener passed here must implement this one.
     */
    public interface OnPayResultDialog {
        void onRetry();

        void onCheck();
    }
}
