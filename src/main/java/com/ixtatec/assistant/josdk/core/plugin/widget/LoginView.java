/*
 * A login screen that lets a player enter a game by phone number and SMS code, or by picking a
 * saved account from a list. UI events and onCreate/reShow send request codes to workHandler;
 * backgroundHandleMsg switches on those codes, makes HTTP posts and hands the parsed results back
 * through mainUiHandler. uiHandleMsg then shows toasts, builds the saved-account list or
 * dispatches the login result to JOSdk. Four containers share the screen, and the show* methods
 * switch between them by making exactly one visible. A 60-second countdown timer swaps the
 * send-code button for a resend label while an SMS code is pending.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.JOSdk;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.SystemInfo;
import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.MsgCodeEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginView extends BaseFrameLayout implements View.OnClickListener {

    private EditText phoneEd;
    private EditText verifyCodeEd;
    private TextView sendCodeTv;
    private TextView reSendCodeTv;
    private TextView enterGameTv;
    private View loginingContainer;
    private View commonLoginContainer;
    private View retryLoginContainer;
    private TextView loginingUserTv;
    private TextView convertUserTv;
    private ImageView logoView;
    private TextView retryLogin;
    private TextView userId;
    private ViewGroup ll_local_account_container;
    private ViewGroup sl_local_account_container;
    /**
     * Runs for 60000 ms and ticks every 1000 ms; each tick shows the seconds left, e.g. 45000 ms
     * remaining shows 45.
     */
    private final CountDownTimer verifyCodeTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            reSendCodeTv.setVisibility(VISIBLE);
            sendCodeTv.setVisibility(GONE);
            reSendCodeTv.setText(String.format(Locale.ROOT, "重新发送(%d)", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Brings the send-code button back; resetView also calls this directly to restore the
            // button without waiting for the timer.
            reSendCodeTv.setVisibility(GONE);
            sendCodeTv.setVisibility(VISIBLE);
        }
    };

    public LoginView(Context context) {
        super(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        // Loading the saved accounts is the first request, so the screen decides between the
        // account list and the phone form only after that result arrives in SHOW_FIST_VIEW.
        workHandler.sendEmptyMessage(LOAD_LOCAL_ACCOUNT_DATA);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_login_plugin_layout;
    }

    @Override
    public void initView() {
        loginingContainer = findViewById(R.id.logining_container);
        commonLoginContainer = findViewById(R.id.common_login_container);
        retryLoginContainer = findViewById(R.id.retry_login_container);
        phoneEd = findViewById(R.id.phone_number);
        phoneEd.setBackgroundResource(R.drawable.gg_plugin_edittext_back_ground_shape);
        verifyCodeEd = findViewById(R.id.verify_code);
        verifyCodeEd.setBackgroundResource(R.drawable.gg_plugin_edittext_back_ground_shape);
        sendCodeTv = findViewById(R.id.send_code);
        sendCodeTv.setBackgroundResource(R.drawable.gg_plugin_send_code_shape);
        enterGameTv = findViewById(R.id.enter_game);
        enterGameTv.setBackgroundResource(R.drawable.gg_plugin_enter_game_shape);
        reSendCodeTv = findViewById(R.id.resend_code);
        reSendCodeTv.setBackgroundResource(R.drawable.gg_plugin_resend_unenable_shape);

        loginingUserTv = findViewById(R.id.longing_user);
        convertUserTv = findViewById(R.id.convert_user);
        convertUserTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gg_plugin_icon_convert_id), null, null, null);
        logoView = findViewById(R.id.plugin_logo);
        logoView.setImageResource(R.drawable.gg_plugin_icon_checked);
        retryLogin = findViewById(R.id.retry_login);
        retryLogin.setBackgroundResource(R.drawable.gg_plugin_enter_game_shape);
        userId = findViewById(R.id.user_id);
        ll_local_account_container = findViewById(R.id.ll_local_account_container);
        sl_local_account_container = findViewById(R.id.sl_local_account_container);
    }

    @Override
    public void initData() {
        logoView.setImageBitmap(CommonUtils.getBitmapFromDrawable(getContext(), R.drawable.gg_plugin_icon_checked));
        sendCodeTv.setVisibility(VISIBLE);
        reSendCodeTv.setVisibility(GONE);
    }

    @Override
    public void initListener() {
        enterGameTv.setOnClickListener(this);
        sendCodeTv.setOnClickListener(this);
        convertUserTv.setOnClickListener(this);
        retryLogin.setOnClickListener(this);

    }

    /**
     * Request codes shared by both handlers: GET_MSG_CODE is used both for the request and for its
     * reply, and SHOW_FIST_VIEW is only sent back with the loaded accounts.
     */
    public static final int GET_MSG_CODE = 1;
    public static final int PROCESS_LOGIN_RESPONSE_DATA = 2;
    public static final int ENTER_GAME_BY_PHONE_NUMBER = 3;
    public static final int ENTER_GAME_BY_GG_TOKEN = 4;
    public static final int ENTER_GAME_BY_LOCAL_DATA = 5;
    public static final int LOAD_LOCAL_ACCOUNT_DATA = 6;
    public static final int SHOW_FIST_VIEW = 8;

    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_MSG_CODE:
                getMsgCode(msg);
                break;
            case ENTER_GAME_BY_PHONE_NUMBER:
                enterGame(LoginType.PHONE_TYPE, msg);
                break;
            case ENTER_GAME_BY_GG_TOKEN:
                enterGame(LoginType.GG_TOKEN_TYPE, msg);
                break;
            case ENTER_GAME_BY_LOCAL_DATA:
                enterGame(LoginType.GAME_TOKEN, msg);
                break;

            case LOAD_LOCAL_ACCOUNT_DATA:
                // Keys of these properties are shown as row labels; values are either a JSON
                // game-token record or a bare ggToken string, and the row click later tells them
                // apart by trying to parse JSON.
                final Properties properties = CommonUtils.getUserProfiles();
                // 老账号兼容
                try {
                    String oldLocalUserProfile = CommonUtils.getOldLocalUserProfile(getContext());
                    // If the old profile is missing or not valid JSON the constructor throws and
                    // the empty catch skips the entry; it is added only when it holds a non-empty
                    // game token.
                    GameTokenEntity oldLocalUserTokenInfo = new GameTokenEntity(new JSONObject(oldLocalUserProfile));
                    if (!TextUtils.isEmpty(oldLocalUserTokenInfo.getData().getGameToken())) {
                        properties.put("未绑定手机的老账号", oldLocalUserProfile);
                    }
                } catch (Exception e) {
                }
                // 获取游客 ggToken 绑定的手机号
                try {
                    JSONObject object = new JSONObject();
                    final String ggToken = ConfigManager.getInstance().getGgToken();
                    object.put("ggtoken", ggToken);
                    // Asks the server for the phone number bound to the current ggToken; an
                    // existing entry under the same number wins, so a saved token record is not
                    // replaced by the bare ggToken.
                    String content = HttpRequester.getInstance().post("/api/v5/user/parse_ggtoken_tel", object.toString());
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.optInt("rc") == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String telephone = data.optString("telephone");
                        if (!properties.containsKey(telephone)) {
                            properties.put(telephone, ggToken);
                        }
                    }
                    // optString gives an empty string when the reply has no telephone, which would
                    // otherwise become a row with an empty label.
                    properties.remove("");
                } catch (Exception e) {
                }

                // Sent even when either lookup above failed, so the UI always gets the accounts
                // collected so far, possibly none.
                mainUiHandler.obtainMessage(SHOW_FIST_VIEW, properties).sendToTarget();
            default:
                break;
        }
    }

    private void getMsgCode(Message msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameId", ConfigManager.getInstance().getGameID());
            // The phone number arrives as the message object from onClick, already checked by
            // CommonUtils.isPhoneNumber there.
            jsonObject.put("telephone", msg.obj);
            String content = HttpRequester.getInstance().post("/api/v3/user/get_sms_code", jsonObject.toString());
            MsgCodeEntity codeEntity = null;
            if (content != null) {
                codeEntity = new MsgCodeEntity(new JSONObject(content));
            }
            // A null entity (no response body) and an exception both end in the same GET_MSG_CODE
            // reply, which uiHandleMsg shows as a failure toast.
            mainUiHandler.obtainMessage(GET_MSG_CODE, codeEntity).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            mainUiHandler.obtainMessage(GET_MSG_CODE, null).sendToTarget();
        }
    }

    private enum LoginType {
        /**
         * Each desc is the value sent as the "type" field of the login request.
         */
        GG_TOKEN_TYPE("ggtoken"), PHONE_TYPE("telephone"), GAME_TOKEN("gameToken");

        String desc;

        LoginType(String desc) {
            this.desc = desc;
        }
    }

    private void enterGame(LoginType type, Message msg) {
        try {
            switch (type) {
                case GG_TOKEN_TYPE:
                    enterGameByGGToken(msg);
                    break;
                case PHONE_TYPE:
                    enterGameByPhone(msg);
                    break;
                case GAME_TOKEN:
                    enterGameByLocalAccount(msg);
                    break;
            }
        } catch (Exception e) { // 一些未知异常 统一归置为网络连接异常 弹出重试页面
            JOSdk.getInstance().onLoginFail(1, "服务器异常");
            // View.post queues the view change on the view's UI thread instead of making it from
            // the thread running this handler.
            post(new Runnable() {
                @Override
                public void run() {
                    showRetryLogin();
                }
            });
        }
    }

    private void enterGameByGGToken(Message msg) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", LoginType.GG_TOKEN_TYPE.desc);
        jsonObject.put("ggtoken", msg.obj);
        String content = HttpRequester.getInstance().post("/api/v5/user/login", jsonObject.toString());
        GameTokenEntity entity = new GameTokenEntity(new JSONObject(content));
        mainUiHandler.obtainMessage(PROCESS_LOGIN_RESPONSE_DATA, entity).sendToTarget();
    }

    private void enterGameByPhone(Message msg) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", LoginType.PHONE_TYPE.desc);
        jsonObject.put("telephone", msg.getData().getString("telephone"));
        jsonObject.put("verCode", msg.getData().getString("verCode"));
        String content = HttpRequester.getInstance().post("/api/v5/user/login", jsonObject.toString());
        GameTokenEntity entity = new GameTokenEntity(new JSONObject(content));
        mainUiHandler.obtainMessage(PROCESS_LOGIN_RESPONSE_DATA, entity).sendToTarget();
    }

    private void enterGameByLocalAccount(Message msg) throws JSONException {
        // The entity was parsed from a saved account row; only its game token is sent, and the
        // server reply replaces it.
        GameTokenEntity entity = (GameTokenEntity) msg.obj;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gameToken", entity.getData().getGameToken());
        jsonObject.put("type", LoginType.GAME_TOKEN.desc);
        String content = HttpRequester.getInstance().post("/api/v5/user/login", jsonObject.toString());
        entity = new GameTokenEntity(new JSONObject(content));
        mainUiHandler.obtainMessage(PROCESS_LOGIN_RESPONSE_DATA, entity).sendToTarget();
    }

    public void showRetryLogin() {
        // Hides the other three containers so only the retry panel is left on screen.
        loginingContainer.setVisibility(GONE);
        commonLoginContainer.setVisibility(GONE);
        retryLoginContainer.setVisibility(VISIBLE);
        sl_local_account_container.setVisibility(GONE);
    }

    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {
            case PROCESS_LOGIN_RESPONSE_DATA:
                processLoginRspData(msg);
                break;
            case GET_MSG_CODE:
                MsgCodeEntity entity = (MsgCodeEntity) msg.obj;
                // rc 0 means the SMS was sent; the countdown keeps running whether or not sending
                // failed.
                if (entity != null && entity.getRc() == 0) {
                    UtilToast.show("发送成功");
                } else {
                    UtilToast.show("发送失败");
                }
                break;
            case SHOW_FIST_VIEW:
                showFirstView(msg);
                break;
            default:
                break;
        }
    }

    private void processLoginRspData(Message msg) {
        final GameTokenEntity entity = (GameTokenEntity) msg.obj;
        // Success reports the game token to JOSdk and, when the account is not playable, also
        // reports the reason; failure reports code 1 with a message from the entity and shows the
        // retry screen.
        CommonUtils.dispatchLoginResponse(entity, new Runnable() {
            @Override
            public void run() {
                JOSdk.getInstance().onLoginSuccess(entity.getData().getGameToken());
                if (!entity.getData().playable) {
                    JOSdk.getInstance().onMinorForbidden(entity.getData().unPlayableReason);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                JOSdk.getInstance().onLoginFail(1, CommonUtils.getLoginFailedMessage(entity));
                showRetryLogin();
            }
        });
    }


    private void showFirstView(Message msg) {
        // An empty or missing account set falls back to the phone form, e.g. a first run with no
        // saved data.
        if (msg.obj instanceof Properties && !((Properties) msg.obj).isEmpty()) {
            initLocalAccountLoginView((Properties) msg.obj);
            showLocalAccountLogin();
        } else {
            showCommonLogin();
        }
    }

    private void initLocalAccountLoginView(final Properties properties) {
        // 找出最近一次登录的账号
        String lastLoginKey = null;
        long lastLoginTime = 0L;
        // Entries whose value is not JSON, such as bare ggToken values, throw and are skipped, so
        // they never get the last-login label.
        for (Object key : properties.keySet()) {
            try {
                final String property = properties.getProperty((String) key);
                GameTokenEntity gameTokenEntity = new GameTokenEntity(new JSONObject(property));
                // The comparison is strict and starts from 0, so when no entry has a positive time
                // lastLoginKey stays null and no row is labelled.
                if (gameTokenEntity.getData().lastLoginTime > lastLoginTime) {
                    lastLoginTime = gameTokenEntity.getData().lastLoginTime;
                    lastLoginKey = (String) key;
                }
            } catch (Exception e) {

            }

        }

        Set<Object> keys = properties.keySet();
        // Clears the rows from any earlier load so reShow does not add duplicates; each account
        // row is followed by a divider, and the new-account row always comes last.
        ll_local_account_container.removeAllViews();
        for (Object key : keys) {
            if (!(key instanceof String))
                continue;
            LinearLayout itemView = createLocalAccountItemView(properties, (String) key, TextUtils.equals(lastLoginKey, (String) key));
            ll_local_account_container.addView(itemView);
            ll_local_account_container.addView(createDivider());
        }
        ll_local_account_container.addView(createNewAccountItemView());
    }

    private void showLocalAccountLogin() {
        loginingContainer.setVisibility(GONE);
        commonLoginContainer.setVisibility(GONE);
        retryLoginContainer.setVisibility(GONE);
        sl_local_account_container.setVisibility(VISIBLE);
    }

    /**
     * The isLastLogin flag only appends the last-login label to the row text.
     */
    private LinearLayout createLocalAccountItemView(final Properties properties, final String key, boolean isLastLogin) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setPadding((int) SystemInfo.dip2px(getContext(), 6), (int) SystemInfo.dip2px(getContext(), 6),
                (int) SystemInfo.dip2px(getContext(), 6), (int) SystemInfo.dip2px(getContext(), 6));
        // bg
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((int) SystemInfo.dip2px(getContext(), 6));
        gradientDrawable.setStroke((int) SystemInfo.dip2px(getContext(), 1), Color.LTGRAY);
        linearLayout.setBackgroundDrawable(gradientDrawable);

        TextView tvPhoneNumber = new TextView(getContext());
        if (isLastLogin) {
            tvPhoneNumber.setText(String.format("%s（上次登录）", key));
        } else {
            tvPhoneNumber.setText(key);
        }
        tvPhoneNumber.setTextColor(Color.BLACK);
        tvPhoneNumber.setTextSize(14);
        // Width 0 with weight 1 lets the label take all the width left over after the "进入游戏" label
        // on the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        tvPhoneNumber.setLayoutParams(params);
        linearLayout.addView(tvPhoneNumber);

        TextView tvEnterGame = new TextView(getContext());
        tvEnterGame.setGravity(Gravity.CENTER);
        tvEnterGame.setText("进入游戏");
        tvEnterGame.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.gg_ic_arrow_right), null);
        tvEnterGame.setTextColor(getResources().getColor(R.color.c_57D1B3));
        tvEnterGame.setTextSize(14);
        linearLayout.addView(tvEnterGame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String property = properties.getProperty(key);
                try {
                    // Values that parse as JSON log in with the stored game token; a value that is
                    // not JSON is treated as a ggToken and sent as GG_TOKEN login instead.
                    workHandler.obtainMessage(ENTER_GAME_BY_LOCAL_DATA, new GameTokenEntity(new JSONObject(property))).sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                    workHandler.obtainMessage(ENTER_GAME_BY_GG_TOKEN, property).sendToTarget();
                }
            }
        });
        return linearLayout;
    }

    private View createDivider() {
        View dividerView = new View(getContext());
        // A blank spacer 12 dp tall with no background, placed between account rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, (int) SystemInfo.dip2px(getContext(), 12));
        dividerView.setLayoutParams(params);
        return dividerView;
    }

    private LinearLayout createNewAccountItemView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding((int) SystemInfo.dip2px(getContext(), 6), (int) SystemInfo.dip2px(getContext(), 12),
                (int) SystemInfo.dip2px(getContext(), 6), (int) SystemInfo.dip2px(getContext(), 12));
        // bg
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((int) SystemInfo.dip2px(getContext(), 6));
        gradientDrawable.setStroke((int) SystemInfo.dip2px(getContext(), 1), Color.LTGRAY);
        linearLayout.setBackgroundDrawable(gradientDrawable);

        TextView tvPhoneNumber = new TextView(getContext());
        tvPhoneNumber.setText("新账号登录");
        tvPhoneNumber.setTextColor(Color.BLACK);
        tvPhoneNumber.setTextSize(16);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        tvPhoneNumber.setLayoutParams(params);
        linearLayout.addView(tvPhoneNumber);

        // Tapping this row only switches to the phone form; no request is sent.
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommonLogin();
            }
        });
        return linearLayout;
    }

    @Override
    public void resetView() {
        // The countdown is stopped first, then onFinish restores the send button.
        verifyCodeTimer.cancel();
        verifyCodeTimer.onFinish();
        // Clears both inputs so a reused view does not keep the previous number or code.
        phoneEd.setText("");
        verifyCodeEd.setText("");
        sendCodeTv.setText("获取验证码");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops onTick from updating views after the view has left the window.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Nothing happens for an empty or invalid number; for a valid one the countdown starts
        // before the SMS request is queued.
        if (id == R.id.send_code) {
            String phoneNum = phoneEd.getText().toString();
            if (TextUtils.isEmpty(phoneNum))
                return;
            boolean isPhoneNum = CommonUtils.isPhoneNumber(phoneNum);
            if (isPhoneNum) {
                verifyCodeTimer.start();
                workHandler.obtainMessage(GET_MSG_CODE, phoneNum).sendToTarget();
            }
        } else if (id == R.id.enter_game) {
            login();
        } else if (id == R.id.convert_user) {
            // Drops a phone login that has been queued but not yet handled, so it cannot go on
            // after the user has switched screens.
            workHandler.removeMessages(ENTER_GAME_BY_PHONE_NUMBER);
            showCommonLogin();
        } else if (id == R.id.retry_login) {
            retryLogin();
        }
    }

    private void login() {
        String phoneNum = phoneEd.getText().toString();
        String verifyCode = verifyCodeEd.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            UtilToast.show("请输入手机号！");
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            UtilToast.show("请输入验证码！");
            return;
        }
        // Both labels show the number before the request is sent, so the loading screen names the
        // account being logged in.
        loginingUserTv.setText(phoneNum);
        userId.setText(phoneNum);
        Message message = Message.obtain();
        Bundle data = new Bundle();
        data.putString("telephone", phoneNum);
        data.putString("verCode", verifyCode);
        message.setData(data);
        message.what = ENTER_GAME_BY_PHONE_NUMBER;

        // The loading screen is shown before the message is queued, so it is already visible when
        // the login reply or retry screen replaces it.
        showLoading();
        workHandler.sendMessage(message);
    }

    private void showCommonLogin() {
        UtilLog.logE("<showCommonqLogin> LoginView  %s", "展示普通登陆页面...");
        loginingContainer.setVisibility(GONE);
        commonLoginContainer.setVisibility(VISIBLE);
        retryLoginContainer.setVisibility(GONE);
        sl_local_account_container.setVisibility(GONE);
    }

    private void retryLogin() {
        // Retrying does not resend the last request; it returns to the phone form so the user
        // enters the number and code again.
        showCommonLogin();
    }

    public void showLoading() {
        loginingContainer.setVisibility(VISIBLE);
        commonLoginContainer.setVisibility(GONE);
        retryLoginContainer.setVisibility(GONE);
        sl_local_account_container.setVisibility(GONE);
    }

    public void reShow() {
        // Reloads the saved accounts and rebuilds the first screen the same way onCreate does.
        workHandler.sendEmptyMessage(LOAD_LOCAL_ACCOUNT_DATA);
    }

}
