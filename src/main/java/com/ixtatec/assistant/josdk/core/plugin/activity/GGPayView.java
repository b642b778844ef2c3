/*
 * A checkout screen inside a frame layout: it reads an order Bundle, shows the original price, the
 * coupon deduction and the final price, and lets the user pick WeChat, Alipay or coin payment and
 * one coupon. Network work runs in backgroundHandleMsg through workHandler, and results come back
 * to uiHandleMsg through mainUiHandler as message codes. Order submission updates mPayInfo with
 * orderId, amount, deducted_coin and platform, which the status query and finishPayActivity later
 * read. mPayCode holds the latest result code reported to the game, and payState makes a resume
 * after leaving for an app or web page trigger one status query.
 */
package com.ixtatec.assistant.josdk.core.plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.JOSdk;
import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.PayPlatform;
import com.ixtatec.assistant.josdk.core.interfaces.ListenResume;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.net.service.PayService;
import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.adapter.DiscountDataAdapter;
import com.ixtatec.assistant.josdk.core.plugin.entity.DiscountEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.H5OrderInfo;
import com.ixtatec.assistant.josdk.core.plugin.entity.OrderDetailEntity;
import com.ixtatec.assistant.josdk.core.plugin.entity.OrderStausEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;
import com.ixtatec.assistant.josdk.core.plugin.utils.EventManager;
import com.ixtatec.assistant.josdk.core.plugin.utils.Money;
import com.ixtatec.assistant.josdk.core.plugin.widget.BaseFrameLayout;
import com.ixtatec.assistant.josdk.core.plugin.widget.LoadingDialog;
import com.ixtatec.assistant.josdk.core.plugin.widget.PayResultDialogView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台界面
 *
 */
public class GGPayView extends BaseFrameLayout implements View.OnClickListener, ListenResume {


  /**
   * Payment pages load here; the client set in initWebview hands app-scheme redirects to external
   * apps and loads other URLs in place.
   */
  private WebView webView;
  private View pay_wechat_layout;// 微信支付布局
  private View pay_success_layout;// 支付成功布局
  private TextView pay_success_retrun_game;// 支付成功后返回游戏按钮
  private TextView pay_erro_return_game;// 支付失败后返回游戏按钮
  private TextView continue_pay;// 支付失败继续支付
  private View pay_error_layout;// 支付失败界面布局
  private View content_container;
  private View btnContainer;//底部按钮 支付取消
  private TextView tv_goods;//商品名称
  private TextView real_pay_amount;//实际支付
  private TextView tv_coupon;//优惠券抵扣
  private TextView pay_account;//原价格
  private TextView game_name;//游戏名称
  private TextView pay_wechat_query;// 微信支付查询结果按钮
  private TextView pay_wechat_cancel;// 微信取消支付按钮
  private TextView pay_error_cause;// 支付失败原因
  private ImageView iv_pay_code;// 微信支付二维码
  private TextView pay_success_amount;// 显示支付成功金额
  private RelativeLayout pay_state_container;
  private PayResultDialogView payResultDialogView;
  private DiscountDataAdapter couponAdpater;//优惠券适配器
  private ListView discount_data_list;
  private String couponCode; //优惠券code
  private View btCoupons;//优惠券条目
  private View couponsContainer;//优惠券布局
  private View cancelConfirm;//取消对话框
  private View cancelPay;
  private View dismissCoupon;
  /**
   * Order data passed to onCreate; "amount" is a string in fen. submitOrder writes platform,
   * orderId, amount and deducted_coin back into it, and queryOrderResult and finishPayActivity
   * read those values.
   */
  Bundle mPayInfo;

  /**
   * Both package names go to CommonUtils.checkAppInstalled to choose between opening an app, a web
   * page or a QR code.
   */
  private final static String ALIPAY_PKG_NAME = "com.eg.android.AlipayGphone";
  private static final String WECHAT_PKG_NAME = "com.tencent.mm";

  /**
   * Shown by adding it as a child of this layout and hidden by removing it, not as a separate
   * window.
   */
  private final View loadingDialog;

