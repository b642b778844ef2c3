/*
 * Runs the screen that binds a phone number to an account, or replaces the bound number with a new
 * one. onCreate reads the mode, tip and token, and initUIByType then shows or hides the old-number
 * fields. Taps post work to workHandler, which sends the code request or the bind request over
 * HTTP and hands the parsed entity to mainUiHandler for display or login dispatch. Two 60-second
 * timers, one per send-code button, swap each button for a countdown label. mGameToken,
 * bindPhoneType and mOldPhoneNumber are fields shared between the UI and background steps.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.JOSdk;
import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.MsgCodeEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 绑定/更换手机号界面
 */

public class BindPhoneView extends BaseFrameLayout implements View.OnClickListener {

    //绑定手机号
    public final static int BIND_PHONE_TYPE_BIND = 1;
    //更换手机号
    public final static int BIND_PHONE_TYPE_CHANGE = 2;
    //获取验证码
    public final static int GET_MSG_CODE = 1;
    //处理绑定手机号返回数据
    public final static int PROCESS_LOGIN_RESPONSE_DATA = 2;
    //发送绑定手机号请求
    public final static int ENTER_GAME_BY_PHONE_NUMBER = 3;

    private TextView enterGameTv;
    private TextView sendCodeTv;

    private TextView reSendCodeTv;
    private TextView tv_tip;
    private TextView oldSendCodeTv;
    private TextView oldReSendCodeTv;

    private EditText phoneEd;
    private EditText verifyCodeEd;

    private EditText oldPhoneEd;
    private EditText oldVerifyCodeEd;

    /**
     * Token sent with the bind request. It comes from the "token" extra and falls back to the SDK
     * token when that extra is empty.
     */
    private String mGameToken;

