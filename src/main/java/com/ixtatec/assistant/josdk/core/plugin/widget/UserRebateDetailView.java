/*
 * Shows the details of one rebate application, fetched from the server by its id. onCreate reads
 * the id from the bundle and calls loadData, which queues GET_REBATE_APPLY on workHandler and puts
 * the loading view into its loading state. backgroundHandleMsg answers that code by posting the id
 * to the rebate detail endpoint, then passes the parsed entity, or null, to mainUiHandler under
 * the same code. uiHandleMsg then either fills the text fields and status icon or switches the
 * loading view to retry, and the retry button calls loadData again. The back icon only forwards to
 * the listener set through setOnRebateBackListener.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.plugin.entity.RebateDetailEntity;

import org.json.JSONObject;

public class UserRebateDetailView extends BaseFrameLayout implements LoadingView.LoadingListener {

    /**
     * Message code used both for the request queued on workHandler and for the result sent to
     * mainUiHandler, so each handler's switch matches on it.
     */
    private static final int GET_REBATE_APPLY = 0;

    private TextView etGame;
    private TextView etAccount;
    private TextView etServer;
    private TextView etName;
    private TextView etMoney;
    private TextView etData;
    private TextView etId;
    private ImageView ivBack;
    private LoadingView loadingView;
    private ImageView ivState;

    private onRebateBackListener backListener;
    private int rebateId;
    /**
     * Last rebate shown; it is replaced on each successful load whose data holds a rebate, and
     * otherwise left as it was.
     */
    private RebateDetailEntity.DataBean.RebateBean rebate;

    public UserRebateDetailView(Context context) {
        super(context);
    }

    public UserRebateDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserRebateDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_user_rebate_apply_detail_layout;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The id arrives under the key "uid"; a missing key gives 0, which is still sent to the
        // server as is.
        rebateId = bundle.getInt("uid", 0);
        loadData();
    }

    @Override
    public void initView() {
        etGame = (TextView) findViewById(R.id.et_game);
        etAccount = (TextView) findViewById(R.id.et_account);
        etServer = (TextView) findViewById(R.id.et_server);
        etName = (TextView) findViewById(R.id.et_name);
        etMoney = (TextView) findViewById(R.id.et_money);
        etData = (TextView) findViewById(R.id.et_data);
        etId = (TextView) findViewById(R.id.et_id);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivState = (ImageView) findViewById(R.id.iv_state);

        loadingView = (LoadingView) findViewById(R.id.wait_view);
    }

    @Override
    public void initData() {

    }

    private void loadData() {
        // loadingView is looked up in initView, so this step relies on initView having already
        // run.
        workHandler.obtainMessage(GET_REBATE_APPLY).sendToTarget();
        loadingView.setLoadStatus(LoadingView.LoadStatus.LOADING);
    }

    @Override
    public void initListener() {
        loadingView.setRetryListener(this);

        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // backListener has no default, so setOnRebateBackListener must have been called
                // before the back icon can be tapped.
                backListener.onBackViewListener();
            }
        });
    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_REBATE_APPLY:
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The body has one field, sent as a number: for rebateId 42 it is
                    // {"rebateId":42}.
                    jsonObject.put("rebateId", rebateId);
                    String content = HttpRequester.getInstance().post("/api/v3/order/rebate_detail", jsonObject.toString());
                    RebateDetailEntity msgEntity = null;
                    // A null response leaves msgEntity null, and uiHandleMsg treats that the same
                    // as a failed request by showing the retry state.
                    if (content != null) {
                        msgEntity = new RebateDetailEntity(new JSONObject(content));
                    }
                    mainUiHandler.obtainMessage(GET_REBATE_APPLY, msgEntity).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including malformed JSON, still sends a message, so the UI is
                    // moved out of its loading state instead of waiting.
                    mainUiHandler.obtainMessage(GET_REBATE_APPLY, null).sendToTarget();
                }
                break;
        }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_REBATE_APPLY:
                try {
                    RebateDetailEntity msgEntity = (RebateDetailEntity) msg.obj;
                    // Only rc 0 counts as success; a null entity or any other code shows retry.
                    if (msgEntity != null && msgEntity.getRc() == 0) {
                        // Success is marked before the data is read, so a response without data or
                        // rebate hides the loading view and leaves the fields as they were.
                        loadSuccess();
                        if (msgEntity.getData() != null) {
                            rebate = msgEntity.getData().getRebate();
                            if (rebate != null) {
                                etGame.setText(rebate.getGameName());
                                etAccount.setText(rebate.getLyid());
                                etServer.setText(rebate.getArea());
                                etName.setText(rebate.getUser_name());
                                etMoney.setText(rebate.getAmount());
                                etData.setText(rebate.getCharge_time());
                                etId.setText(rebate.getUid());
                                int state = rebate.getStatus();
                                // Status 1, 2 and 3 pick the check, success and fail icons; any
                                // other value keeps whatever icon the view already had.
                                switch (state) {
                                    case 1:
                                        ivState.setImageResource(R.drawable.gg_plugin_rebate_state_check);
                                        break;
                                    case 2:
                                        ivState.setImageResource(R.drawable.gg_plugin_rebate_state_success);
                                        break;
                                    case 3:
                                        ivState.setImageResource(R.drawable.gg_plugin_rebate_state_fail);
                                        break;
                                }
                            }
                        }
                    } else {
                        loadingView.setLoadStatus(LoadingView.LoadStatus.RETRY);
                    }
                } catch (Exception e) {
                    // Exceptions while filling the views are only printed; the loading view keeps
                    // the status it had reached.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void resetView() {

    }

    public void setOnRebateBackListener(onRebateBackListener backListener) {
        this.backListener = backListener;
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
        // loadData sets the loading status itself, so retry needs no extra step.
        loadData();
    }

    @Override
    public void noMsg() {
        loadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG);
    }

    public interface onRebateBackListener {
        void onBackViewListener();
    }
}