  /**
   * Codes 0, 1, 9 and 11 are handled on the worker in backgroundHandleMsg; codes 4 to 8 and 10 are
   * handled on the UI thread in uiHandleMsg.
   */
  public static final int SUBMIT_ORDER_CODE = 0;// 发送请求生成订单
  public static final int QUERY_ORDER_RESULT_CODE = 1;// 查询订单结果
  public static final int LOAD_FINISH = 4; // 加载完成
  public static final int LOADING_CODE = 5; // 加载中
  public static final int PAY_OK_CODE = 6;// 支付完成
  public static final int PROCESS_WEB_PAY_CODE = 7;// 处理网页支付回调
  public static final int NOT_SELECT_ORDERINFO = 8; // 没有选取传递的orderInfo数值;
  public static final int GET_DISCOUNT_DATA = 9;
  public static final int GET_ORDER_DETAIL = 11;
  public static final int REFRESH_DISCOUNT_UI = 10;//刷新优惠券列表


  public static final String PAY_PARAMS_KEY = "pay_params";

  /**
   * Sent to the game as "payCode". It becomes 2 after an order is made, 4 when a pay URL comes
   * back, the server rc on refusal, 3 on a submit error, 8 on a query error, or the value mapped
   * from the order status.
   */
  private int mPayCode = 1;

  /**
   * tradeType sent for WeChat orders: MWEB when the WeChat app is installed, NATIVE otherwise,
   * which makes loadWebview treat the reply as QR data.
   */
  public static final String WECHAT_NATIVE = "NATIVE";

  public static final String WECHAT_MWEB = "MWEB";

  /**
   * Holds a PayState value: 1 after an app intent was started and 2 after a web page was opened.
   * It is checked and reset to 0 in onCreate and onActivityResume.
   */
  private int payState = 0;
  private PayPlatform payPlatform = PayPlatform.wechat; //订单类型

  /**
   * Prices are in yuan. couponPriceInYuan comes from the selected coupon, and rate comes from the
   * order detail, where 1 means no discount.
   */
  private float originPriceInYuan = 0; //原价
  private float couponPriceInYuan = 0f; //抵扣代金券价格
  private float payPrice = 0; //最终支付价格
  private float rate = 1;
  float rebate = 1;
  /**
   * Last pay URL from the server. "free" and "coin" mean no external payment step, and
   * showPaySuccessLayout picks the amount text from this value.
   */
  private String re_url;


  public GGPayView(Context context) {
    super(context);
    loadingDialog = new LoadingDialog(context);
  }

  @Override
  public void onCreate(Bundle bundle) {
    // Stored before super.onCreate so the order data is already present for anything that runs
    // from it.
    this.mPayInfo = bundle;
    super.onCreate(bundle);
    // webView is assigned only in initView, so it must already have run before the settings here
    // are applied.
    initWebview();
    if (payState == 1 || payState == 2) {
      sendQueryOrderCode();
      payState = 0;
    }
    // Coupon list and discount rate are fetched in the background; each refreshes the price
    // display when its reply arrives.
    workHandler.obtainMessage(GET_DISCOUNT_DATA).sendToTarget();
    workHandler.obtainMessage(GET_ORDER_DETAIL).sendToTarget();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.gg_plugin_ggpay_activity_layout;
  }

  @Override
  public void onActivityResume() {
    if (payState == 1 || payState == 2) {
      sendQueryOrderCode();
      payState = 0;
    }
  }


