/*
 * Drives the SDK's payment flows end to end under Robolectric. Each test starts the game through
 * SdkTestSupport, logs in by phone, and calls pay or queryPayResult. It then clicks the checkout,
 * coin shop and sidebar views the SDK puts on screen, and checks what reaches the game listener
 * and BackendStub. BackendStub keeps each order unpaid until a test calls markPaid, so resuming
 * the activity reports a cancelled order unless the test paid it first. The helpers chain
 * together: checkout logs in and opens GGPayView, submit picks a way to pay and returns the pay
 * page intent, and resumeUntilResult brings the game back and waits for the listener.
 */
package com.ixtatec.assistant.josdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGCoinRecordView;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGCoinView;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGCouponView;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGPayH5Activity;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGPayView;
import com.ixtatec.assistant.josdk.core.plugin.widget.PayResultDialogView;
import com.ixtatec.assistant.josdk.core.plugin.widget.QuickUserProfileView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserDiscountDataView;
import com.ixtatec.assistant.stubs.BackendStub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixtatec.assistant.josdk.SdkTestSupport.centreView;
import static com.ixtatec.assistant.josdk.SdkTestSupport.floatingWindow;
import static com.ixtatec.assistant.josdk.SdkTestSupport.idleFor;
import static com.ixtatec.assistant.josdk.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment jobs (issue 6) as a game and a player drive them, against the backend stand-in,
 * whose orders stay unpaid unless the test marks one paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * Account the tests log in with; BackendStub.setCoins keys the coin balance by this number.
     */
    private static final String PHONE = "13800000066";
    /**
     * The game's own order id given to pay; it comes back as cpOrderId and is what queryPayResult
     * looks orders up by.
     */
    private static final String CP_ORDER = "cp-20240601-1";
    /**
     * Passed as the last argument of pay and expected back untouched in the order json's RESERVED
     * field.
     */
    private static final String ROLE = "骑士·风暴要塞";

    /**
     * A fresh SDK and game activity for every test, built before each one by startGame.
     */
    private SdkTestSupport game;
    /**
     * Guards loggedIn() so the phone login runs at most once per test, though checkout,
     * collectCoupon callers and tests all call it; JUnit makes a new instance per test, so it
     * starts false each time.
     */
    private boolean loggedIn;

    @Before
    public void startGame() {
        game = SdkTestSupport.start();
    }

    @Test
    public void payWithAlipayWithoutItsAppOpensThePayPageAndReportsTheUnpaidOrder() throws Exception {
        GGPayView pay = checkout();
        // The checkout shows the item name from pay and the price "10.00" formatted with two
        // decimals.
        assertEquals("60钻石", text(pay, R.id.tv_goods));
        assertEquals("￥10.00", text(pay, R.id.real_pay_amount));
        // Without the Alipay app installed, paying this way starts GGPayH5Activity with the pay
        // page URL in its "url" extra.
        Intent page = submit(pay, R.id.ali_pay_type);
        // The activity is built from that very intent; its content view's first child is the
        // WebView, which must have loaded the same URL.
        Activity h5 = Robolectric.buildActivity(GGPayH5Activity.class, page).create().get();
        WebView web = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

        // The order was never marked paid, so the status query on resume reports code 1.
        JSONObject order = resumeUntilResult("1 用户取消支付");
        assertEquals(orderIdOf(page), order.getString("orderId"));
        assertEquals(CP_ORDER, order.getString("cpOrderId"));
        assertEquals("60钻石", order.getString("item"));
        // The amount is in hundredths of a yuan: 10.00 yuan is "1000", the amount argument pay was
        // called with.
        assertEquals("1000", order.getString("amount"));
        assertEquals("alipay", order.getString("platform"));
        assertEquals(ROLE, order.getString("RESERVED"));
    }

    @Test
    public void payWithWeChatAppHandsTheRedirectToItAndReportsThePaidOrder() {
        // Registers a package under WeChat's package name with the shadow PackageManager, so the
        // SDK sees the app as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(game.activity.getPackageManager()).installPackage(wechat);
        GGPayView pay = checkout();
        // With the app installed and WeChat picked by default, the pay page loads into the
        // checkout's own web_view instead of starting GGPayH5Activity.
        pay.findViewById(R.id.pay).performClick();
        WebView web = pay.findViewById(R.id.web_view);
        assertTrue(idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null));
        // The SDK's order id rides in the orderId query parameter of the loaded page.
        String orderId = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("orderId");
        // Plays the page redirecting to the weixin: scheme; the client must hand it on as an
        // activity start whose data is that same URI.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=" + orderId);
        assertEquals("weixin://wap/pay?prepayid=" + orderId, shadowOf(game.activity).getNextStartedActivity().getDataString());

        // Marked paid before the resume, so the status query that the resume triggers finds it
        // paid and shows the success page.
        BackendStub.markPaid(orderId);
        game.sdk.onActivityResumed(game.activity);
        assertTrue(idleUntil(() -> pay.findViewById(R.id.pay_success_container).getVisibility() == View.VISIBLE));
        // The success page formats the sum differently from the checkout: "￥ 10.0", not "￥10.00".
        assertEquals("￥ 10.0", text(pay, R.id.pay_success_amount));
        pay.findViewById(R.id.pay_success_back_game).performClick();
        assertEquals("0 支付成功", game.listener.last("onPayResult"));
    }

    @Test
    public void payWithCoinsShowsBalanceAndDeduction() throws Exception {
        // 150 coins is more than the 100 coins that 10 yuan costs, so the balance can cover the
        // whole price.
        BackendStub.setCoins(PHONE, 150);
        GGPayView pay = checkout();
        TextView coins = pay.findViewById(R.id.coin_pay_type);
        assertEquals(View.VISIBLE, coins.getVisibility());
        assertEquals("金币支付（余额 150）", coins.getText().toString());
        coins.performClick();
        // Worked numbers: 10 yuan at 10 coins a yuan is 100 coins, taken in full from the 150,
        // which leaves ￥0.00 to pay.
        assertEquals("金币支付（余额 150，抵扣 100）", coins.getText().toString());
        assertEquals("￥0.00", text(pay, R.id.real_pay_amount));

        pay.findViewById(R.id.pay).performClick();
        assertTrue(idleUntil(() -> game.listener.last("onPayResult") != null));
        // The order stays unpaid in BackendStub, so even a coin payment reports code 1, with
        // ggCoin as the platform.
        assertEquals("1 用户取消支付", game.listener.last("onPayResult"));
        assertEquals("ggCoin", game.listener.lastJson.getString("platform"));
    }

    @Test
    public void couponAtCheckoutLowersThePriceAndGoesOutWithTheOrder() throws Exception {
        loggedIn();
        // Collects the coupon in row 1 of the sidebar's coupon tab, so checkout has one coupon to
        // offer.
        collectCoupon(1);
        // A payRate of 0.8 makes checkout show an 8.0折 price: 10 × 0.8 = 8.00.
        BackendStub.setData("payRate", 0.8);
        GGPayView pay = checkout();
        // Both the coupon button and the rate come from backend requests, so the test waits until
        // both have arrived.
        assertTrue(idleUntil(() -> pay.findViewById(R.id.coupons).getVisibility() == View.VISIBLE
                && "￥8.00（8.0折）".equals(text(pay, R.id.real_pay_amount))));
        pay.findViewById(R.id.coupons).performClick();
        ListView list = pay.findViewById(R.id.discount_data_list);
        // Row 0 of the checkout list is the one collected coupon, a 2 yuan one.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("2.00", text(pay, R.id.tv_coupon));
        // The coupon comes off before the rate applies: (10 − 2) × 0.8 = 6.40, the same order as
        // Money's rules.
        assertEquals("￥6.40（8.0折）", text(pay, R.id.real_pay_amount));

        submit(pay, R.id.ali_pay_type);
        // 6.40 yuan goes out as "640" in hundredths.
        assertEquals("640", resumeUntilResult("1 用户取消支付").getString("amount"));
    }

    @Test
    public void aCouponOfTwoFiftyMakesAFreeOrderThatIsQueriedWithoutWeChat() throws Exception {
        loggedIn();
        // Reads the backend data file, raises coupon 1's rebate to 250 and hands the list back to
        // BackendStub, so the coupon is worth 2.50 yuan.
        JSONArray coupons = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")),
                StandardCharsets.UTF_8)).getJSONArray("coupons");
        BackendStub.setData("coupons", coupons.put(1, coupons.getJSONObject(1).put("rebate", 250)));
        collectCoupon(1);
        // Price 2.50 with amount "250", exactly the coupon's worth, so nothing is left to pay.
        game.sdk.pay("60 diamonds", "60钻石", "2.50", 1, "250", "goods-60", CP_ORDER, ROLE);
        assertTrue(idleUntil(() -> centreView() instanceof GGPayView
                && centreView().findViewById(R.id.coupons).getVisibility() == View.VISIBLE));
        View pay = centreView();
        pay.findViewById(R.id.coupons).performClick();
        ListView list = pay.findViewById(R.id.discount_data_list);
        View row = list.getAdapter().getView(0, null, list);
        // The rebate in hundredths shows as yuan: 250 becomes "2.5元".
        assertEquals("2.5元", text(row, R.id.discount_money_content));
        list.performItemClick(row, 0, 0);
        assertEquals("2.50", text(pay, R.id.tv_coupon));
        assertEquals("￥0.00", text(pay, R.id.real_pay_amount));

        // WeChat is the way picked at first and is not installed; nothing is left to pay in it.
        pay.findViewById(R.id.pay).performClick();
        assertTrue(idleUntil(() -> game.listener.last("onPayResult") != null));
        // A free order is reported with amount "0" and keeps the platform picked at first.
        assertEquals("0", game.listener.lastJson.getString("amount"));
        assertEquals("wechat", game.listener.lastJson.getString("platform"));
    }

    @Test
    public void queryPayResultCallsBackOnceWithTheOrderStatus() {
        Callback callback = new Callback();
        loggedIn();
        // An unknown game order with an empty SDK order id answers code 8.
        callback.query(game.sdk, "cp-unknown", "");
        // A real but unpaid order, so the next query answers code 1.
        String orderId = orderIdOf(submit(checkout(), R.id.ali_pay_type));
        callback.query(game.sdk, CP_ORDER, orderId);
        BackendStub.markPaid(orderId);
        callback.query(game.sdk, CP_ORDER, orderId);
        // Callback keeps results in arrival order, one per query, so the list also proves no query
        // called back twice.
        assertEquals(List.of("8 数据异常", "1 用户取消支付", "0 支付成功"), callback.results);

        // A null callback: the call has nowhere to report to.
        game.sdk.queryPayResult(CP_ORDER, orderId, null);
        idleFor(300);
        // Four queryPayResult calls have been made, yet exactly three status queries reach the
        // backend; idleFor first gives the null-callback call time to send one.
        assertEquals(3, BackendStub.served().stream().filter("/api/v3/order/pay_status_query"::equals).count());
    }

    @Test
    public void buyCoinsThenSeeTheBalanceAndTheCoinRecord() {
        loggedIn();
        GGCoinView shop = openCoinShop();
        ((EditText) shop.findViewById(R.id.et_other_count)).setText("5");
        shop.findViewById(R.id.ali_pay_type).performClick();
        shop.findViewById(R.id.pay).performClick();
        String orderId = orderIdOf(startedPayPage());
        // The order is unpaid, so the resume puts a PayResultDialogView into pay_state_container
        // instead of the success page.
        game.sdk.onActivityResumed(game.activity);
        ViewGroup state = shop.findViewById(R.id.pay_state_container);
        assertTrue(idleUntil(() -> state.getChildCount() == 1 && state.getChildAt(0) instanceof PayResultDialogView));

        BackendStub.markPaid(orderId);
        // The dialog's check button queries the order again, which now finds it paid.
        state.findViewById(R.id.tv_pay_check).performClick();
        assertTrue(idleUntil(() -> shop.findViewById(R.id.pay_success_container).getVisibility() == View.VISIBLE));
        assertEquals("5.0元", text(shop, R.id.pay_success_amount));
        // 5 yuan at 10 coins a yuan credits 50 coins; the profile is refreshed asynchronously,
        // hence the wait.
        assertTrue(idleUntil(() -> ConfigManager.getInstance().getUserProfile().coins == 50));
        shop.findViewById(R.id.pay_success_back_game).performClick();

        GGCoinView again = openCoinShop();
        // Reopening the shop shows the new balance.
        assertEquals("50", text(again, R.id.pay_account));
        again.findViewById(R.id.tv_coins_record).performClick();
        assertTrue(idleUntil(() -> centreView() instanceof GGCoinRecordView
                && listOf(centreView(), R.id.lv_user_discount).getAdapter().getCount() == 1));
        // The record list has one row, the +50 from this purchase.
        assertEquals("+50", rowText(listOf(centreView(), R.id.lv_user_discount), 0, R.id.tv_count));
    }

    @Test
    public void couponTabCollectsACouponThatTheCouponViewThenLists() {
        loggedIn();
        ListView tab = collectCoupon(1);
        // Row 1's label changes to collected only after the backend answers; row 0, left alone,
        // still offers to collect.
        assertTrue(idleUntil(() -> "已领取".equals(rowText(tab, 1, R.id.use_discount_coupon))));
        assertEquals("领取", rowText(tab, 0, R.id.use_discount_coupon));

        // The profile's coupon entry opens GGCouponView, which lists only the coupon the account
        // collected.
        openProfile().findViewById(R.id.ll_coupon).performClick();
        assertTrue(idleUntil(() -> centreView() instanceof GGCouponView
                && listOf(centreView(), R.id.lv_user_discount).getAdapter().getCount() == 1));
        assertEquals("无门槛2元券", rowText(listOf(centreView(), R.id.lv_user_discount), 0, R.id.discount_desc));
    }

    @Test
    public void aFailedOrderQueryReachesTheBackendAsAClientError() {
        submit(checkout(), R.id.ali_pay_type);
        // Only the next status query fails; the resume below triggers it.
        BackendStub.failNext("/api/v3/order/pay_status_query");
        game.sdk.onActivityResumed(game.activity);
        // The failure is reported to the backend as a CLIENT_ERROR_ACTION dot that carries a
        // non-empty MSG_KEY.
        assertTrue(idleUntil(() -> BackendStub.dots().stream().anyMatch(dot ->
                "CLIENT_ERROR_ACTION".equals(dot.optString("action")) && !dot.optString("MSG_KEY").isEmpty())));
    }

    @Test
    public void refusedAndCancelledOrdersReachTheGame() throws Exception {
        GGPayView pay = checkout();
        // Switching guest mode on after checkout opened makes the check at pay time demand
        // real-name auth, so the order is refused.
        BackendStub.setData("guestMode", new JSONObject().put("isNeedRealNameAuth", 1).put("playTime", 3600));
        pay.findViewById(R.id.pay).performClick();
        assertTrue(idleUntil(() -> "REQUIRED_AUTH_ACTION".equals(game.listener.last("legacyOnSdkCallback"))));
        assertEquals("根据国家规定，充值前请先完成实名认证", game.listener.lastJson.getString("desc"));

        // The first cancel_pay press hides the pay section; a second press brings it back and
        // hides cancel_confirm again.
        pay.findViewById(R.id.cancel_pay).performClick();
        assertEquals(View.GONE, pay.findViewById(R.id.vg_pay).getVisibility());
        pay.findViewById(R.id.cancel_pay).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.vg_pay).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.cancel_confirm).getVisibility());
        pay.findViewById(R.id.cancel_pay).performClick();
        // Only a cancel_pay press followed by cancel_confirm reports the order to the game as
        // cancelled.
        pay.findViewById(R.id.cancel_confirm).performClick();
        assertEquals("1 用户取消支付", game.listener.last("onPayResult"));
        assertEquals(ROLE, game.listener.lastJson.getString("RESERVED"));
        // After the cancel, the floating window shows its drag bar again.
        assertTrue(idleUntil(() -> floatingWindow().findViewById(R.id.mini_dragbar).getVisibility() == View.VISIBLE));
    }

    /** The game's object for JOSdk.queryPayResult: it only has to declare onResult(int, String). */
    public static class Callback {
        /**
         * One "code message" string per callback; the copy-on-write list lets idleUntil read its
         * size while onResult appends.
         */
        final List<String> results = new CopyOnWriteArrayList<>();

        public void onResult(int code, String message) {
            results.add(code + " " + message);
        }

        void query(JOSdk sdk, String gameOrderId, String sdkOrderId) {
            // Counts earlier results first, so the wait below needs a new one from this call.
            int before = results.size();
            sdk.queryPayResult(gameOrderId, sdkOrderId, this);
            assertTrue(idleUntil(() -> results.size() > before));
        }
    }

    private void loggedIn() {
        if (!loggedIn) {
            game.loginByPhone(PHONE);
            // Login is done once ConfigManager reports coins usable; checkout and the coin tests
            // depend on that state.
            assertTrue(idleUntil(() -> ConfigManager.getInstance().getCoinUsable()));
            loggedIn = true;
        }
    }

    /** Logged in, the game asks to pay for 60 diamonds at 10 yuan; returns the checkout. */
    private GGPayView checkout() {
        loggedIn();
        // Asks for 60 diamonds priced "10.00", count 1, amount "1000" in hundredths, with CP_ORDER
        // and ROLE.
        game.sdk.pay("60 diamonds", "60钻石", "10.00", 1, "1000", "goods-60", CP_ORDER, ROLE);
        assertTrue(idleUntil(() -> centreView() instanceof GGPayView));
        return (GGPayView) centreView();
    }

    /** Picks a way to pay and pays; returns the pay page the SDK opened. */
    private Intent submit(View pay, int way) {
        pay.findViewById(way).performClick();
        pay.findViewById(R.id.pay).performClick();
        return startedPayPage();
    }

    private Intent startedPayPage() {
        // Waits with peek, then takes the intent with get, so each pay page is consumed once and a
        // later call sees only newer starts.
        assertTrue(idleUntil(() -> shadowOf(game.activity).peekNextStartedActivity() != null));
        Intent page = shadowOf(game.activity).getNextStartedActivity();
        // Fails unless the started activity is the H5 pay page.
        assertEquals(GGPayH5Activity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    private static String orderIdOf(Intent page) {
        // The SDK's order id is the orderId query parameter of the page URL in the "url" extra.
        return Uri.parse(page.getStringExtra("url")).getQueryParameter("orderId");
    }

    /** The game comes back to the front; returns the order json once this result reached it. */
    private JSONObject resumeUntilResult(String result) {
        game.sdk.onActivityResumed(game.activity);
        assertTrue(idleUntil(() -> game.listener.last("onPayResult") != null));
        assertEquals(result, game.listener.last("onPayResult"));
        return game.listener.lastJson;
    }

    /** Collects the coupon in this row of the sidebar's coupon tab; returns the tab's list. */
    private ListView collectCoupon(int row) {
        // The coupon tab button must be visible on the floating window before it is clicked.
        View tab = floatingWindow().findViewById(R.id.iv_discount);
        assertEquals(View.VISIBLE, tab.getVisibility());
        tab.performClick();
        // The tab lists two coupons from the backend data, so the wait ends only when both rows
        // exist.
        assertTrue(idleUntil(() -> sidebarView() instanceof UserDiscountDataView
                && listOf(sidebarView(), R.id.lv_user_discount).getAdapter().getCount() == 2));
        ListView list = listOf(sidebarView(), R.id.lv_user_discount);
        // A click on a row collects its coupon; the success toast below confirms the backend
        // accepted it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(idleUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
        return list;
    }

    private View openProfile() {
        // The settings button puts QuickUserProfileView into the sidebar.
        floatingWindow().findViewById(R.id.iv_setting).performClick();
        assertTrue(idleUntil(() -> sidebarView() instanceof QuickUserProfileView));
        return sidebarView();
    }

    private GGCoinView openCoinShop() {
        openProfile().findViewById(R.id.ll_coins).performClick();
        // The shop counts as open only once its goods row container has children.
        assertTrue(idleUntil(() -> centreView() instanceof GGCoinView
                && ((ViewGroup) centreView().findViewById(R.id.ll_coins_goods)).getChildCount() > 0));
        return (GGCoinView) centreView();
    }

    private static View sidebarView() {
        ViewGroup content = floatingWindow().findViewById(R.id.sidebar_content_container);
        // Null while the sidebar is empty, so instanceof checks in idleUntil fail instead of
        // throwing.
        return content.getChildCount() == 0 ? null : content.getChildAt(0);
    }

    private static ListView listOf(View view, int id) {
        return view.findViewById(id);
    }

    private static String rowText(ListView list, int row, int id) {
        // Builds a fresh row from the adapter each time (no convertView), so it reads the
        // adapter's current data, including changes made after the list was shown.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
