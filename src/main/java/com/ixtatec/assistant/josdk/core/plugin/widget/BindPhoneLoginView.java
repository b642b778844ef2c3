/*
 * Shows a phone-binding login panel. From it the user can bind a phone number with an SMS code,
 * bind through a stored token, or download and install a client apk. Requests go to workHandler
 * with a what code and are answered in backgroundHandleMsg, which posts its result to
 * mainUiHandler under the same code for uiHandleMsg. Four containers serve as screens, and each
 * show method leaves exactly one of them visible. The download path queues a DownloadManager
 * request and registers a receiver keyed to the returned id. When that download completes, the
 * receiver installs the apk at filePath.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.JOSdk;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.activity.IntervalActivity;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.MsgCodeEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;
import com.ixtatec.assistant.josdk.core.plugin.utils.DownloadUtils;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class BindPhoneLoginView extends BaseFrameLayout implements View.OnClickListener, DownloadUtils.DownloadListener {
    /**
     * These what codes are shared by both handlers. Each request code is reused for its own
     * result, so one switch value names both the request and its answer.
     */
    public static final int GET_MSG_CODE        = 0;
    public static final int ENTER_GAME_CODE     = 1;
    public static final int ENTER_GAME_BY_GGTOKEN     = 2;
    public static final int QUICK_GAME_CODE     = 3;
    /**
     * Only posted to mainUiHandler, on attach, to put the last phone number back into phoneEd.
     */
    private static final int GET_USER_PROFILE     = 4;
    private static final int REQUEST_BIND_GG      = 5;

    private View loginingContainer;
    private View commonLoginContainer;
    private View retryContainer;
    private View bindContainer;
    private RelativeLayout container;
    private EditText phoneEd;
    private EditText verifyCodeEd;
    private TextView sendCodeTv;
    private TextView enterGameTv;
    private TextView quickGameTv;
    private TextView reSendCodeTv;
    private TextView loginingUserTv;
    private TextView convertUserTv;
    private TextView retryViewUserId;
    private TextView bindPhone;
    private TextView bindPhoneUserId;
    private View retryView;
    private TextView changeBindPhone;
    private View cancelBind;
    private View ll_loading_view;           // 正在绑定  请稍后...
    private ImageView userBack;
    private ImageView userIcon;
    private TextView userName;
    private ImageView iv_wx_login;          // 微信轻游戏帐号登录
    private ImageView iv_qq_login;          // QQ轻游戏帐号登陆

    private String phoneNumber;
    private OnBindLoginViewListener listener;


    // 下载管理器
    private DownloadManager downloadManager;

    private RelativeLayout rl_download_container;
    private ImageView iv_close;             // 关闭下载界面
    private TextView tv_download;           // 下载
    private CustomProgressBar progressBar;      // 进度条
    private TextView tv_progress_desc;      // 进度描述


    /**
     * Runs sixty seconds in one-second ticks after a code is sent. Each tick hides the send button
     * and shows the resend label with whole seconds left, e.g. 42500 ms shows 42 by integer
     * division.
     */
    private CountDownTimer verifyCodeTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks that arrive before initView has bound the views do nothing.
            if (reSendCodeTv == null || sendCodeTv == null) return;
            reSendCodeTv.setVisibility(VISIBLE);
            sendCodeTv.setVisibility(GONE);
            reSendCodeTv.setText(String.format("重新发送(%d)", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Also called directly by resetView, because cancel alone leaves the resend label
            // showing.
            if (reSendCodeTv == null || sendCodeTv == null) return;
            reSendCodeTv.setVisibility(GONE);
            sendCodeTv.setVisibility(VISIBLE);
        }
    };
    private String ggToken;
    private String nickName;

    /**
     * Receives the outcome of the login started in dealThirdLogin. Every callback hides the
     * loading overlay, and only success goes on to the token bind.
     */
    private IntervalActivity.LoginObserver observer = new IntervalActivity.LoginObserver() {
        @Override
        public void loginSuccess(String token) {
            ll_loading_view.setVisibility(View.GONE);
            // The token argument is not passed on; the REQUEST_BIND_GG branch reads the token from
            // ConfigManager instead.
            workHandler.sendEmptyMessage(REQUEST_BIND_GG);
        }

        @Override
        public void loginError() {
            ll_loading_view.setVisibility(View.GONE);
            UtilToast.show("暂时无法进行绑定操作");
        }

        @Override
        public void loginFinished() {
            ll_loading_view.setVisibility(View.GONE);
        }
    };
    // 下载完成广播
    private long mReference;
    /**
     * Fixed apk location in the public Downloads directory. setDownloadFilePath writes the
     * download under the same name, so both the receiver and the install button look here.
     */
    private String filePath = Environment.getExternalStoragePublicDirectory
            (Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/gg_client.apk";
    /**
     * Registered in gotoDownload with a filter for ACTION_DOWNLOAD_COMPLETE.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completions of other downloads, or any arriving while mReference is still zero
                // before enqueue, are ignored and keep the receiver registered.
                if (mReference == 0 || downloadId != mReference) {
                    return;
                }
                // Unregistering here pairs with the registration in gotoDownload, so the receiver
                // is dropped once its own download finishes.
                getContext().unregisterReceiver(this);
                UtilToast.show("下载完成了");
                gotoInstall(filePath);

            } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                UtilToast.show("广播被点击了");
            }
        }
    };
    
    public BindPhoneLoginView(Context context) {
        super(context);
    }

    public BindPhoneLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindPhoneLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // Every id looked up in initView must exist in this layout, or findViewById returns null
        // and the casts and calls there fail.
        return R.layout.gg_plugin_bind_phone_login_plugin_layout;
    }


    @Override
    public void initData() {
        sendCodeTv.setVisibility(VISIBLE);
        reSendCodeTv.setVisibility(GONE);
        ggToken = ConfigManager.getInstance().getGgToken();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        nickName = bundle.getString("nickname", "");
        if (!TextUtils.isEmpty(nickName)) {
            userName.setText(nickName);
        }
    }

    @Override
    public void initView() {

        loginingContainer = findViewById(R.id.logining_container);
        commonLoginContainer = findViewById(R.id.common_login_container);
        container = (RelativeLayout) findViewById(R.id.container);
        phoneEd = (EditText) findViewById(R.id.phone_number);
        verifyCodeEd = (EditText) findViewById(R.id.verify_code);
        sendCodeTv = (TextView) findViewById(R.id.send_code);
        sendCodeTv.setBackgroundResource(R.drawable.gg_plugin_send_code_shape);
        enterGameTv = (TextView) findViewById(R.id.enter_game);
        enterGameTv.setBackgroundResource(R.drawable.gg_plugin_enter_game_shape);
        quickGameTv = (TextView) findViewById(R.id.quick_game);
        reSendCodeTv = (TextView) findViewById(R.id.resend_code);
        reSendCodeTv.setBackgroundResource(R.drawable.gg_plugin_resend_unenable_shape);
        loginingUserTv = (TextView) findViewById(R.id.longing_user);
        convertUserTv = (TextView) findViewById(R.id.convert_user);
        convertUserTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gg_plugin_icon_convert_id), null, null, null);

        retryContainer = findViewById(R.id.retry_login_container);
        bindContainer = findViewById(R.id.bind_repead_container);
        retryViewUserId = (TextView) findViewById(R.id.user_id);
        bindPhone = (TextView) findViewById(R.id.bind_phone_number);
        bindPhoneUserId = (TextView) findViewById(R.id.current_game_id);
        retryView = findViewById(R.id.retry_login);
        retryView.setBackgroundResource(R.drawable.gg_plugin_enter_game_shape);
        changeBindPhone = (TextView) findViewById(R.id.change_bind_phone);
        changeBindPhone.setBackgroundResource(R.drawable.gg_plugin_enter_game_shape);
        cancelBind = findViewById(R.id.cancel_bind);
        userBack = (ImageView) findViewById(R.id.user_back);
        userIcon = (ImageView) findViewById(R.id.user_icon);
        userIcon.setImageResource(R.drawable.gg_plugin_header_avatar);
        userName = (TextView) findViewById(R.id.gg_name);
        iv_wx_login = (ImageView) findViewById(R.id.iv_wx_login);
        iv_qq_login = (ImageView) findViewById(R.id.iv_qq_login);

        // download
        rl_download_container = (RelativeLayout) findViewById(R.id.rl_download_container);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_download = (TextView) findViewById(R.id.tv_download);
        progressBar = (CustomProgressBar) findViewById(R.id.progress);
        tv_progress_desc = (TextView) findViewById(R.id.tv_progress_desc);

        ll_loading_view = findViewById(R.id.ll_loading_view);

        // Fills name and avatar from the stored user profile. onCreate replaces the name when its
        // bundle carries a non-empty nickname.
        userName.setText(ConfigManager.getInstance().getUserProfile().getNickname());
        CommonUtils.loadImage(ConfigManager.getInstance().getUserProfile().getAvatarUrl(), userIcon);
    }

    @Override
    public void initListener() {
        enterGameTv.setOnClickListener(this);
        sendCodeTv.setOnClickListener(this);
        quickGameTv.setOnClickListener(this);
        convertUserTv.setOnClickListener(this);
        retryView.setOnClickListener(this);
        changeBindPhone.setOnClickListener(this);
        cancelBind.setOnClickListener(this);
        userBack.setOnClickListener(this);
        iv_wx_login.setOnClickListener(this);
        iv_qq_login.setOnClickListener(this);

        iv_close.setOnClickListener(this);          // 关闭下载
        tv_download.setOnClickListener(this);       // 下载

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.send_code) {
            // Kept in the field so GET_USER_PROFILE can restore it after the view is attached
            // again.
            phoneNumber = phoneEd.getText().toString();
            // Empty or invalid numbers fail silently: no toast, no countdown, no request.
            if (TextUtils.isEmpty(phoneNumber)) return;

            boolean isPhoneNumber = CommonUtils.isPhoneNumber(this.phoneNumber);
            if (!isPhoneNumber) return;

            // The timer starts before any reply arrives, so the resend wait applies even when
            // sending fails.
            verifyCodeTimer.start();
            workHandler.obtainMessage(GET_MSG_CODE, this.phoneNumber).sendToTarget();
        } else if (id == R.id.enter_game) {

            login();
        } else if (id == R.id.quick_game) {
            if (listener != null) {
                listener.cancelBindPhone();
            }
        } else if (id == R.id.convert_user) {

            // removeMessages only drops a bind request not yet handled; one already handled still
            // posts its result to uiHandleMsg.
            workHandler.removeMessages(ENTER_GAME_CODE);
            showCommonqLogin();
        } else if (id == R.id.retry_login) {
            showCommonqLogin();
        } else if (id == R.id.change_bind_phone) {
            showCommonqLogin();
        } else if (id == R.id.cancel_bind) {
            if (listener != null) {
                listener.cancelBindPhone();
            }
        } else if (id == R.id.user_back) {
            if (listener != null) {
                listener.cancelBindPhone();
            }
        } else if (id == R.id.iv_wx_login) {
            // 微信登录
            dealThirdLogin();
        } else if (id == R.id.iv_qq_login) {
            // QQ登录
            dealThirdLogin();
        } else if (id == R.id.iv_close) {
            // 关闭下载
            rl_download_container.setVisibility(View.INVISIBLE);
        } else if (id == R.id.tv_download) {
            // Hides the panel first. If CommonUtils accepts an apk already at filePath, it is
            // installed directly instead of being downloaded again.
            rl_download_container.setVisibility(View.INVISIBLE);
            boolean legalApk = CommonUtils.isLegalApk(getContext(), filePath);

            if (!legalApk) {
                gotoDownload();
            } else {
                gotoInstall(filePath);
            }
        }
    }


    /**
     * 处理第三方登陆问题
     */
    private void dealThirdLogin() {
        //没有检测到有游戏的GGToken  先安装游戏客户端  登录  获取GGtoken  在进行绑定
        if (TextUtils.isEmpty(ConfigManager.getInstance().getGgToken())) {
            //已安装游戏客户端  走登录流程
            if (CommonUtils.checkAppInstalled(getContext(), "com.ixtatec.assistant")) {
                //loading
                ll_loading_view.setVisibility(View.VISIBLE);
                // The observer is registered before the activity starts so the login outcome has
                // somewhere to go.
                IntervalActivity.registerLoginObserver(observer);
                IntervalActivity.startIntervalActivity(getContext());
            } else {
                //没有安装客户端  显示下载界面
                rl_download_container.setVisibility(android.view.View.VISIBLE);
            }
        } else {
            //已有GGToken  直接绑定
            ll_loading_view.setVisibility(View.VISIBLE);
            // With a stored token the bind request goes out at once. The overlay stays until
            // uiHandleMsg handles REQUEST_BIND_GG.
            workHandler.sendEmptyMessage(REQUEST_BIND_GG);
        }

    }

    /**
     * Copies the phone number into the logging-in, retry and already-bound texts before sending,
     * so whichever screen the result picks shows it. Without a verification code nothing is sent
     * and the form stays. Unlike the send-code path, the number is not checked here.
     */
    private void login() {
        String telephone = phoneEd.getText().toString();
        String verCode = verifyCodeEd.getText().toString();

        // 将手机号改变
        loginingUserTv.setText(telephone);
        retryViewUserId.setText(telephone);
        bindPhone.setText(String.format("该手机号%s已经绑定过游戏", telephone));
        if (!TextUtils.isEmpty(verCode)) {
            // The bundle carries the two strings the ENTER_GAME_CODE branch of backgroundHandleMsg
            // reads back by the same keys.
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("telephone", telephone);
            bundle.putString("verCode", verCode);
            message.setData(bundle);
            message.what = ENTER_GAME_CODE;
            workHandler.sendMessage(message);
            // Switches to the logging-in screen only when a request was actually sent.
            showLoging();
        }
    }


    @Override
    public void onSuccess(String url, String path) {
        tv_download.setVisibility(View.VISIBLE);
        tv_download.setText("安装");
        progressBar.setVisibility(View.INVISIBLE);
        tv_progress_desc.setVisibility(View.INVISIBLE);
        rl_download_container.setVisibility(View.INVISIBLE);
        gotoInstall(path);
    }

    /**
     * Builds an ACTION_VIEW intent for the apk. Above API 23, file uris cannot be shared with
     * other apps, so a content uri is obtained from the support FileProvider by reflection and
     * read permission is granted. Its authority, package name plus .provider, must match a
     * provider declared for the app. Lower versions use a plain file uri.
     */
    private void gotoInstall(String filePath) {
        try {
            File apkFile = new File(filePath);
            Uri uri;
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // Needed so startActivity works when the context is not an activity.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Class FileProvider = Class.forName("android.support.v4.content.FileProvider");
                Method method = FileProvider.getDeclaredMethod("getUriForFile", Context.class, String.class, File.class);
                uri = (Uri) method.invoke(null, getContext(), getContext().getPackageName() + ".provider", apkFile);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }

            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            getContext().startActivity(installIntent);
        } catch (Exception e) {
            // Any failure, including the FileProvider class not being found, is only logged; the
            // user sees nothing.
            UtilLog.logE("install error " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String url, String errorMsg) {

    }

    @Override
    public void onProgress(long progress, long count) {
        // Converts to a percentage, e.g. 512 of 2048 bytes gives 25. Multiplying before dividing
        // keeps integer precision.
        progressBar.setProgress((int) (progress * 100 / count));
    }

    /**
     * onLoginSuccess follows a successful SMS bind or token bind. cancelBindPhone follows the
     * quick game, cancel and back buttons.
     */
    public interface OnBindLoginViewListener {
        void onLoginSuccess();

        void cancelBindPhone();
    }


    /**
     * Holds a single listener; a later call replaces it, and null makes those clicks and results
     * skip notification.
     */
    public void setOnBindLoginViewListener(OnBindLoginViewListener listener) {
        this.listener = listener;
    }


    /**
     * Returns to the phone and code form. Like the other three show methods, it hides every
     * container but one.
     */
    private void showCommonqLogin() {
        UtilLog.logE("<showLoging> " + "BindPhoneLoginView  %s", "展示普通登陆页面...");

        loginingContainer.setVisibility(GONE);
        commonLoginContainer.setVisibility(VISIBLE);
        retryContainer.setVisibility(GONE);
        bindContainer.setVisibility(GONE);
    }

    /**
     * Logging-in screen, shown while the SMS bind request is outstanding.
     */
    public void showLoging() {
        loginingContainer.setVisibility(VISIBLE);
        commonLoginContainer.setVisibility(GONE);
        retryContainer.setVisibility(GONE);
        bindContainer.setVisibility(GONE);
    }

    /**
     * Retry screen, shown when the SMS bind returns no usable result.
     */
    public void showRetryLogin() {
        loginingContainer.setVisibility(GONE);
        commonLoginContainer.setVisibility(GONE);
        retryContainer.setVisibility(VISIBLE);
        bindContainer.setVisibility(GONE);
    }

    /**
     * Bind-conflict screen, shown on a nonzero rc with the text prepared in login.
     */
    public void showChangeBindPhone() {
        loginingContainer.setVisibility(GONE);
        commonLoginContainer.setVisibility(GONE);
        retryContainer.setVisibility(GONE);
        bindContainer.setVisibility(VISIBLE);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
        if (workHandler != null) {
            mainUiHandler.removeMessages(GET_USER_PROFILE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (workHandler != null) {
            mainUiHandler.obtainMessage(GET_USER_PROFILE).sendToTarget();
        }
    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_MSG_CODE:
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gameId", ConfigManager.getInstance().getGameID());
                    // msg.obj is the phone string stored by onClick.
                    jsonObject.put("telephone", msg.obj);

                    String buff = HttpRequester.getInstance().post("/api/v3/user/get_sms_code", jsonObject.toString());
                    MsgCodeEntity codeEntity = null;
                    if (buff != null) {
                        codeEntity = new MsgCodeEntity(new JSONObject(buff));
                    }
                    mainUiHandler.obtainMessage(GET_MSG_CODE, codeEntity).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(GET_MSG_CODE, null).sendToTarget();
                }
                break;
            case ENTER_GAME_CODE:
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gameId", ConfigManager.getInstance().getGameID());
                    jsonObject.put("telephone", msg.getData().getString("telephone"));
                    jsonObject.put("verCode", msg.getData().getString("verCode"));
                    // The SDK token from ConfigManager is sent with the phone and code.
                    jsonObject.put("gameToken", ConfigManager.getInstance().getSdkToken());

                    String buff = HttpRequester.getInstance().post("/api/v3/user/bind", jsonObject.toString());
                    GameTokenEntity entity = null;
                    if (buff != null) {
                        entity = new GameTokenEntity(new JSONObject(buff));
                    }
                    // The profile is saved only on rc 0, before the result reaches the UI side.
                    if (entity != null && entity.getRc() == 0) {
                        ConfigManager.getInstance().saveUserProfile(entity);
                    }
                    mainUiHandler.obtainMessage(ENTER_GAME_CODE, entity).sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(ENTER_GAME_CODE, null).sendToTarget();
                }
                break;
            case REQUEST_BIND_GG:
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ggToken", ConfigManager.getInstance().getGgToken());

                    String buff = HttpRequester.getInstance().post("/api/v3/user/bind_by_ggtoken", jsonObject.toString());
                    MsgCodeEntity entity = null;
                    if (buff != null) {
                        entity = new MsgCodeEntity(new JSONObject(buff));
                    }

                    // The reply is parsed again to reach the nested profile.
                    JSONObject object = new JSONObject(buff);

                    int rc = object.optInt("rc");
                    if (rc == 0) {
                        JSONObject profileJson = object.optJSONObject("data").optJSONObject("profile");

                        GameTokenEntity.DataBean.ProfileBean profile = new GameTokenEntity.DataBean.ProfileBean(profileJson);
                        int lyUid = profile.getLyUid();
                        // The stored profile is refreshed only when rc is 0 and lyUid is nonzero.
                        if (lyUid != 0) {
                            ConfigManager.getInstance().refreshUserProfile(profile);
                        }

                    }
                    mainUiHandler.obtainMessage(REQUEST_BIND_GG, entity).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(REQUEST_BIND_GG, null).sendToTarget();
                }
                break;
        }

    }

    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_MSG_CODE:
                MsgCodeEntity codeEntity = (MsgCodeEntity) msg.obj;
                // A null or failed send shows nothing, and the countdown keeps running.
                if (codeEntity != null && codeEntity.getRc() == 0) {
                    UtilToast.show("发送成功");
                }
                break;
            case GET_USER_PROFILE:
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneEd.setText(phoneNumber);
                }
                break;
            case ENTER_GAME_CODE:
                GameTokenEntity gameTokenEntity = (GameTokenEntity) msg.obj;
                // rc 0 shows the server message and notifies both the listener and the SDK with
                // the new game token, but only if a listener is set. A nonzero rc shows the
                // message and the quick id on the bind-conflict screen. A null result reports
                // failure to the SDK and shows the retry screen.
                if (gameTokenEntity != null) {
                    if (gameTokenEntity != null && gameTokenEntity.getRc() == 0) {
                        if (listener != null) {
                            UtilToast.show(gameTokenEntity.getMsg());
                            listener.onLoginSuccess();
                            JOSdk.getInstance().onLoginSuccess(gameTokenEntity.getData().getGameToken());
                        }
                    } else if (gameTokenEntity.getRc() != 0) {
                        UtilToast.show(gameTokenEntity.getMsg());
                        bindPhoneUserId.setText(String.format("ID%s", gameTokenEntity.getData().getQuickId()));
                        showChangeBindPhone();
                    } else {
                        JOSdk.getInstance().onLoginFail(1, "服务器异常");
                        showRetryLogin();
                    }
                } else {
                    JOSdk.getInstance().onLoginFail(1, "服务器异常");
                    showRetryLogin();
                }
                break;
            case REQUEST_BIND_GG:
                // 隐藏loading
                ll_loading_view.setVisibility(View.GONE);
                MsgCodeEntity msgCodeEntity = (MsgCodeEntity) msg.obj;
                if (msgCodeEntity == null) {
                    UtilToast.show("绑定失败");
                    return;
                }
                if (msgCodeEntity.getRc() != 0) {
                    UtilToast.show(msgCodeEntity.getMsg());
                } else {
                    UtilToast.show("绑定成功");
                    if (listener != null) {
                        listener.onLoginSuccess();
                    }
                }
                break;
        }
    }

    @Override
    public void resetView() {
        verifyCodeTimer.cancel();
        verifyCodeTimer.onFinish();
        if (reSendCodeTv != null) {
            reSendCodeTv.setVisibility(GONE);
        }
        if (sendCodeTv != null) {
            sendCodeTv.setVisibility(VISIBLE);
        }

        if (phoneEd != null) {
            phoneEd.setText("");
        }
        if (verifyCodeEd != null) {
            verifyCodeEd.setText("");
        }
    }


    // 去下载
    private void gotoDownload() {

        // With no configured url the download button does nothing beyond hiding the panel.
        if (TextUtils.isEmpty(ConfigManager.getInstance().getGGDownloadUrl())){
            return;
        }

        // The url is read again from ConfigManager after the emptiness check.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ConfigManager.getInstance().getGGDownloadUrl()));
        // 允许下载的网络 这里是wifi状态与移动网络状态
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        //允许信息漫游
        request.setAllowedOverRoaming(true);
        // 在通知栏显示下载信息
        setNotification(request);

        //设置下载文件路径
        setDownloadFilePath(request);

        //允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        //设置允许该文件显示在下载界面可见。
        request.setVisibleInDownloadsUi(true);
        // Sets the MIME type that marks the download as an installable package.
        request.setMimeType("application/vnd.android.package-archive");

        // enqueue returns the id stored in mReference, which the receiver compares against each
        // completion broadcast.
        downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // 注册下载监听广播: only while a download runs, the receiver unregisters at its completion
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        //注册下载广播监听
        getContext().registerReceiver(receiver, intentFilter);
        // 加入下载队列
        mReference = downloadManager.enqueue(request);

    }

    /**
     * Titles the system notification. It stays visible while running and after completion.
     */
    void setNotification(DownloadManager.Request request) {
        // 设置通知标题
        request.setTitle("GG下载");
        // 设置通知描述
        request.setDescription("GG客户端");

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    }

    void setDownloadFilePath(DownloadManager.Request request) {

        // mkdir creates only the Downloads directory itself if missing; its result is ignored.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
        // An invalid apk left at this name would make the download go to a suffixed name, while
        // the completion installs filePath.
        new File(filePath).delete();
        // This name must match the last part of filePath, which the receiver and the install
        // button use.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "gg_client.apk");
    }
}