  @Override
  public void initView() {
    cancelPay = findViewById(R.id.cancel_pay);
    dismissCoupon = findViewById(R.id.dismiss_coupon);
    cancelConfirm = findViewById(R.id.cancel_confirm);
    pay_account = (TextView) findViewById(R.id.pay_account);
    // Paint.STRIKE_THRU_TEXT_FLAG is ORed in so the original price keeps its other paint flags and
    // is shown struck through.
    pay_account.getPaint().setFlags(pay_account.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //删除线
    tv_goods = (TextView) findViewById(R.id.tv_goods);
    tv_coupon = (TextView) findViewById(R.id.tv_coupon);
    real_pay_amount = (TextView) findViewById(R.id.real_pay_amount);
    game_name = (TextView) findViewById(R.id.game_name);
    webView = (WebView) findViewById(R.id.web_view);
    pay_wechat_layout = findViewById(R.id.pay_wechat_container);
    pay_success_layout = findViewById(R.id.pay_success_container);
    pay_error_layout = findViewById(R.id.pay_error_container);
    content_container = findViewById(R.id.content_container);
    pay_state_container = (RelativeLayout) findViewById(R.id.pay_state_container);
    pay_erro_return_game = (TextView) findViewById(R.id.pay_error_return_game);
    continue_pay = (TextView) findViewById(R.id.continue_pay);
    pay_error_cause = (TextView) findViewById(R.id.pay_error_cause);
    pay_success_amount = (TextView) findViewById(R.id.pay_success_amount);
    pay_success_retrun_game = (TextView) findViewById(R.id.pay_success_back_game);
    pay_wechat_query = (TextView) findViewById(R.id.pay_wechat_query);
    pay_wechat_cancel = (TextView) findViewById(R.id.pay_wechat_cancel);
    iv_pay_code = (ImageView) findViewById(R.id.iv_pay_code);
    discount_data_list = (ListView) findViewById(R.id.discount_data_list);
    btnContainer = findViewById(R.id.btn_container);
    couponsContainer = findViewById(R.id.coupons_container);
    // The coin option and its indicator appear only when the config reports coins usable.
    findViewById(R.id.coin_pay_type).setVisibility(ConfigManager.getInstance().getCoinUsable() ? VISIBLE : GONE);
    findViewById(R.id.coin_pay_indicator).setVisibility(ConfigManager.getInstance().getCoinUsable() ? VISIBLE : GONE);
    btCoupons = findViewById(R.id.coupons); //优惠券条目
    // The coupon row stays hidden until initAdapterData receives a non-empty list.
    btCoupons.setVisibility(GONE);
    discount_data_list.setFocusable(false);
  }

  @Override
  public void initData() {
    try {
      // Converts fen to yuan, e.g. "1999" becomes 19.99. A missing or non-numeric amount is caught
      // and leaves the price at 0.
      originPriceInYuan = Float.valueOf(mPayInfo.getString("amount")) / 100;
    } catch (Exception e) {
      e.printStackTrace();
    }
    tv_goods.setText(mPayInfo.getString("item"));
    game_name.setText(SDKCenter.share().getHostLabel());
    ((RadioButton) findViewById(R.id.coin_pay_type)).setText("\t" + ConfigManager.getInstance().getUserProfile().coins);
    refresh();
  }

  @Override
  public void initListener() {

    findViewById(R.id.pay).setOnClickListener(v -> pay(payPlatform));


    // The button toggles between the pay panel and a confirm panel. A tap on the confirm panel
    // ends the screen, reporting code 1.
    cancelPay.setOnClickListener(v -> {
      if (cancelConfirm.getVisibility() == View.VISIBLE) {
        //取消
        findViewById(R.id.vg_pay).setVisibility(View.VISIBLE);
        cancelConfirm.setVisibility(View.GONE);
      } else {
        //退出
        findViewById(R.id.vg_pay).setVisibility(View.GONE);
        cancelConfirm.setVisibility(View.VISIBLE);
      }
    });
    dismissCoupon.setOnClickListener(v -> showPayView());
    btCoupons.setOnClickListener(v -> {
      content_container.setVisibility(GONE);
      couponsContainer.setVisibility(VISIBLE);
      cancelPay.setVisibility(INVISIBLE);
      findViewById(R.id.dismiss_coupon).setVisibility(VISIBLE);
    });
    cancelConfirm.setOnClickListener(v -> finishPayActivity(1));
    continue_pay.setOnClickListener(GGPayView.this);
    pay_erro_return_game.setOnClickListener(GGPayView.this);
    pay_success_retrun_game.setOnClickListener(GGPayView.this);
    pay_wechat_query.setOnClickListener(GGPayView.this);
    pay_wechat_cancel.setOnClickListener(GGPayView.this);

    ((RadioGroup) findViewById(R.id.pay_type_group)).setOnCheckedChangeListener((group, checkedId) -> {
      if (checkedId == R.id.wechat_pay_type) {
        payPlatform = PayPlatform.wechat;
      } else if (checkedId == R.id.ali_pay_type) {
        payPlatform = PayPlatform.alipay;
      } else if(checkedId==R.id.coin_pay_type){
        payPlatform=PayPlatform.ggCoin;
      }
      refresh();
    });
  }

  /**
   * Returns from the coupon list to the main order panel and restores the cancel button.
   */
  private void showPayView() {
    content_container.setVisibility(VISIBLE);
    couponsContainer.setVisibility(GONE);
    cancelPay.setVisibility(VISIBLE);
    dismissCoupon.setVisibility(INVISIBLE);
  }

  @Override
  public void backgroundHandleMsg(Message msg) {
    switch (msg.what) {
      case QUERY_ORDER_RESULT_CODE:
        queryOrderResult();
        break;
      case SUBMIT_ORDER_CODE:

        submitOrder((PayPlatform) msg.obj);

        break;
      case GET_DISCOUNT_DATA:
        initDiscountData();
        break;
      case GET_ORDER_DETAIL:
        initOrderDetail();
        break;
    }
  }

  @Override
  public void uiHandleMsg(Message msg) {
    switch (msg.what) {
      case LOADING_CODE:
        showLoadingDialog();
        break;

      case LOAD_FINISH:
        dismissLoadingDialog();
        break;

      case PROCESS_WEB_PAY_CODE:
        UtilLog.logAE("GG服务器订单返回结果!");
        H5OrderInfo orderInfo = (H5OrderInfo) msg.obj;
        dismissLoadingDialog();
        // rc 0 means the server accepted the order. mPayCode becomes 4 and the URL is kept in
        // re_url for the success screen.
        if (orderInfo.getRc() == 0) {
          String payUrl = orderInfo.getData().getRe_url();
          String platForm = orderInfo.getData().getPlatform();
          re_url = payUrl;
          setPayCode(4);
          if (TextUtils.equals(platForm, PayPlatform.alipay.getName())) {
            if (CommonUtils.checkAppInstalled(getContext(), ALIPAY_PKG_NAME)) {
              loadWebview(payUrl, false);
              UtilLog.logAE("调起支付宝");

            } else {
              GGPayH5Activity.launch(getContext(), payUrl);
              payState = PayState.openWeb;
              UtilLog.logAE("调起网页支付");
            }
          } else {
            // WeChat payment is refused outright when WeChat is not installed, so the QR branch in
            // loadWebview is not reached from here; a free order has nothing to pay and goes on.
            if (TextUtils.equals(platForm, PayPlatform.wechat.getName()) && !"free".equals(payUrl) && !CommonUtils.checkAppInstalled(getContext(), WECHAT_PKG_NAME)) {
              UtilToast.show("未安装微信客户端, 请先下载微信");
              return;
            }
            loadWebview(payUrl, true);
            UtilLog.logAE("微信支付");
          }
        } else {
          // On refusal, rc 1026 raises an auth event, the server message is shown, and the rc
          // becomes the code later reported to the game.
          UtilLog.logAE("GG服务器下单失败");
          checkIfNeedAuth(orderInfo);
          UtilToast.show(orderInfo.getMsg());
          setPayCode(orderInfo.getRc());
        }
        break;
      case PAY_OK_CODE:
        // 显示支付成功布局
        showPaySuccessLayout();
        break;
      // Posted by queryOrderResult when the order is not paid; it closes the screen, reporting the
      // current mPayCode.
      case NOT_SELECT_ORDERINFO:
        finishPayActivity(mPayCode);
        break;
      case REFRESH_DISCOUNT_UI:
        // Every coupon is unselected before display, so no coupon starts applied. A nonzero rc or
        // a null list only shows the server message.
        DiscountEntity discountEntity = (DiscountEntity) msg.obj;
        int rc = discountEntity.getRc();
        if (rc == 0 && discountEntity.getData().getCoupons() != null) {
          List<DiscountEntity.DataBean.CouponsBean> coupons = discountEntity.getData().getCoupons();
          for (int i = 0; i < coupons.size(); i++) {
            DiscountEntity.DataBean.CouponsBean couponsBean = coupons.get(i);
            couponsBean.setSelected(false);
          }
          initAdapterData(coupons);
        } else {
          UtilToast.show(discountEntity.getMsg());
        }
        break;
    }
  }

  /**
   * Removes the overlay from any current parent first, because addView throws
   * IllegalStateException for a view that already has one. Repeated LOADING_CODE messages
   * therefore still leave a single overlay.
   */
  private void showLoadingDialog() {
    ViewParent parent = loadingDialog.getParent();
    if (parent instanceof ViewGroup) {
      ((ViewGroup) parent).removeView(loadingDialog);
    }
    addView(loadingDialog);
  }

  private void dismissLoadingDialog() {
    removeView(loadingDialog);
  }

  @Override
  public void resetView() {

  }

  /**
   * Hides the status dialog, the QR, error and order panels, and the buttons before showing the
   * success panel.
   */
  public void showPaySuccessLayout() {
    sendDiamissLoadingDialogCode();
    hidePayStateDialog();
    if (payResultDialogView != null) {
      payResultDialogView.setVisibility(GONE);
    }
    pay_wechat_layout.setVisibility(View.GONE);
    pay_error_layout.setVisibility(View.GONE);
    pay_success_layout.setVisibility(View.VISIBLE);
    content_container.setVisibility(View.GONE);
    btnContainer.setVisibility(GONE);
    pay_success_amount.setText("￥ 0.0");
    // Amount text depends on re_url: "free" shows ￥ 0.0, "coin" shows deducted_coin plus 金币, and
    // anything else shows amount/100, where amount was replaced by the server's value in
    // submitOrder. Any exception here, such as an unset re_url, keeps the default ￥ 0.0.
    try {
      if (re_url.equals("free")) {
        pay_success_amount.setText("￥ 0.0");
      } else if (re_url.equals("coin")) {
        pay_success_amount.setText(mPayInfo.getString("deducted_coin", "0") + "金币");
      } else {
        pay_success_amount.setText("￥ " + Float.valueOf(mPayInfo.getString("amount")) / 100);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  //刷新价价显示
  public void refresh() {
    // Reads current state each time and redraws origin, coupon and pay texts, so it can be called
    // after any change to the price, coupon, rate or payment type.
    boolean isUsingCoin = ((RadioButton) findViewById(R.id.coin_pay_type)).isChecked();
    TextView origin = (TextView) findViewById(R.id.pay_account);
    View minus = findViewById(R.id.tv_minus);
    TextView coupon = (TextView) findViewById(R.id.tv_coupon);
    TextView pay = (TextView) findViewById(R.id.real_pay_amount);
    int coins = ConfigManager.getInstance().getUserProfile().coins;
    Money originMoney = new Money(originPriceInYuan);
    Money couponMoney = new Money(couponPriceInYuan);

    // Origin less coupon, scaled by the order rate through Money's minus and multiply.
    Money payMoney = originMoney.minus(couponMoney).multiply(rate);

    // Without a selected coupon, the minus sign and the deduction are hidden.
    if (couponCode == null) {
      minus.setVisibility(GONE);
      coupon.setVisibility(GONE);
    } else {
      minus.setVisibility(VISIBLE);
      coupon.setVisibility(VISIBLE);
    }
    origin.setText(getString(R.string.yuan, originMoney.getYuanClampDown()));
    coupon.setText(String.format(Locale.getDefault(), "%.2f", couponMoney.getYuanClampDown()));
    // With coins chosen, the cash amount shows 0 and the coin button shows the balance and the
    // price converted by toCoinIntClampDown.
    if (isUsingCoin) {
      pay.setText(getString(R.string.yuan, 0f));
      ((TextView) findViewById(R.id.coin_pay_type)).setText(getString(R.string.coin_minus_coin, coins, payMoney.toCoinIntClampDown()));
    } else {
      // Only an exact rate of 1 shows the plain price. Otherwise 10 * rate is passed to the
      // string, e.g. rate 0.8 passes 8.0.
      if (Float.compare(rate, 1f) == 0) {
        pay.setText(getString(R.string.yuan, payMoney.getYuanClampDown()));
      } else {
        pay.setText(getString(R.string.yuan_with_discount, payMoney.getYuanClampDown(), 10 * rate));
      }
      ((TextView) findViewById(R.id.coin_pay_type)).setText(getString(R.string.coin, coins));
    }
  }


  private void setPayCode(int code) {
    this.mPayCode = code;
  }

  /**
   * 加载网页
   *
   * @param isWechat 是否是微信支付
   */
  private void loadWebview(String payUrl, boolean isWechat) {
    // "free" and "coin" mean the server settled the order with no external step, so the status is
    // queried right away.
    if (payUrl.equals("free") || payUrl.equals("coin")) {
      sendQueryOrderCode();
      sendDiamissLoadingDialogCode();
      UtilToast.show("成功");
      return;
    }
    if (isWechat) {
      if (CommonUtils.checkAppInstalled(getContext(), WECHAT_PKG_NAME)) {
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "http://pay.vendor.example");
        webView.loadUrl(payUrl, extraHeaders);
        sendDiamissLoadingDialogCode();
      } else {
        showPayWechatContainer(payUrl);
      }
    } else {
      // Without the Alipay app, the web view is made visible so the user can pay in the page
      // itself.
      if (!CommonUtils.checkAppInstalled(getContext(), ALIPAY_PKG_NAME)) {
        webView.setVisibility(View.VISIBLE);
      }
      webView.loadUrl(payUrl);
    }
  }

  /**
   * 检查是否需要弹出授权
   *
   * @param orderStausEntity
   */

  private void checkIfNeedAuth(H5OrderInfo orderStausEntity) {
    try {
      if (1026 == orderStausEntity.getRc()) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("desc", orderStausEntity.getMsg());
        JOSdk.getInstance().onEvent("REQUIRED_AUTH_ACTION", jsonObject, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 结束支付界面, 返回到游戏
   *
   * @param code
   */
  private void finishPayActivity(int code) {
    try {
      JSONObject params = new JSONObject();
      params.put("item", mPayInfo.getString("item"));
      params.put("price", mPayInfo.getString("price"));
      params.put("amount", mPayInfo.getString("amount"));
      params.put("cnt", mPayInfo.getInt("cnt"));
      params.put("orderId", mPayInfo.getString("orderId"));
      params.put("cpOrderId", mPayInfo.getString("cpOrderId"));
      params.put("RESERVED", mPayInfo.getString("reserved"));
      params.put("platform", mPayInfo.getString("platform"));
      params.put("transId", mPayInfo.getString("transId"));
      params.put("payCode", mPayCode);
      UtilLog.logAE("回调支付结果: " + mPayInfo.getString("transId") + ", payCode: " + mPayCode);

      JOSdk.getInstance().onPayResult(code, PayService.stringifyError(code), params);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Runs even if building the result failed, so the drag bar always returns.
    SDKCenter.share().showMiniDragBar();
  }

  /**
   * The same list backs the adapter and the click handler, so selection flags set here show on the
   * next notifyDataSetChanged.
   */
  private void initAdapterData(final List<DiscountEntity.DataBean.CouponsBean> coupons) {
    if (coupons.size() != 0) {
      findViewById(R.id.coupons).setVisibility(VISIBLE);
    }
    couponAdpater = new DiscountDataAdapter(getContext(), coupons);
    discount_data_list.setDivider(null);
    discount_data_list.setAdapter(couponAdpater);
    discount_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DiscountEntity.DataBean.CouponsBean clickedItem = coupons.get(position);
        // Only status 0 coupons can be picked; any other status shows a message and changes
        // nothing.
        if (clickedItem.getStatus() != 0) {
          UtilToast.show("该优惠券已被使用");
          return;
        }
        boolean isSelectedBefore = clickedItem.isSelected();

        //reset all coupon status to false
        for (DiscountEntity.DataBean.CouponsBean bean : coupons) {
          bean.setSelected(false);
        }

        //update status
        clickedItem.setSelected(!isSelectedBefore);
        couponAdpater.notifyDataSetChanged();

        if (clickedItem.isSelected()) {
          couponCode = clickedItem.getCode();
          // Rebate is in fen and becomes yuan with two decimals, rounding half up, e.g. 500
          // becomes 5.00.
          float rebateInFen = clickedItem.getRebate().intValue();
          couponPriceInYuan = new BigDecimal(rebateInFen).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).floatValue();  //抵扣金额
        } else {
          couponCode = null;
          couponPriceInYuan = 0;
        }
        // Redraws prices with the new deduction, then returns to the order panel.
        refresh();
        showPayView();

      }
    });
  }

  /**
   * Dropping the reference makes showPayStateDialog build a new dialog next time.
   */
  public void hidePayStateDialog() {
    pay_state_container.removeAllViews();
    payResultDialogView = null;
    pay_state_container.setVisibility(GONE);
  }

  /**
   * Values stored in payState; 1 and 2 cause a status query on the next resume.
   */
  interface PayState {
    int unPay = 0;
    int openPayApp = 1;
    int openWeb = 2;
  }

  /**
   * 发送查询支付结果
   */
  public void sendQueryOrderCode() {
    workHandler.obtainMessage(QUERY_ORDER_RESULT_CODE).sendToTarget();
  }

  private void sendDiamissLoadingDialogCode() {
    mainUiHandler.obtainMessage(LOAD_FINISH).sendToTarget();
  }

  /**
   * 显示微信支付界面
   */
  private void showPayWechatContainer(String picurl) {
    sendDiamissLoadingDialogCode();
    pay_wechat_layout.setVisibility(View.VISIBLE);
    iv_pay_code.setImageBitmap(CommonUtils.stringToBitmap(picurl));
  }

  private void initWebview() {
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);


    // Always returns true, so the WebView never loads a URL by itself. App schemes become a
    // browsable intent with no fixed component, started from the current activity. Any other URL
    // loads in this view and sets payState to openWeb.
    webView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mqqapi://")) {
          try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            SDKCenter.share().getCurrentActivity().startActivity(intent);
            // Set only after startActivity returns; if it throws, for example because no app
            // handles the scheme, the exception is caught and payState keeps its old value.
            payState = PayState.openPayApp;
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          payState = PayState.openWeb;
          view.loadUrl(url);
        }
        return true;
      }


      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
      }

