/*
 * Real-name verification form: it takes a name and ID number and posts them, with a game token, to
 * /sdk/real_name_auth. onCreate reads the token and an optional HTML tip from the bundle. The
 * confirm click checks the fields, builds the JSON request, shows loading and posts
 * ACCESS_VERIFY_SERVICE to workHandler. backgroundHandleMsg makes the request, forwards a
 * successful reply as a GameTokenEntity, and always posts STOP_LOADING. uiHandleMsg then stops
 * loading and hands the entity to the JOSdk login callbacks.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.JOSdk;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 实名认证布局
 */

public class UserCertificationLayout extends BaseFrameLayout implements LoadingView.LoadingListener {

    /**
     * ACCESS_VERIFY_SERVICE goes to workHandler; PROCESS_LOGIN_RESPONSE_DATA and STOP_LOADING go
     * to mainUiHandler.
     */
    public static final int ACCESS_VERIFY_SERVICE = 3;
    public static final int PROCESS_LOGIN_RESPONSE_DATA = 1;
    // 停止网络请求的message what
    public static final int STOP_LOADING = 2;
    private TextView confirm;
    private LoadingView wait_view;

    private EditText et_name;
    private EditText et_card_id;
    private TextView tv_tip;

    /**
     * Sent as gameToken. If the bundle has no "token" it stays null, and org.json's put with a
     * null value leaves the key out of the request.
     */
    public String mGameToken;

    public UserCertificationLayout(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_user_certification_layout;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no bundle, the tip keeps the visibility set by the layout.
        if (bundle == null)
            return;
        this.mGameToken = bundle.getString("token");
        String tip = bundle.getString("tip");
        if (TextUtils.isEmpty(tip)) {
            tv_tip.setVisibility(GONE);
        } else {
            tv_tip.setVisibility(VISIBLE);
        }
        try {
            // Any failure while parsing or setting the tip is swallowed, so the form still opens.
            tv_tip.setText(Html.fromHtml(tip));
        } catch (Exception ignored) {
        }

    }

    @Override
    public void initView() {
        tv_tip = findViewById(R.id.tv_tip);
        et_name = findViewById(R.id.et_name);
        et_card_id = findViewById(R.id.et_card_id);
        confirm = findViewById(R.id.tv_confirm);
        wait_view = findViewById(R.id.wait_view);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                String id = et_card_id.getText().toString();
                // Only emptiness is checked, so blank spaces pass and are sent.
                if (TextUtils.isEmpty(name)) {
                    UtilToast.show("名字不能为空");
                    return;
                }
                if (TextUtils.isEmpty(id)) {
                    UtilToast.show("身份证号不能为空");
                    return;
                }
                JSONObject json = new JSONObject();
                JSONObject jsonInfo = new JSONObject();
                try {
                    jsonInfo.put("IDUserName", name);
                    jsonInfo.put("IDNum", id);

                    json.put("gameToken", mGameToken);
                    // info is Base64 of the UTF-8 JSON holding IDUserName and IDNum. The DEFAULT
                    // flag puts line breaks into the encoded text.
                    json.put("info", String.valueOf(Base64.encodeToString(jsonInfo.toString().getBytes("UTF-8"), Base64.DEFAULT)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The request is sent even if building the JSON failed, carrying whatever fields
                // were set.
                wait_view.setLoadStatus(LoadingView.LoadStatus.LOADING);
                workHandler.obtainMessage(ACCESS_VERIFY_SERVICE, json).sendToTarget();
            }
        });
    }

    @Override
    public void loadSuccess() {
    }

    @Override
    public void loading() {

    }

    @Override
    public void retry() {

    }

    @Override
    public void noMsg() {

    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        if (msg.what == ACCESS_VERIFY_SERVICE) {
            try {
                String response = HttpRequester.getInstance().post("/sdk/real_name_auth",
                        msg.obj.toString());
                JSONObject jsonObj = new JSONObject(response);
                int rc = jsonObj.optInt("rc");
                // rc 0 means success; any other value shows the server's msg, and no login
                // callback runs.
                if (rc == 0) {
                    GameTokenEntity genericEntity = new GameTokenEntity(new JSONObject(response));
                    mainUiHandler.obtainMessage(PROCESS_LOGIN_RESPONSE_DATA, genericEntity)
                            .sendToTarget();
                } else {
                    UtilToast.show(jsonObj.optString("msg"));
                }
            } catch (Exception e) {
                UtilToast.show("请重试服务异常");
                e.printStackTrace();
            } finally {
                // In finally, so loading ends after success, a server error or an exception alike.
                mainUiHandler.sendEmptyMessage(STOP_LOADING);
            }
        }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {
            case STOP_LOADING:
                wait_view.setLoadStatus(LoadingView.LoadStatus.SUCCESS);
                break;
            case PROCESS_LOGIN_RESPONSE_DATA:
                processLoginRspData(msg);
                break;
        }
    }

    @Override
    public void resetView() {

    }

    /*
     * 用户信息回调
     */
    private void processLoginRspData(Message msg) {
        final GameTokenEntity tokenEntity = (GameTokenEntity) msg.obj;
        // dispatchLoginResponse gets two callbacks. Success reports the game token to JOSdk, and
        // also the unplayable reason when playable is false; failure reports code 1 with a message
        // built from the entity.
        CommonUtils.dispatchLoginResponse(tokenEntity,
                () -> {
                    JOSdk.getInstance().onLoginSuccess(tokenEntity
                            .getData()
                            .getGameToken());
                    if (!tokenEntity.getData().playable) {
                        JOSdk.getInstance().onMinorForbidden(tokenEntity.getData().unPlayableReason);
                    }
                }, () -> JOSdk.getInstance().onLoginFail(1,
                        CommonUtils.getLoginFailedMessage(tokenEntity))
        );
    }

}
