/*
 * Shows a coin top-up screen: it fetches the coin packages from the server on the work handler,
 * lays them out three per row, and lets the user pick one or type a custom count priced by a
 * server rate. Pressing pay submits an order for the selected package and platform off the UI
 * thread; the UI handler then sends the returned link to this view's WebView, a separate H5
 * activity or a QR code. payState records that a payment app or page was opened, so the order
 * status is queried once on resume or re-init. mPayInfo carries the order id and amount from
 * submission to the status query and the success screen.
 */
package com.ixtatec.assistant.josdk.core.plugin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.PayPlatform;
import com.ixtatec.assistant.josdk.core.interfaces.ListenResume;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.entity.CoinsGoodsEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.H5OrderInfo;
import com.ixtatec.assistant.josdk.core.plugin.entity.OrderStausEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;
import com.ixtatec.assistant.josdk.core.plugin.utils.EventManager;
import com.ixtatec.assistant.josdk.core.plugin.widget.BaseFrameLayout;
import com.ixtatec.assistant.josdk.core.plugin.widget.PayResultDialogView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Work posted to workHandler is handled in backgroundHandleMsg and work posted to mainUiHandler in
 * uiHandleMsg, so network calls stay off the UI thread. ListenResume lets the host resume trigger
 * an order query after an outside payment.
 */
public class GGCoinView extends BaseFrameLayout implements ListenResume{
    /**
     * Sent as tradeType by submitOrder: MWEB when the WeChat app is installed, NATIVE otherwise.
     */
    public static final String WECHAT_MWEB = "MWEB";
    public static final String WECHAT_NATIVE = "NATIVE";
    /**
     * Loads payment links in-view; its client sends payment-app schemes to outside apps.
     */
    private WebView webView;
    /**
     * 提交订单
     */
    public static final int SUBMIT_ORDER_CODE = 0;
    /**
     * 查询订单结果
     */
    public static final int QUERY_ORDER_RESULT_CODE = 1;
    /**
     * 查询订单支付成功，显示支付成功的View
     */
    public static final int PAY_OK_CODE = 6;
    public static final int LOADING_CODE = 5;
    public static final int LOAD_FINISH = 4;
    /**
     * Carries the H5OrderInfo from submitOrder to uiHandleMsg.
     */
    public static final int PROCESS_WEB_PAY_CODE = 7;
    /**
     * Shows the payment result dialog; when the status query throws, the same value is also stored
     * as the pay code.
     */
    public static final int NOT_SELECT_ORDERINFO = 8;
    /**
     * Sent by initData so the package list is fetched on the work handler.
     */
    public static final int GET_COINS_GOODS_DATA = 9;

    /**
     * Package names checked with CommonUtils.checkAppInstalled to choose between the app flow and
     * the web or QR flow.
     */
    private static final String WECHAT_PKG_NAME = "com.tencent.mm";
    private static final String ALIPAY_PKG_NAME = "com.eg.android.AlipayGphone";

    /**
     * Defaults to WeChat and follows the radio group; the pay button reads it at click time.
     */
    private PayPlatform payType = PayPlatform.wechat;

    private TextView game_name;
    private TextView pay_account;
    private View pay_wechat_layout;
    private View pay_success_layout;
    private View pay_error_layout;
    private View content_container;
    private TextView pay_error_cause;
    private TextView pay_success_amount;
    private ImageView iv_pay_code;
    private RelativeLayout pay_state_container;

    //金币支付模块
    private ScrollView mScrollView;
    private LinearLayout ll_container;
    private ViewGroup ll_coins_goods;
    private TextView tv_coins_count;
    private EditText et_other_count;

    /**
     * Custom-count entry built in initCoinsGoodsView from otherGoodsId and rate; its value is
     * rewritten as the user types.
     */
    CoinsGoodsEntity.DataBean.CoinsGoods mOtherCoinsGoods;
    /**
     * The selected package. submitOrder reads its goodsId and value, and tile highlighting
     * compares view tags to it by identity.
     */
    CoinsGoodsEntity.DataBean.CoinsGoods mCoinsGoods;

    /**
     * Created in initData. submitOrder fills platform, orderId and amount; queryOrderResult and
     * showPaySuccessLayout read them back.
     */
    Bundle mPayInfo;