    /**
     * Stays BIND when onCreate gets a null bundle. When the bundle lacks "type", onCreate sets
     * CHANGE instead.
     */
    private int bindPhoneType = BIND_PHONE_TYPE_BIND;
    private LoadingView wait_view;
    public BindPhoneView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_bind_phone_layout;
    }

    @Override
    public void onCreate(Bundle b){
        super.onCreate(b);
        if(b == null){
            return;
        }
        // A bundle without "type" gives CHANGE, so the old-number fields are shown.
        bindPhoneType = b.getInt("type",BIND_PHONE_TYPE_CHANGE);
        String tip =  b.getString("tip");
        mGameToken = b.getString("token");
        if(TextUtils.isEmpty(mGameToken)){
            mGameToken = ConfigManager.getInstance().getSdkToken();
        }
        // Needs the views found by initView, since initUIByType reads them without null checks.
        initUIByType(bindPhoneType);
        // The HTML tip is shown only in bind mode. Any exception while parsing or setting it is
        // swallowed, and the layout's own text stays.
        try {
            tv_tip.setText(Html.fromHtml(tip));
        }catch (Exception e){
            //toNothing
        }
    }

    //实例化view 一些数据的初始化
    @Override
    public void initData() {
        logoView.setImageBitmap(CommonUtils.getBitmapFromDrawable(getContext(),R.drawable.gg_plugin_icon_checked));
        initUIByType(bindPhoneType);
    }

    //实例化事件监听
    @Override
    public void initListener() {
        enterGameTv.setOnClickListener(this);
        sendCodeTv.setOnClickListener(this);
        oldSendCodeTv.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private View closeView;
    private ImageView logoView;

    //实例化view的控件
    @Override
    public void initView() {
        closeView = findViewById(R.id.iv_close);
        wait_view = (LoadingView) findViewById(R.id.wait_view);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        oldPhoneEd = (EditText) findViewById(R.id.old_phone_number);
        oldVerifyCodeEd = (EditText) findViewById(R.id.old_verify_code);
        oldSendCodeTv = (TextView) findViewById(R.id.old_send_code);

        phoneEd = (EditText) findViewById(R.id.phone_number);
        verifyCodeEd = (EditText) findViewById(R.id.verify_code);
        sendCodeTv = (TextView) findViewById(R.id.send_code);

        enterGameTv = (TextView) findViewById(R.id.enter_game);
        oldReSendCodeTv = (TextView) findViewById(R.id.old_resend_code);
        reSendCodeTv = (TextView) findViewById(R.id.resend_code);
        logoView = (ImageView) findViewById(R.id.plugin_logo);

        oldPhoneEd.setBackgroundResource(R.drawable.gg_plugin_edittext_back_ground_shape);
        oldVerifyCodeEd.setBackgroundResource(R.drawable.gg_plugin_edittext_back_ground_shape);
        oldSendCodeTv.setBackgroundResource(R.drawable.gg_plugin_send_code_shape);
        phoneEd.setBackgroundResource(R.drawable.gg_plugin_edittext_back_ground_shape);
        verifyCodeEd.setBackgroundResource(R.drawable.gg_plugin_edittext_back_ground_shape);
        sendCodeTv.setBackgroundResource(R.drawable.gg_plugin_send_code_shape);
        enterGameTv.setBackgroundResource(R.drawable.gg_plugin_enter_game_shape);
        oldReSendCodeTv.setBackgroundResource(R.drawable.gg_plugin_resend_unenable_shape);
        reSendCodeTv.setBackgroundResource(R.drawable.gg_plugin_resend_unenable_shape);
        logoView.setImageResource(R.drawable.gg_plugin_icon_checked);

    }

    /**
     * Any type other than 1 or 2 matches neither branch, so every view keeps its current
     * visibility. In bind mode the close button is hidden too, so the user cannot leave without
     * binding.
     */
    private void initUIByType(int bindPhoneType){
        boolean isBindType = bindPhoneType == BIND_PHONE_TYPE_BIND;
        boolean isChangeType = bindPhoneType == BIND_PHONE_TYPE_CHANGE;
        if(isBindType){
            closeView.setVisibility(View.GONE);
            tv_tip.setVisibility(View.VISIBLE);
            oldPhoneEd.setVisibility(View.GONE);
            oldVerifyCodeEd.setVisibility(View.GONE);
            oldSendCodeTv.setVisibility(View.GONE);
        }else if(isChangeType){
            closeView.setVisibility(View.VISIBLE);
            tv_tip.setVisibility(View.GONE);
            oldPhoneEd.setVisibility(View.VISIBLE);
            oldVerifyCodeEd.setVisibility(View.VISIBLE);
            oldSendCodeTv.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            SDKCenter.share().showManagerView();
        } else if (id == R.id.old_send_code) {
            String value = oldPhoneEd.getText().toString();
            if (TextUtils.isEmpty(value)) {
                return;
            }
            //验证手机号码
            if (CommonUtils.isPhoneNumber(value)) {
                //开启倒计时
                oldVerifyCodeTimer.start();
                workHandler.obtainMessage(GET_MSG_CODE, value).sendToTarget();
            }

        } else if (id == R.id.send_code) {
            String value = phoneEd.getText().toString();
            if (TextUtils.isEmpty(value)) {
                return;
            }
            //验证手机号码
            if (CommonUtils.isPhoneNumber(value)) {
                //开启倒计时
                verifyCodeTimer.start();
                workHandler.obtainMessage(GET_MSG_CODE, value).sendToTarget();
            }

        } else if (id == R.id.enter_game) {
            //确认绑定
            confirm();
        }
    }

    /**
     * Kept in a field so processLoginRspData can pass the old number to upgradeUserProfile once
     * the reply arrives. It is null in bind mode.
     */
    private String mOldPhoneNumber;
    //确认绑定/更换手机号点击
    private void confirm() {
        String phone = phoneEd.getText().toString();
        String verifycode = verifyCodeEd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (TextUtils.isEmpty(verifycode)) {
            return;
        }
        String oldVerifycode = null;
        // The old number and code are required only while their fields are visible, which happens
        // in change mode.
        if (oldPhoneEd.getVisibility() == View.VISIBLE && oldVerifyCodeEd.getVisibility() == View.VISIBLE) {
            mOldPhoneNumber = oldPhoneEd.getText().toString();
            oldVerifycode = oldVerifyCodeEd.getText().toString();
            if (TextUtils.isEmpty(mOldPhoneNumber)) {
                return;
            }
            if (TextUtils.isEmpty(oldVerifycode)) {
                return;
            }
        } else {
            mOldPhoneNumber = null;
        }
        Message m = Message.obtain();
        Bundle b = new Bundle();
        b.putString("telephone", phone);
        b.putString("verCode", verifycode);
        // In bind mode the two "old" values are null. bindPhone puts them in the JSON as given.
        b.putString("telephoneold", mOldPhoneNumber);
        b.putString("verCodeold", oldVerifycode);
        m.setData(b);
        m.what = ENTER_GAME_BY_PHONE_NUMBER;
        // The loading view is shown here. bindPhone's finally block posts the reset to SUCCESS, so
        // it clears after either success or a network error.
        wait_view.setLoadStatus(LoadingView.LoadStatus.LOADING);
        workHandler.sendMessage(m);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdowns so no further ticks change views after detach.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
        if(oldVerifyCodeTimer != null){
            oldVerifyCodeTimer.cancel();
        }
    }

    //当前handler处于后台线程
    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_MSG_CODE:
                getMsgCode(msg);
                break;
            case ENTER_GAME_BY_PHONE_NUMBER:
                bindPhone(msg);
                break;
            default:
                break;
        }
    }
    //获取验证码接口
    private void getMsgCode(Message msg) {
        // The request sends the game ID and the phone number carried in msg.obj. A null HTTP
        // result or any exception makes the UI message carry null, which uiHandleMsg shows as a
        // send failure.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameId", ConfigManager.getInstance().getGameID());
            jsonObject.put("telephone", msg.obj);
            String result = HttpRequester.getInstance().post("/api/v3/user/get_sms_code", jsonObject.toString());
            MsgCodeEntity msgCodeEntity = null;
            if (result != null) {
                msgCodeEntity = new MsgCodeEntity(new JSONObject(result));
            }
            mainUiHandler.obtainMessage(GET_MSG_CODE, msgCodeEntity).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            mainUiHandler.obtainMessage(GET_MSG_CODE, null).sendToTarget();
        }
    }

    //绑定/更换手机号码接口
    private void bindPhone(Message msg) {
        try {
            // The request carries the token, the mode and the old and new number/code pairs from
            // the Bundle built in confirm.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameToken", mGameToken);
            jsonObject.put("type",bindPhoneType);
            jsonObject.put("oldTelephone", msg.getData().getString("telephoneold"));
            jsonObject.put("oldVerCode", msg.getData().getString("verCodeold"));
            jsonObject.put("newTelephone", msg.getData().getString("telephone"));
            jsonObject.put("newVerCode", msg.getData().getString("verCode"));
            String result = HttpRequester.getInstance().post("/api/v3/user/ly_bind_telephone", jsonObject.toString());
            GameTokenEntity gameTokenEntity = new GameTokenEntity(new JSONObject(result));
            mainUiHandler.obtainMessage(PROCESS_LOGIN_RESPONSE_DATA, gameTokenEntity).sendToTarget();
        } catch (Exception e) {
            // Runs off the UI thread, so the toast and the loading reset go through post() to
            // reach the view's thread.
            post(new Runnable() {
                @Override
                public void run() {
                    UtilToast.show("网络异常");
                }
            });
        }finally {
            post(new Runnable() {
                @Override
                public void run() {
                    wait_view.setLoadStatus(LoadingView.LoadStatus.SUCCESS);
                }
            });
        }
    }

    //当前handler处于主线程
    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_MSG_CODE:
                MsgCodeEntity msgCodeEntity = (MsgCodeEntity) msg.obj;
                // rc 0 means success. Anything else, or a null entity, shows the failure toast.
                if (msgCodeEntity != null && msgCodeEntity.getRc() == 0){
                    UtilToast.show("发送成功");
                }
                else{
                    UtilToast.show("发送失败");
                }

                break;
            case PROCESS_LOGIN_RESPONSE_DATA:
               processLoginRspData(msg);
                break;
        }
    }

    @Override
    public void resetView() {
        // CountDownTimer.cancel does not call onFinish, so it is called by hand to bring back the
        // send buttons. In bind mode the old timer's onFinish returns at once.
        verifyCodeTimer.cancel();
        oldVerifyCodeTimer.cancel();
        verifyCodeTimer.onFinish();
        oldVerifyCodeTimer.onFinish();
        phoneEd.setText("");
        verifyCodeEd.setText("");
        sendCodeTv.setText("获取验证码");
        oldPhoneEd.setText("");
        oldVerifyCodeEd.setText("");
        oldSendCodeTv.setText("获取验证码");
    }

    private void processLoginRspData(Message msg){
        final GameTokenEntity entity = (GameTokenEntity) msg.obj;
        // dispatchLoginResponse chooses which lambda runs. On success, bind mode reports the new
        // game token as a login, and also reports a minor restriction when the account is not
        // playable. Change mode returns to the manager view and refreshes the profile.
        CommonUtils.dispatchLoginResponse(entity, () -> {
            //升级补充用户的手机号和userId
            CommonUtils.upgradeUserProfile(mOldPhoneNumber,"");
            if(bindPhoneType == BIND_PHONE_TYPE_BIND){
                JOSdk.getInstance().onLoginSuccess(entity.getData().getGameToken());
                if (!entity.getData().playable) {
                    JOSdk.getInstance().onMinorForbidden(entity.getData().unPlayableReason);
                }
            } else {
                SDKCenter.share().showManagerView();
                SDKCenter.share().refreshUserProfileView();
            }
        }, () -> {
            if (bindPhoneType == BIND_PHONE_TYPE_BIND) {
                // On failure, bind mode reports a login failure with code 1. Change mode only
                // shows the message.
                JOSdk.getInstance().onLoginFail(1, CommonUtils.getLoginFailedMessage(entity));
            } else {
                UtilToast.show(CommonUtils.getLoginFailedMessage(entity));
            }
        });
    }

    /**
     * Runs for 60 s with 1 s ticks. Integer division truncates, so 59000 ms left shows "(59)" and
     * 58999 ms shows "(58)".
     */
    private final CountDownTimer verifyCodeTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            reSendCodeTv.setVisibility(View.VISIBLE);
            sendCodeTv.setVisibility(View.GONE);
            reSendCodeTv.setText(String.format(Locale.ROOT, "重新发送(%d)", millisUntilFinished / 1000));
        }

        public void onFinish() {
            reSendCodeTv.setVisibility(View.GONE);
            sendCodeTv.setVisibility(View.VISIBLE);
        }
    };

    private final CountDownTimer oldVerifyCodeTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // The old-number views are touched only in change mode, so a stray tick in bind mode
            // leaves them hidden.
            if(bindPhoneType != BIND_PHONE_TYPE_CHANGE) return;
            oldReSendCodeTv.setVisibility(View.VISIBLE);
            oldSendCodeTv.setVisibility(View.GONE);
            oldReSendCodeTv.setText(String.format(Locale.ROOT, "重新发送(%d)", millisUntilFinished / 1000));
        }

        public void onFinish() {
            if(bindPhoneType != BIND_PHONE_TYPE_CHANGE) return;
            oldReSendCodeTv.setVisibility(View.GONE);
            oldSendCodeTv.setVisibility(View.VISIBLE);
        }
    };
}