      @Override
      public void onPageFinished(WebView view, String url) {
      }

    });
  }

  /**
   * Worker-thread request keyed by transId. A null reply or null data posts nothing, so the coupon
   * row stays hidden.
   */
  private void initDiscountData() {
    try {
      JSONObject object = new JSONObject();
      if (mPayInfo.getString("transId") != null) {
        object.put("orderId", mPayInfo.getString("transId"));
        String content = HttpRequester.getInstance().post("/sdk/get_user_coupons", object.toString());
        if (content != null) {
          DiscountEntity discountEntity = new DiscountEntity(new JSONObject(content));
          if (discountEntity.getData() != null) {
            mainUiHandler.obtainMessage(REFRESH_DISCOUNT_UI, discountEntity).sendToTarget();
          }
        }
      } else {
        UtilToast.show("没有可展示的优惠券");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取订单信息，包括折扣比例
   */
  private void initOrderDetail() {
    try {
      JSONObject object = new JSONObject();
      if (mPayInfo.getString("transId") != null) {
        object.put("orderId", mPayInfo.getString("transId"));
        String content = HttpRequester.getInstance().post("/api/v3/order/get_order_detail", object.toString());
        OrderDetailEntity orderDetailEntity = new OrderDetailEntity(new JSONObject(content));
        if (orderDetailEntity.getRc() == 0 && orderDetailEntity.getData() != null) {
          rate = (float) orderDetailEntity.getData().rate;
          post(this::refresh);
        } else {
          UtilToast.show("未获取到订单信息: " + orderDetailEntity.getMsg());
        }
      } else {
        UtilToast.show("无法查询订单: 没有 transId");
      }
    } catch (Exception e) {
      e.printStackTrace();
      UtilToast.show("订单信息获取异常: " + e.getMessage());
    }
  }

  /**
   * Platform is written into mPayInfo before the request because queryOrderResult later compares
   * it with ggCoin. The coupon code is sent only when one is selected.
   */
  private void submitOrder(PayPlatform payPlatform) {

    try {
      String transid = mPayInfo.getString("transId");
      UtilLog.logAE("提交订单: " + transid + " 优惠券: " + couponCode);
      mPayInfo.putString("platform", payPlatform.toString());
      JSONObject jb = new JSONObject();
      jb.put("item", mPayInfo.getString("item"));
      jb.put("transid", transid);
      jb.put("price", mPayInfo.getString("price"));
      jb.put("amount", mPayInfo.getString("amount"));
      jb.put("cnt", mPayInfo.getInt("cnt"));
      jb.put("cpOrderId", mPayInfo.getString("cpOrderId"));
      jb.put("reserved", mPayInfo.getString("reserved"));
      jb.put("platform", payPlatform.toString());
      if (couponCode != null) {
        jb.put("couponCode", couponCode);
      }
      String appPackage = mPayInfo.getString("appPackage", "");
      jb.put("pkgName", TextUtils.isEmpty(appPackage) ? SDKCenter.share().getHostPackageName() : appPackage);
      // Only WeChat orders get a tradeType; every other platform sends an empty one.
      if (payPlatform.equals(PayPlatform.wechat)) {
        jb.put("tradeType", CommonUtils.checkAppInstalled(getContext(), WECHAT_PKG_NAME) ? WECHAT_MWEB : WECHAT_NATIVE);
      } else {
        jb.put("tradeType", "");
      }

      String content = HttpRequester.getInstance().post("/api/v3/pay_set/make_order", jb.toString());
      H5OrderInfo mOrderInfo = new H5OrderInfo(new JSONObject(content));
      // The server's orderId, post-coupon amount and deducted coins replace the bundle values; a
      // reply without data throws and takes the failure path below.
      mPayInfo.putString("orderId", mOrderInfo.getData().getOrderId());
      mPayInfo.putString("amount", mOrderInfo.getData().amount); // update with coupon applied value
      mPayInfo.putString("deducted_coin", mOrderInfo.getData().deductedCoin);
      // Code 2 is set before the UI message is posted, so the 4 or server rc that the UI thread
      // sets from it always comes after.
      setPayCode(2);
      mainUiHandler.obtainMessage(PROCESS_WEB_PAY_CODE, mOrderInfo).sendToTarget();
    } catch (Exception e) {
      // A failure gives code 3, removes the loading overlay and asks the user to retry; the screen
      // stays open.
      setPayCode(3);
      sendDiamissLoadingDialogCode();
      UtilToast.show("对不起，订单提交失败，需要再试一次");
      e.printStackTrace();
    }
  }

  /**
   * Worker thread. Status 0 shows success, and a coin order also refreshes the user profile; any
   * other status closes the screen with the mapped code. An exception sets code 8 and logs a
   * client error event without closing, and the overlay is dismissed on every path.
   */
  private void queryOrderResult() {
    sendShowLoadingCode();
    try {
      OrderStausEntity bean = PayService.queryPayResult(mPayInfo.getString("orderId"), mPayInfo.getString("amount"));
      int payCode = PayService.transformStateToPayCode(bean.getData().getStatus());
      setPayCode(payCode);
      if (payCode == 0) {
        mainUiHandler.obtainMessage(PAY_OK_CODE).sendToTarget();
        if (TextUtils.equals(mPayInfo.getString("platform"), PayPlatform.ggCoin.toString())) {
          SDKCenter.share().asyncUserProfile();
        }
      }
      if (payCode != 0) {
        sendNotPayOrderSuccessOrder();
      }
    } catch (Exception e) {
      setPayCode(8);
      e.printStackTrace();
      EventManager.eventActionForClientError(e);
    }
    sendDiamissLoadingDialogCode();
  }

  private void sendShowLoadingCode() {
    mainUiHandler.obtainMessage(LOADING_CODE).sendToTarget();
  }

  public void sendNotPayOrderSuccessOrder() {
    mainUiHandler.obtainMessage(NOT_SELECT_ORDERINFO).sendToTarget();
  }

  /**
   * Return after an error reports code 9, and return after success reports 0. Continue only
   * restores the order panel, and the QR buttons cancel or query.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.continue_pay) {
      showPayNormalLayout();
    } else if (id == R.id.pay_error_return_game) {
      finishPayActivity(9);
    } else if (id == R.id.pay_success_back_game) {
      finishPayActivity(0);
    } else if (id == R.id.pay_wechat_cancel) {
      hidePayWechatContainer();
    } else if (id == R.id.pay_wechat_query) {
      sendQueryOrderCode();
    }
  }

  private void pay(PayPlatform payPlatform) {
    // The overlay is queued before the order so the user sees progress during the blocking network
    // call.
    sendShowLoadingCode();
    workHandler.obtainMessage(SUBMIT_ORDER_CODE, payPlatform).sendToTarget();
  }

  private void showPayNormalLayout() {
    pay_error_layout.setVisibility(View.GONE);
    pay_success_layout.setVisibility(View.GONE);
    content_container.setVisibility(View.VISIBLE);
    btnContainer.setVisibility(VISIBLE);
  }

  /**
   * 隐藏微信支付界面
   */
  private void hidePayWechatContainer() {
    // Resetting payState means the next resume does not query an order the user abandoned.
    payState = PayState.unPay;
    pay_wechat_layout.setVisibility(View.GONE);
  }

  /**
   * The dialog is built once and reused. Retry hides it and check sends a status query, while
   * removeAllViews keeps it the container's only child.
   */
  public void showPayStateDialog() {
    if (payResultDialogView == null) {
      payResultDialogView = new PayResultDialogView(getContext());
      payResultDialogView.setOnPayResultDialogListener(new PayResultDialogView.OnPayResultDialog() {
        @Override
        public void onRetry() {
          hidePayStateDialog();
        }

        @Override
        public void onCheck() {
          sendQueryOrderCode();
        }
      });
    }
    pay_state_container.setVisibility(View.VISIBLE);
    pay_state_container.removeAllViews();
    pay_state_container.addView(payResultDialogView);
    payResultDialogView.onStart(null);
  }

  /**
   * Arguments go to Resources.getString as format arguments for the string resource.
   */
  public String getString(int resourceId, Object... param) {
    return getResources().getString(resourceId, param);
  }



}