    /**
     * 支付结果码
     */
    private int mPayCode = 1;

    /**
     * Created lazily by showPayStateDialog and set to null by hidePayStateDialog, so the next show
     * builds a new one.
     */
    private PayResultDialogView payResultDialogView;

    /**
     * 标记状态(跳转状态 - 为了解决 从支付宝返回游戏之后 需要查询订单状态)
     */
    private int payState = PayState.unPay;


    /**
     * 调用第三方支付后的状态，用于返回时判断是否需要查询订单
     */
    interface PayState {
        /**
         * 不用查询(未支付 跳转)
         */
        int unPay = 0x0;
        /**
         * 需要查询订单状态(调用支付App唤起支付)
         */
        int openPayApp = 0x1;
        /**
         * 需要查询订单状态(调用H5支付)
         */
        int openWeb = 0x2;
    }


    public GGCoinView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_coin_activity_layout;
    }

    private void setPayCode(int payCode) {
        this.mPayCode = payCode;
    }

    /**
     * Last payment link from PROCESS_WEB_PAY_CODE; showPaySuccessLayout compares it to "free" to
     * show a zero amount.
     */
    private String re_url;


    @Override
    public void initView() {
        game_name = (TextView) findViewById(R.id.game_name);
        pay_account = (TextView) findViewById(R.id.pay_account);
        webView = findViewById(R.id.web_view);

        //设置微信支付Layout
        pay_wechat_layout = findViewById(R.id.pay_wechat_container);
        //设置充值成功Layout
        pay_success_layout = findViewById(R.id.pay_success_container);
        //设置充值失败Layout
        pay_error_layout = findViewById(R.id.pay_error_container);
        //设置正常Layout
        content_container = findViewById(R.id.content_container);

        pay_state_container = (RelativeLayout) findViewById(R.id.pay_state_container);

        pay_error_cause = (TextView) findViewById(R.id.pay_error_cause);
        pay_success_amount = (TextView) findViewById(R.id.pay_success_amount);

        iv_pay_code = (ImageView) findViewById(R.id.iv_pay_code);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        ll_coins_goods = (ViewGroup) findViewById(R.id.ll_coins_goods);
        tv_coins_count = (TextView) findViewById(R.id.tv_coins_count);
        et_other_count = (EditText) findViewById(R.id.et_other_count);
        et_other_count.setBackgroundResource(R.drawable.gg_plugin_edittext_back_ground_shape);

        //切换界面之后，重新设置滚动位置
        mScrollView.smoothScrollTo(0, 0);
    }


    @Override
    public void initListener() {
        // The lambda reads payType when clicked, so it uses the latest radio choice.
        findViewById(R.id.pay).setOnClickListener(view -> pay(payType));

        //取消支付 直接返回SDK首页
        findViewById(R.id.cancel_pay).setOnClickListener(view -> SDKCenter.share().showManagerView());
        //充值失败重试界面 -> 点击按钮重试 -> 充值正常界面
        findViewById(R.id.continue_pay).setOnClickListener(view -> showPayNormalLayout());
        //充值失败重试界面 -> 点击按钮返回游戏
        findViewById(R.id.pay_error_return_game).setOnClickListener(view -> SDKCenter.share().showManagerView());

        //充值成功界面 -> 点击按钮返回游戏
        findViewById(R.id.pay_success_back_game).setOnClickListener(view -> SDKCenter.share().showManagerView());

        //微信界面 查询订单按钮
        findViewById(R.id.pay_wechat_query).setOnClickListener(view -> {
            //查询订单
            sendQueryOrderCode();
        });

        //微信界面 返回支付视图
        findViewById(R.id.pay_wechat_cancel).setOnClickListener(view -> {
            // hidePayWechatContainer also clears payState, so leaving the QR screen doesn't
            // trigger a status query on resume.
            hidePayWechatContainer();
        });

        findViewById(R.id.tv_coins_record).setOnClickListener(v -> {
            SDKCenter.share().showCenterView(new GGCoinRecordView(getContext()),null);
        });

        ((RadioGroup) findViewById(R.id.pay_type_group)).setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than the WeChat button selects Alipay.
            if (checkedId == R.id.wechat_pay_type) {
                payType = PayPlatform.wechat;
            } else {
                payType = PayPlatform.alipay;
            }
        });

        et_other_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing makes the custom entry the selection. It has no tile, so every package
                // tile loses its highlight below.
                mCoinsGoods = mOtherCoinsGoods;
                // Empty text counts as 0, so clearing the field gives a value of "0".
                if (TextUtils.isEmpty(s)){
                    s = "0";
                }
                // The coin value is the typed count times the rate. For example, 5 typed with rate
                // 10 gives "50". Text that fails to parse, such as a number too large for int,
                // or a count whose coins would overflow int leaves the previous value unchanged.
                try {
                    int other = Math.multiplyExact(Integer.parseInt(s.toString()), mOtherCoinsGoods.rate);
                    mOtherCoinsGoods.value = String.valueOf(other);
                } catch (Exception e){
                }
                resetCoinsCountAndCheckState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The WebView client must be set before a payment link is loaded, or payment-app schemes
        // would not be handed to outside apps.
        initWebview();
        // Handles a payment left open before the view was rebuilt; clearing payState makes the
        // query run once.
        if (payState == PayState.openPayApp || payState == PayState.openWeb) {
            //返回游戏时 去查询订单结果
            sendQueryOrderCode();
            payState = PayState.unPay;

        }
    }

    @Override
    public void onActivityResume() {
        // Queries once after returning from a payment app or page, then clears the flag so later
        // resumes don't query again.
        if (payState == PayState.openPayApp || payState == PayState.openWeb) {
            //返回游戏时 去查询订单结果
            sendQueryOrderCode();
            payState = PayState.unPay;

        }
    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what) {
            case GET_COINS_GOODS_DATA:
                try{
                    // getCoinsGoods throws on a nonzero rc, missing data or a network failure. Any
                    // of these shows a toast and leaves for the manager view.
                    getCoinsGoods();
                }catch (Exception e){
                    e.printStackTrace();
                    UtilToast.show("网络异常");
                    SDKCenter.share().showManagerView();
                }
                break;

            //提交订单
            case SUBMIT_ORDER_CODE:
                // pay() put the selected PayPlatform into msg.obj.
                PayPlatform platform = (PayPlatform) msg.obj;

                submitOrder(platform);
                break;

            //查询订单结果
            case QUERY_ORDER_RESULT_CODE:
                queryOrderResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {

                case PAY_OK_CODE:
                    showPaySuccessLayout();
                break;
            //处理H5支付链接
            case PROCESS_WEB_PAY_CODE:
                H5OrderInfo orderInfo = (H5OrderInfo) msg.obj;
                // Only rc 0 goes on to payment. Any other rc shows the server message and is
                // stored as the pay code.
                if (orderInfo.getRc() == 0) {
                    String url = orderInfo.getData().getRe_url();
                    String platform = orderInfo.getData().getPlatform();
                    re_url = url;
                    setPayCode(4);

                    if (TextUtils.equals(platform, PayPlatform.alipay.getName())) {

                        if (CommonUtils.checkAppInstalled(getContext(), ALIPAY_PKG_NAME)) {
                            loadWebview(url, false);
                        } else {
                            GGPayH5Activity.launch(getContext(), url);
                            payState = PayState.openWeb;
                        }
                    } else if (TextUtils.equals(platform, PayPlatform.wechat.getName())) {
                        // WeChat always goes through loadWebview. A platform name matching neither
                        // branch does nothing.
                        loadWebview(url, true);
                    }
                } else {
                    UtilToast.show(orderInfo.getMsg());
                    setPayCode(orderInfo.getRc());
                }
                break;

            case NOT_SELECT_ORDERINFO:
                showPayStateDialog();
                break;
        }
    }

    @Override
    public void resetView() {

    }

    @Override
    public void initData() {
        // A new Bundle on each init drops any earlier order's id and amount.
        mPayInfo = new Bundle();
        game_name.setText(ConfigManager.getInstance().getUserProfile().getNickname());
        pay_account.setText(String.valueOf(ConfigManager.getInstance().getUserProfile().coins));
        // Fetches the packages on the work handler; initCoinsGoodsView later builds the tiles on
        // the UI thread.
        workHandler.sendEmptyMessage(GET_COINS_GOODS_DATA);
    }


    /**
     * 初始化webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {

        WebSettings webSettings = webView.getSettings();
        ///////////////////////////////////////////////////////////////////////
        // -----------webView基本设置相关方法----------- //
        ///////////////////////////////////////////////////////////////////////
        webSettings.setJavaScriptEnabled(true); // 设置WebView是否支持Javascript
        // LOAD_NO_CACHE makes every payment link load fresh from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("weixin://") && !url.startsWith("alipays://")
                        && !url.startsWith("mqqapi://")) {
                    payState = PayState.openWeb;
                    view.loadUrl(url);
                } else {
                    try {
                        // URI_INTENT_SCHEME parses intent-style URIs. Clearing the component and
                        // adding BROWSABLE limit the launch to activities that accept browsable
                        // links. If no app handles it, the exception is caught and payState stays
                        // unchanged.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        // NEW_TASK is needed because getContext() may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        payState = PayState.openPayApp;// 需要查询订单状态
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }


    /**
     * Shows loading first, then submits on the work handler because submitOrder makes a blocking
     * network call.
     */
    private void pay(final PayPlatform platform) {
        sendShowLoadingCode();
        workHandler.obtainMessage(SUBMIT_ORDER_CODE, platform).sendToTarget();
    }

    /**
     * 发送查询订单结果消息
     */
    public void sendQueryOrderCode() {
        workHandler.obtainMessage(QUERY_ORDER_RESULT_CODE).sendToTarget();
    }

    public void sendNotPayOrderSuccessOrder() {
        mainUiHandler.obtainMessage(NOT_SELECT_ORDERINFO).sendToTarget();
    }

    /**
     * Runs on the work thread. Any failure (network, JSON, or no package selected yet) hides
     * loading and shows a retry toast.
     */
    private void submitOrder(PayPlatform platform) {
        try {
            mPayInfo.putString("platform", platform.toString());

            //提交订单
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", platform.toString());
            jsonObject.put("goodsId", mCoinsGoods.goodsId);
            jsonObject.put("amount", mCoinsGoods.value);
            jsonObject.put("pkgName", getContext().getPackageName());
            if (platform.equals(PayPlatform.wechat)) {
                // When WeChat is missing, NATIVE is requested and loadWebview later shows the
                // returned link as a QR code.
                jsonObject.put("tradeType", CommonUtils.checkAppInstalled(getContext(), WECHAT_PKG_NAME) ? WECHAT_MWEB : WECHAT_NATIVE);
            } else {
                jsonObject.put("tradeType", "");
            }
            String result = HttpRequester.getInstance().post("/api/v3/pay_set/make_create_order", jsonObject.toString());


            // 判断创建订单情况
            H5OrderInfo mOrderInfo = new H5OrderInfo(new JSONObject(result));
            // Order id and amount come from the server response, not the selected package. The
            // status query and the success screen use these values.
            mPayInfo.putString("orderId", mOrderInfo.getData().getOrderId());
            mPayInfo.putString("amount", mOrderInfo.getData().amount);
            // The link is handled on the UI thread because it touches views and the WebView.
            mainUiHandler.obtainMessage(PROCESS_WEB_PAY_CODE, mOrderInfo).sendToTarget();
            setPayCode(2);
        } catch (Exception e) {
            setPayCode(3);
            hideLoading();
            UtilToast.show("提交订单失败，请重试");
            e.printStackTrace();
        }
    }

    /**
     * 加载返回的支付链接
     *
     * @param huabeiUrl 链接地址
     * @param isWeChat  是否是微信支付  && 默认用手机版的微信支付
     */
    private void loadWebview(final String huabeiUrl, boolean isWeChat) {

        // "free" marks an order with nothing to pay: no page loads and the status is queried
        // directly.
        if (huabeiUrl.equals("free")) {//无效的huabeiUrl(0元支付判断)
            sendQueryOrderCode();//查询订单
            hideLoading();
            UtilToast.show("成功");
        } else if (isWeChat) {//微信支付

            //没有安装微信客户端，弹出二维码
            if (!CommonUtils.checkAppInstalled(getContext(), WECHAT_PKG_NAME)) {
                // No WeChat client, so the link is drawn as a QR code for another device to scan.
                showPayWechatContainer(huabeiUrl);
            } else {
                // A Referer header is sent with the WeChat link when it loads in the WebView.
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "http://pay.example");
                webView.loadUrl(huabeiUrl, extraHeaders);
                hideLoading();
            }

        } else {//支付宝
            //没有安装支付宝客户端，就显示支付WebView
            if (!CommonUtils.checkAppInstalled(getContext(), ALIPAY_PKG_NAME)) {
                // Without the Alipay app, the WebView is made visible so the user can finish
                // paying in the page.
                webView.setVisibility(View.VISIBLE);
            }
            webView.loadUrl(huabeiUrl);
        }
    }

    private void hideLoading() {
        mainUiHandler.obtainMessage(LOAD_FINISH).sendToTarget();
    }

    private void sendShowLoadingCode() {
        mainUiHandler.obtainMessage(LOADING_CODE).sendToTarget();
    }

    /**
     * Runs on the work thread. Status 2 refreshes the profile and shows the success layout;
     * statuses 0, 1 and 4 open the result dialog; any other status shows no toast and only logs.
     */
    private void queryOrderResult() {
        sendShowLoadingCode();
        String orderId = null;
        String mAmount = null;
        try {
            JSONObject jsonObject = new JSONObject();
            orderId = mPayInfo.getString("orderId");
            mAmount = mPayInfo.getString("amount");
            jsonObject.put("orderId", orderId);
            jsonObject.put("amount", mAmount);
            String result = HttpRequester.getInstance().post("/api/v3/order/pay_status_query", jsonObject.toString());
            OrderStausEntity bean = new OrderStausEntity(new JSONObject(result));
            String msg = "";
            int status = bean.getData().getStatus();

            /*
             * 支付状态 0为订单取消（重复创建订单）, 1为未支付, 2为支付成功, 4为支付失败
             */
            if (status == 0) {    // 订单取消
                setPayCode(6);
                msg = "用户重复创建订单已取消";
                sendNotPayOrderSuccessOrder();
            } else if (status == 1) {    // 未支付
                setPayCode(1);
                sendNotPayOrderSuccessOrder();
                msg = "未支付";
            } else if (status == 2) {        // 支付成功
                setPayCode(0);
                msg = "支付成功";
                // Refreshes the user profile through SDKCenter after a successful payment.
                SDKCenter.share().asyncUserProfile();
                mainUiHandler.obtainMessage(PAY_OK_CODE).sendToTarget();
            } else if (status == 4) {
                sendNotPayOrderSuccessOrder();
                setPayCode(9);
                msg = "支付失败";
            }


            // An unlisted status leaves msg empty, so no toast appears, but the log line is still
            // written.
            if (!TextUtils.isEmpty(msg)) {
                UtilToast.show(msg);
            }
            UtilLog.logAE("充值金币 {orderId: " + orderId + ", " + "amount: " + mAmount + "}. " + "结果: " + msg);
        } catch (final Exception e) {
            // A failed query (missing order id, network or JSON error) is reported through
            // EventManager instead of a toast.
            setPayCode(NOT_SELECT_ORDERINFO);
            e.printStackTrace();
            EventManager.eventActionForClientError(e);


        }

        // Runs after both success and failure, so loading always ends.
        hideLoading();
    }

    /**
     * 显示充值金币成功的Layout
     */
    public void showPaySuccessLayout() {
        //关闭   充值成功 充值失败 底部View也有可能Visibility直接修改
        hidePayStateDialog();
        // The result dialog may be showing from an earlier query, so it is hidden along with the
        // other panels.
        if (payResultDialogView != null) {
            payResultDialogView.setVisibility(View.GONE);
        }
        pay_wechat_layout.setVisibility(View.GONE);
        pay_error_layout.setVisibility(View.GONE);
        pay_success_layout.setVisibility(View.VISIBLE);
        content_container.setVisibility(View.GONE);
        ll_container.setVisibility(View.GONE);
        float amonut = 0;
        try {
            // re_url is "free" for a zero-price order. Otherwise the stored amount is parsed, e.g.
            // "6.00" shows "6.0元". A null re_url or an unparsable amount is caught and leaves 0.
            if (re_url.equals("free")) {
                amonut = 0;
            } else {
                amonut = Float.valueOf(mPayInfo.getString("amount"));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        pay_success_amount.setText(amonut + "元");
    }

    private void showPayWechatContainer(String url) {
        hideLoading();
        pay_wechat_layout.setVisibility(View.VISIBLE);
        // CommonUtils.stringToBitmap turns the link into the QR image.
        iv_pay_code.setImageBitmap(CommonUtils.stringToBitmap(url));
    }

    private void hidePayWechatContainer() {
        payState = PayState.unPay;
        pay_wechat_layout.setVisibility(View.GONE);
    }

    /**
     * 显示点击充值普通支付界面
     * 充值失败(重试)没有直接进入支付界面
     */
    private void showPayNormalLayout() {
        pay_error_layout.setVisibility(View.GONE);
        pay_success_layout.setVisibility(View.GONE);
        //设置正常Layout
        content_container.setVisibility(View.VISIBLE);
        ll_container.setVisibility(View.VISIBLE);
    }


    /**
     * 隐藏支付信息弹框
     */
    public void hidePayStateDialog() {
        // Detaching and dropping the dialog makes the next showPayStateDialog build a fresh one
        // with its listeners.
        pay_state_container.removeAllViews();
        payResultDialogView = null;
        pay_state_container.setVisibility(View.GONE);
    }

    /**
     * 显示支付信息弹框
     */
    public void showPayStateDialog() {
        // An existing dialog is reused, so its listeners are set only when it is created.
        if (payResultDialogView == null) {

            payResultDialogView = new PayResultDialogView(getContext());

            payResultDialogView.setOnPayResultDialogListener(new PayResultDialogView.OnPayResultDialog() {
                @Override
                public void onRetry() {
                    // Retry only closes the dialog and returns to the selection screen.
                    hidePayStateDialog();
                }

                @Override
                public void onCheck() {
                    // Check runs the status query again for the same stored order.
                    sendQueryOrderCode();
                }
            });
        }
        pay_state_container.setVisibility(View.VISIBLE);
        // Detaches the dialog before adding it again; adding a view that already has a parent
        // throws IllegalStateException.
        pay_state_container.removeAllViews();
        pay_state_container.addView(payResultDialogView);
        payResultDialogView.onStart(null);
    }


    private void getCoinsGoods() throws Exception{
        // The package list request has an empty body.
        String result = HttpRequester.getInstance().post("/api/v3/order/get_tokens_list", "");
        final CoinsGoodsEntity coinsGoodsEntity = new CoinsGoodsEntity(new JSONObject(result));
        if (coinsGoodsEntity.rc != 0){
            throw new Exception("网络异常");
        }

        if (coinsGoodsEntity.data == null){
            throw new Exception("网络异常");
        }
        // Building views must happen on the UI thread, so the parsed entity is posted there.
        post(() -> initCoinsGoodsView(coinsGoodsEntity));
    }

    private void initCoinsGoodsView(CoinsGoodsEntity coinsGoodsEntity) {
        // The custom entry is created before the empty-list check, so typing a count still works
        // when the list is empty.
        mOtherCoinsGoods = new CoinsGoodsEntity.DataBean.CoinsGoods("","","", coinsGoodsEntity.data.otherGoodsId, coinsGoodsEntity.data.rate);
        if (coinsGoodsEntity.data.coinGoodsList == null ||coinsGoodsEntity.data.coinGoodsList.isEmpty()){
            return;
        }
        // The first package is preselected and shown in the header.
        mCoinsGoods = coinsGoodsEntity.data.coinGoodsList.get(0);
        tv_coins_count.setText(getSpan(TextUtils.isEmpty(mCoinsGoods.value) ? "0" : mCoinsGoods.value));
        LinearLayout rowView = createRowView();
        // Each row holds column, spacer, column, spacer, column. The first tile brings the count
        // to 1; the second adds a 12dp spacer then a tile (3); the third adds a spacer and a tile
        // (5), which flushes the row and adds a 12dp vertical gap.
        for (CoinsGoodsEntity.DataBean.CoinsGoods o : coinsGoodsEntity.data.coinGoodsList){
            LinearLayout column = createColumnView(o);
            column.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCoinsGoods = o;
                    resetCoinsCountAndCheckState();
                }
            });
            // Identity comparison, the same test resetCoinsCountAndCheckState uses.
            column.setSelected(mCoinsGoods == o);

            // Text colors follow the selected state: white when selected, black for the count and
            // orange for the price otherwise.
            TextView textViewCoins = createTextView(GGCoinView.makeSelector(Color.WHITE, Color.BLACK), o.value + "金币");
            textViewCoins.setSelected(column.isSelected());
            TextView textViewPrice = createTextView(GGCoinView.makeSelector(Color.WHITE, 0xFFFFA548), o.priceDesc);
            textViewPrice.setTextSize(12);
            textViewPrice.setSelected(column.isSelected());
            column.addView(textViewCoins);;
            column.addView(textViewPrice);;
            // 每行三个商品，商品之间插入间隔
            if (rowView.getChildCount() == 1 || rowView.getChildCount() == 3){
                View view = new View(getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dp2px(getContext(),12), 0));
                rowView.addView(view);
            }

            rowView.addView(column);
            if (rowView.getChildCount() == 5){
                ll_coins_goods.addView(rowView);
                View view = new View(getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(0,CommonUtils.dp2px(getContext(),12)));
                ll_coins_goods.addView(view);
                rowView = createRowView();
            }
        }
        // 最后一行不满三个时也要显示
        if (rowView.getChildCount() > 0){
            ll_coins_goods.addView(rowView);
        }
    }

    private LinearLayout createColumnView(CoinsGoodsEntity.DataBean.CoinsGoods goods) {
        LinearLayout column = new LinearLayout(getContext());
        column.setBackgroundDrawable(getResources().getDrawable(R.drawable.gg_coin_goods_selector));
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        // Zero width with weight 1 makes the columns share the row width equally, at 60dp tall.
        column.setLayoutParams(new LinearLayout.LayoutParams(0, CommonUtils.dp2px(getContext(),60), 1));
        // The tag ties the tile to its package so highlighting can find it by identity.
        column.setTag(goods);
        return column;
    }

    private LinearLayout createRowView(){
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    private TextView createTextView(ColorStateList color, String text) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setIncludeFontPadding(false);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        if (! TextUtils.isEmpty(text)){
            // Html.fromHtml lets the server's price text carry markup.
            textView.setText(Html.fromHtml(text));
        }

        return textView;
    }

    /**
     * States are matched in order, so selected takes the first color and the empty state set is
     * the fallback.
     */
    public static ColorStateList makeSelector(int selectedColor, int normalColor) {

        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};

        int[] colors = new int[]{selectedColor, normalColor};

        return new ColorStateList(states, colors);
    }

    /**
     * Updates the header, then walks rows. Spacer views between rows aren't ViewGroups and are
     * skipped; inside a row, every child and each column's text views take the selection state.
     */
    private void resetCoinsCountAndCheckState() {
        tv_coins_count.setText(getSpan(TextUtils.isEmpty(mCoinsGoods.value) ? "0" : mCoinsGoods.value));
        for (int i = 0; i < ll_coins_goods.getChildCount(); i++){
            if (ll_coins_goods.getChildAt(i) instanceof ViewGroup){
                ViewGroup rowView = (ViewGroup) ll_coins_goods.getChildAt(i);
                for (int j = 0; j < rowView.getChildCount(); j++){
                    View columnView = rowView.getChildAt(j);
                    columnView.setSelected(columnView.getTag() == mCoinsGoods);
                    if (columnView instanceof ViewGroup){
                        for (int k = 0; k < ((ViewGroup) columnView).getChildCount(); k++){
                            ((ViewGroup) columnView).getChildAt(k).setSelected(columnView.getTag() == mCoinsGoods);
                        }
                    }
                }
            }
        }
    }


    /**
     * For "50" the text is 请选择数量（可获得50金币）. The colored span runs from index 9, the prefix length,
     * to length minus 1 (13), covering "50金币" but not the closing bracket.
     */
    private CharSequence getSpan(String value) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("请选择数量（可获得");
        spannableString.append(value);
        spannableString.append("金币");
        spannableString.append("）");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#57D1B3"));
        spannableString.setSpan(foregroundColorSpan, "请选择数量（可获得".length(), spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

}
