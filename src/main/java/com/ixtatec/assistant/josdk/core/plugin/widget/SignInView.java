/*
 * Sign-in popup, a RelativeLayout that inflates its layout into itself in the constructor.
 * refreshData scans the list for the furthest index with positive taskProgress, the entry whose
 * dateStatus is 0, and any entry with taskProgress -1. It then passes the list to the step
 * indicator and updates the button through refreshSignState. Taps on the button and close icon,
 * and Back key presses, go to the SignListener.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.plugin.entity.SignInfo;
import com.ixtatec.assistant.josdk.core.plugin.entity.SignInfoListBean;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import java.util.List;

/**
 * 签到弹窗view
 */

public class SignInView extends RelativeLayout implements View.OnClickListener {
    private TextView tv_sign_in_status;

    /**
     * Set when any entry has taskProgress -1, and then the sign button is disabled.
     */
    private boolean hasInterrupt = false;

    private TextView tv_sign_in;
    private TextView tv_sign_in_desc;
    private ImageView iv_delete;
    /**
     * Kept across refreshData calls: if a new list has no entry with dateStatus 0, the previous
     * entry stays here.
     */
    private SignInfo currentSignInfo = null;
    private StepsViewIndicator step_view;
    private SignListener listener;

    public SignInView(Context context) {
        this(context, null);
    }

    public SignInView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.plugin_active_sign_in_layout, this);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        tv_sign_in_status = (TextView) findViewById(R.id.tv_sign_in_status);
        tv_sign_in = (TextView) findViewById(R.id.tv_sign_in);
        step_view = (StepsViewIndicator) findViewById(R.id.step_view);

        tv_sign_in_desc = (TextView) findViewById(R.id.tv_sign_in_desc);

        iv_delete.setOnClickListener(this);
        tv_sign_in.setOnClickListener(this);
    }

    public void refreshData(SignInfoListBean bean) {
        try {
            hasInterrupt = false;
            List<SignInfo> list = bean.getData().getSignInfo();
            if (CommonUtils.isNotEmpty(list)) {
                // E.g. progresses [1, 2, 0, 0] give maxIndex 1, so the status string is formatted
                // with 2; with no positive progress the text is empty.
                int maxIndex = -1;
                for (int i = 0; i < list.size(); i++) {
                    SignInfo si = list.get(i);
                    if (si.taskProgress > 0) maxIndex = i;
                    // If several entries have dateStatus 0, the last one wins.
                    if (si.dateStatus == 0) currentSignInfo = si;
                    // The OR means one -1 anywhere in the list keeps the flag true.
                    hasInterrupt |= si.taskProgress == -1 ? true : false;
                }
                tv_sign_in_status.setText(maxIndex == -1 ? "" :
                        Html.fromHtml(getResources().getString(R.string.sign_in_status, maxIndex + 1)));

                step_view.addSignInfos(list);
                refreshSignState();
                tv_sign_in_desc.setText(Html.fromHtml(bean.getData().getActivityRemind()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_sign_in) {
            // currentSignInfo is null if no refreshData has found an entry with dateStatus 0.
            if (listener != null) listener.onSignClick(currentSignInfo);
        } else if (v == iv_delete) {
            if (listener != null) listener.onCancel();
        }
    }

    public void refreshSignState() {
        if (currentSignInfo == null) return;
        // Enabled only when taskProgress is 0 and no entry has -1; e.g. progress 2 gives a
        // disabled button reading 已签到, or 已领取 when signType is 1.
        tv_sign_in.setEnabled(currentSignInfo.taskProgress == 0 && !hasInterrupt ? true : false);
        tv_sign_in.setText((currentSignInfo.taskProgress == 2 ? "已" : "")
                + (currentSignInfo.signType == 1 ? "领取" : "签到"));
    }

    public void setListener(SignListener listener) {
        this.listener = listener;
    }

    public interface SignListener {
        void onSignClick(SignInfo si);

        void onCancel();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back fires onCancel on key down only, so the listener is called once per press. The
        // event is still passed on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (listener != null) listener.onCancel();
        }
        return super.dispatchKeyEvent(event);
    }
}
