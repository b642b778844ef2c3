/*
 * Form for applying for a rebate. When the apply icon is tapped, eight text fields are read with
 * all whitespace removed and checked in a fixed order, then sent as JSON to the rebate order API.
 * The tap handler stores the values in the str fields and posts GET_REBATE_APPLY to workHandler.
 * backgroundHandleMsg reads those same fields to build the request and posts the parsed
 * RebateApplyEntity, or null, to mainUiHandler. uiHandleMsg then reports the outcome with a toast.
 * Both a successful reply and the back icon call onRebateApplyListener, so it must be set before
 * either can happen.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.entity.RebateApplyEntity;

import org.json.JSONObject;

public class UserRebateApplyView extends BaseFrameLayout  implements LoadingView.LoadingListener{
    /**
     * Used both for the request posted to workHandler and for its reply posted to mainUiHandler.
     */
    private static final int GET_REBATE_APPLY = 0;
    private EditText etGame, etAccount, etServer, etName, etMoney, etData, etId, etRemark;
    private ImageView ibRebatesForApply,ivBack;
    /**
     * Static, so the tap throttle is shared by every instance of this view in the process and is
     * not reset when a new form is created.
     */
    private static long lastClickTime = 0;
    private onRebateApplyListener onRebateApplyListener;
    /**
     * Written by the apply tap and read by backgroundHandleMsg. A second accepted tap before the
     * request is handled would replace the values that get sent.
     */
    private String strGame,strAccount,strServer,strName,strMoney,strData,strId,strRemark;
    private LoadingView loadingView;



    public UserRebateApplyView(Context context) {
        super(context);
    }

    public UserRebateApplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserRebateApplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_user_rebate_apply_layout;
    }

    @Override
    public void initView() {
        etGame = (EditText) findViewById(R.id.et_game);
        etAccount = (EditText) findViewById(R.id.et_account);
        etServer = (EditText) findViewById(R.id.et_server);
        etName = (EditText) findViewById(R.id.et_name);
        etMoney = (EditText) findViewById(R.id.et_money);
        etData = (EditText) findViewById(R.id.et_data);
        etId = (EditText) findViewById(R.id.et_id);
        etRemark = (EditText) findViewById(R.id.et_remark);
        ibRebatesForApply = (ImageView) findViewById(R.id.ib_rebates_for_apply);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        loadingView = (LoadingView)findViewById(R.id.wait_view);
    }

    @Override
    public void initData() {
        // The click handlers are wired here rather than in initListener, and the loading view
        // starts in its SUCCESS state.
        loadingView.setRetryListener(this);
        loadingView.setLoadStatus(LoadingView.LoadStatus.SUCCESS);

        //已有账号ID时直接带出且不可编辑，否则账号为编辑状态。
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getLyId())) {
            etAccount.setText(ConfigManager.getInstance().getLyId());
            etAccount.setEnabled(false);
        } else {
            etAccount.setEnabled(true);
        }

        ibRebatesForApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // Taps within 2.5 s of the last accepted tap are ignored. For example, after an
                // accepted tap at 10000 ms, a tap at 12000 ms (2000 ms later) is dropped, while
                // one at 12600 ms is accepted. The time is recorded before validation, so a tap
                // rejected for an empty field still starts a new window.
                if (time - lastClickTime > 2500) {
                    lastClickTime = time;
                    // \\s strips every whitespace character, including inner ones. For example, a
                    // server entry "S 12" is sent as "S12", and names and remarks lose their
                    // spaces too.
                    strGame = etGame.getText().toString().replaceAll("\\s", "");
                    strAccount = etAccount.getText().toString().replaceAll("\\s", "");
                    strServer = etServer.getText().toString().replaceAll("\\s", "");
                    strName = etName.getText().toString().replaceAll("\\s", "");
                    strMoney = etMoney.getText().toString().replaceAll("\\s", "");
                    strData = etData.getText().toString().replaceAll("\\s", "");
                    strId = etId.getText().toString().replaceAll("\\s", "");
                    strRemark = etRemark.getText().toString().replaceAll("\\s", "");
                    // Only the first empty field in this order gets a toast, and nothing is sent.
                    // The remark is the one field allowed to be empty.
                    if (TextUtils.isEmpty(strGame)) {
                        UtilToast.show("游戏名不能为空");
                    } else if (TextUtils.isEmpty(strAccount)) {
                        UtilToast.show("登陆账号不能为空");
                    } else if (TextUtils.isEmpty(strServer)) {
                        UtilToast.show("区服不能为空");
                    } else if (TextUtils.isEmpty(strName)) {
                        UtilToast.show("角色名不能为空");
                    } else if (TextUtils.isEmpty(strMoney)) {
                        UtilToast.show("充值金额不能为空");
                    } else if (TextUtils.isEmpty(strData)) {
                        UtilToast.show("日期不能为空");
                    } else if (TextUtils.isEmpty(strId)) {
                        UtilToast.show("ID不能为空");
                    } else {
                        // Whitespace has already been stripped, so a remark made only of spaces
                        // ends up here as an empty string.
                        if (TextUtils.isEmpty(strRemark)) {
                            strRemark = "";
                        }
                        // The LOADING status stays until uiHandleMsg calls loadSuccess for the
                        // reply.
                        workHandler.obtainMessage(GET_REBATE_APPLY).sendToTarget();
                        loadingView.setLoadStatus(LoadingView.LoadStatus.LOADING);
                    }
                }
            }
        });

        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRebateApplyListener.onBackViewListener();
            }
        });

        loadSuccess();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what) {
           case GET_REBATE_APPLY:
               try {
                   JSONObject jsonObject = new JSONObject();
                   // Maps the form onto the API keys: account to lyId, server to area, ID to uid,
                   // role name to userName, and date to chargeTime. Every value, including the
                   // amount, is sent as a string.
                   jsonObject.put("gameName", strGame);
                   jsonObject.put("lyId", strAccount);
                   jsonObject.put("area", strServer);
                   jsonObject.put("uid", strId);
                   jsonObject.put("userName", strName);
                   jsonObject.put("amount", strMoney);
                   jsonObject.put("chargeTime", strData);
                   jsonObject.put("remark", strRemark);
                   String content = HttpRequester.getInstance().post("/api/v3/order/rebate", jsonObject.toString());
                   RebateApplyEntity msgEntity = null;
                   if (content != null) {
                       msgEntity = new RebateApplyEntity(new JSONObject(content));
                   }
                   // A missing response body is posted as a null entity. The catch below also
                   // posts null, so a failed request still produces a reply for uiHandleMsg.
                   mainUiHandler.obtainMessage(GET_REBATE_APPLY, msgEntity).sendToTarget();
               } catch (Exception e) {
                   e.printStackTrace();
                   mainUiHandler.obtainMessage(GET_REBATE_APPLY, null).sendToTarget();
               }
               break;
           default:
       }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what){
            case GET_REBATE_APPLY:
                try {
                    // Runs before the entity is inspected, so the loading state ends even for a
                    // null reply, which shows no toast.
                    loadSuccess();
                    RebateApplyEntity msgEntity = (RebateApplyEntity)msg.obj;
                    if (msgEntity != null){
                        if (msgEntity.getRc() == 0){
                            UtilToast.show(msgEntity.getData().getShowMsg().getMsg());
                            // On rc 0 the server's message is shown and the listener leaves the
                            // form. Any other rc shows the reply's message and keeps the entered
                            // values.
                            onRebateApplyListener.onBackViewListener();
                        } else {
                            UtilToast.show(msgEntity.getMsg());
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:

        }
    }

    @Override
    public void resetView() {

    }

    /**
     * 申请返利返回监听事件.
     */
    public interface onRebateApplyListener{
        void onBackViewListener();
    }

    /**
     * Must be called before the back icon or a successful reply, because both call the listener
     * directly.
     */
    public void setOnRebateApplyListener(onRebateApplyListener onRebateApplyListener){
        this.onRebateApplyListener = onRebateApplyListener;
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
        loadingView.setLoadStatus(LoadingView.LoadStatus.LOADING);
    }

    @Override
    public void noMsg() {
        loadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG);
    }
}
