/*
 * Drives the SDK's floating window and sidebar pages end to end under Robolectric. Each test gets
 * a fresh SdkTestSupport from startSdk, usually logs in by phone through BackendStub, then clicks
 * tabs, rows and buttons and polls with idleUntil until the views or BackendStub.served() show the
 * expected result. Failures are provoked by pointing NetApi.HOST_API or the FeedsApi URLs at a
 * path that answers HTML, or by BackendStub.failNext; the test restores the URL before it retries.
 * The helpers at the end find pages, rows and texts, build touches and swipes, and wait out the
 * rebate form's submit guard.
 */
package com.ixtatec.assistant.josdk;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.feeds.FeedsApi;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.plugin.entity.SignInfo;
import com.ixtatec.assistant.josdk.core.plugin.entity.SignInfoListBean;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGCoinView;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGCouponView;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;
import com.ixtatec.assistant.josdk.core.plugin.utils.NetApi;
import com.ixtatec.assistant.josdk.core.plugin.widget.ActiveView;
import com.ixtatec.assistant.josdk.core.plugin.widget.BindPhoneLoginView;
import com.ixtatec.assistant.josdk.core.plugin.widget.DynamicDetailView;
import com.ixtatec.assistant.josdk.core.plugin.widget.H5SettingView;
import com.ixtatec.assistant.josdk.core.plugin.widget.PromotionView;
import com.ixtatec.assistant.josdk.core.plugin.widget.QuickUserProfileView;
import com.ixtatec.assistant.josdk.core.plugin.widget.SignInView;
import com.ixtatec.assistant.josdk.core.plugin.widget.StepsViewIndicator;
import com.ixtatec.assistant.josdk.core.plugin.widget.SwipeMenuLayout;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserGameInfoView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserGiftBagView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserGiftBoxView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserGiftCopyView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserMsgListView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserRebateApplyView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserRebateDetailView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserRebateHistoryView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserRebateView;
import com.ixtatec.assistant.stubs.BackendStub;
import com.ixtatec.assistant.stubs.GgAppProviderStub;
import com.yyhd.common.support.webview.h5.H5GameActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.ixtatec.assistant.josdk.SdkTestSupport.centreView;
import static com.ixtatec.assistant.josdk.SdkTestSupport.idleFor;
import static com.ixtatec.assistant.josdk.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating bar and sidebar jobs (issue 7), driven through ManagerView and its pages by
 * clicking their views, against the backend stand-in, after a phone login through it.
 */
@RunWith(RobolectricTestRunner.class)
public class SidebarJobsTest {
    /**
     * Ordinary login account. The bind test expects it to start unbound to GG, unlike GG_PHONE.
     */
    private static final String PHONE = "13800000007";
    /** The stand-in's GG account (backend-data.json ggAccount), already bound to GG. */
    private static final String GG_PHONE = "13900000001";

    /**
     * Replaced before every test, so no test sees another's backend data, SDK statics or activity.
     */
    private SdkTestSupport sdk;

    /**
     * Runs before each test. start() resets BackendStub and the SDK's static fields, builds an
     * activity and initialises JOSdk, but does not log in: tests that need a session call
     * loginByPhone themselves.
     */
    @Before
    public void startSdk() {
        sdk = SdkTestSupport.start();
    }

    /**
     * A login leaves the sidebar open. An outside touch collapses it to the mini bar, a drag on
     * the bar moves the window without opening it, and a tap on the bar opens it again.
     */
    @Test
    public void miniBarOpensOnTapMovesOnDragAndCollapsesOnOutsideTouch() {
        sdk.loginByPhone(PHONE);
        ManagerView window = SdkTestSupport.floatingWindow();
        View bar = window.findViewById(R.id.mini_dragbar);
        View sidebar = window.findViewById(R.id.sidebar_container);
        assertTrue(idleUntil(() -> sidebar.getVisibility() == View.VISIBLE));

        // ACTION_OUTSIDE is what the window manager delivers for a touch outside a window that
        // asks for such touches. Dispatching it straight to the window mimics the player tapping
        // the game.
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_OUTSIDE, 0, 0));
        assertTrue(idleUntil(() -> bar.getVisibility() == View.VISIBLE && sidebar.getVisibility() == View.GONE));

        // Read before the drag, so the assertion below measures only the drag's own shift.
        int x = ((WindowManager.LayoutParams) window.getLayoutParams()).x;
        // The finger goes from x 10 to 110 in two 50-pixel moves, then lifts at 110.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 110}, {MotionEvent.ACTION_UP, 110}}) {
            bar.dispatchTouchEvent(touch(move[0], move[1], 20));
        }
        // Lets the window's posted layout updates run before its LayoutParams are read.
        idleFor(200);
        // The window's x follows the finger's total travel: 110 - 10 = 100 pixels. A sidebar that
        // stays GONE shows a drag is not taken for a tap.
        assertEquals(x + 100, ((WindowManager.LayoutParams) window.getLayoutParams()).x);
        assertEquals(View.GONE, sidebar.getVisibility());

        // DOWN and UP at the same point, with no move between them, counts as a tap on the bar.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 20));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 20, 20));
        assertTrue(idleUntil(() -> sidebar.getVisibility() == View.VISIBLE && bar.getVisibility() == View.GONE));
    }

    /**
     * Two complementary flag patterns, so each tab is checked once shown and once hidden. With {1,
     * 0, 1, 0, 1, 0}, gift, rebate and discount must be VISIBLE and info, active and QQ GONE; the
     * second pattern inverts every tab.
     */
    @Test
    public void tabsShowExactlyWhatTheOrderRuleSays() throws Exception {
        int[] tabs = {R.id.iv_gift, R.id.iv_info, R.id.iv_rebate, R.id.iv_active, R.id.iv_discount, R.id.iv_qq};
        String[] keys = {"gift", "info", "rebate", "activity", "coupons"};
        for (int[] flags : new int[][]{{1, 0, 1, 0, 1, 0}, {0, 1, 0, 1, 0, 1}}) {
            JSONObject rule = new JSONObject();
            for (int i = 0; i < keys.length; i++) {
                rule.put(keys[i], flags[i]);
            }
            // The sixth flag is not a rule key: a non-empty customerServiceQQ shows the QQ tab and
            // an empty one hides it.
            BackendStub.setData("orderRule", new JSONObject().put("rule", rule).put("customerServiceQQ", flags[5] == 1 ? "800012345" : ""));
            // A login fetches the rule; later the SDK fetches it again on its own.
            if (flags[0] == 1) {
                // Only the first pattern has flags[0] == 1, so the test logs in exactly once.
                sdk.loginByPhone(PHONE);
            } else {
                // Calling asyncOperations directly makes the refetch happen now, rather than when
                // the SDK would next do it.
                SDKCenter.share().asyncOperations();
            }
            // The same window object stays in place across both patterns, so it is looked up on
            // every pass.
            ManagerView window = SdkTestSupport.floatingWindow();
            // Polls until every tab matches at once. Flag 1 must be VISIBLE and 0 must be GONE;
            // INVISIBLE matches neither.
            assertTrue(idleUntil(() -> {
                for (int i = 0; i < tabs.length; i++) {
                    if (window.findViewById(tabs[i]).getVisibility() != (flags[i] == 1 ? View.VISIBLE : View.GONE)) {
                        return false;
                    }
                }
                return true;
            }));
        }
    }

    /**
     * A player logged in by phone binds the GG account from the activities row. The bind survives
     * a tab switch and a failed submit, reports to the game, and then lets the row's award be
     * claimed.
     */
    @Test
    public void bindRowBindsTheGgAccountByPhoneAndItsAwardIsClaimed() {
        String token = sdk.loginByPhone(PHONE);
        ActiveView page = openTab(R.id.iv_active, ActiveView.class);
        ListView list = page.findViewById(R.id.lv_active);
        // BackendStub's default activity data yields four rows. Anything else means the list was
        // not filled from it.
        assertTrue(idleUntil(() -> rows(list) == 4));
        assertEquals("去完成", action(list, "绑定GG账号").getText().toString());

        // The row's to-do action puts a BindPhoneLoginView as the first child of fl_container,
        // over the activity list.
        action(list, "绑定GG账号").performClick();
        ViewGroup container = page.findViewById(R.id.fl_container);
        BindPhoneLoginView bind = (BindPhoneLoginView) container.getChildAt(0);
        type(bind, R.id.phone_number, GG_PHONE);
        bind.findViewById(R.id.send_code).performClick();
        // The code exists only once BackendStub has handled the send-code request for that number.
        assertTrue(idleUntil(() -> BackendStub.smsCode(GG_PHONE) != null));
        // Away to another tab and back: the form shows again the phone the code went to.
        openTab(R.id.iv_gift, UserGiftBagView.class);
        openTab(R.id.iv_active, ActiveView.class);
        // The same bind view is polled after the round trip, so the form instance itself is kept
        // while another tab is shown.
        assertTrue(idleUntil(() -> GG_PHONE.equals(text(bind, R.id.phone_number))));
        type(bind, R.id.verify_code, BackendStub.smsCode(GG_PHONE));
        // A reply that is not JSON (here an HTML page) ends on the retry screen, told to the game.
        NetApi.HOST_API = BackendStub.start() + "/msg";
        // Only the submit goes to the HTML-answering path. The send-code request above went to the
        // real API.
        bind.findViewById(R.id.enter_game).performClick();
        assertTrue(idleUntil(() -> bind.findViewById(R.id.retry_login_container).getVisibility() == View.VISIBLE));
        // Restored as soon as the retry screen shows, so the retry below reaches working paths.
        NetApi.HOST_API = BackendStub.start();
        // Recorder stores "code message", so this is failure code 1 with the SDK's server-error
        // text.
        assertEquals("1 服务器异常", sdk.listener.last("onLoginFail"));
        // Retry returns from the error screen to the form, which still holds the phone and code
        // typed above. Enter game then sends them again.
        bind.findViewById(R.id.retry_login).performClick();
        bind.findViewById(R.id.enter_game).performClick();

        // A successful bind removes the form from fl_container and shows the activity list again.
        assertTrue(idleUntil(() -> container.getChildCount() == 0 && list.getVisibility() == View.VISIBLE));
        // The last onLoginSuccess comes from the bind, yet it carries the same token the phone
        // login returned.
        assertEquals(token, sdk.listener.last("onLoginSuccess"));
        // The game hears of the phone login and of the bind, once each; the closed form keeps no
        // download receiver.
        assertEquals(2, sdk.listener.calls.stream().filter(call -> call.startsWith("onLoginSuccess ")).count());
        // The application's shadow lists the receivers registered for download-complete. An empty
        // list means the form gave up its receiver when it closed.
        assertTrue(shadowOf(sdk.activity.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
        // The bind is also stored in the shared user profile, not only in the row's label.
        assertTrue(ConfigManager.getInstance().getUserProfile().isBindGG());
        // The row's label moves from to-do to claim once the list reloads with the bind done.
        assertTrue(idleUntil(() -> "领取".contentEquals(action(list, "绑定GG账号").getText())));

        // A second tap on the same row now claims the award instead of opening the form.
        action(list, "绑定GG账号").performClick();
        assertTrue(idleUntil(() -> "已领取".contentEquals(action(list, "绑定GG账号").getText())));
        // served() records request paths, so this shows the claim reached BackendStub and was not
        // only a label change.
        assertTrue(BackendStub.served().contains("/api/v3/activity/receive_award"));
    }

    /**
     * One points task with expense 0 and one daily attendance task replace the default activities.
     * The points award is claimed, the attendance is joined, and today's sign-in is done from the
     * SignInView window.
     */
    @Test
    public void pointsRowClaimsItsAwardAndTheSignInRowSignsToday() throws Exception {
        // setData swaps in exactly these two activities, so the list below must show two rows.
        BackendStub.setData("activities", new JSONArray()
                .put(new JSONObject().put("taskCode", "expense_award_points").put("activityName", "充值返金币")
                        .put("activityDesc", "充值送金币").put("points", 60).put("expense", 0))
                .put(new JSONObject().put("taskCode", "daily_attendance").put("activityName", "七日签到")
                        .put("activityDesc", "连续签到领积分")));
        // The GG-bound account, so the activity rows do not depend on the bind flow.
        sdk.loginByPhone(GG_PHONE);
        ListView list = openTab(R.id.iv_active, ActiveView.class).findViewById(R.id.lv_active);
        assertTrue(idleUntil(() -> rows(list) == 2));

        action(list, "充值返金币").performClick();
        assertTrue(idleUntil(() -> "已领取".contentEquals(action(list, "充值返金币").getText())));

        assertEquals("签到", action(list, "七日签到").getText().toString());
        action(list, "七日签到").performClick();
        // indexOf returns -1 until join_game_sign has been served. Math.max turns that into 0, and
        // the whole served list is searched.
        assertTrue(idleUntil(() -> {
            List<String> served = BackendStub.served();
            return served.subList(Math.max(0, served.indexOf("/api/v3/activity/join_game_sign")), served.size())
                    .contains("/api/v3/activity/get_user_sign");
        }));
        // Joined, the row opens today's sign-in; the player taps again until it shows.
        assertTrue(idleUntil(() -> {
            // SignInView is a window of its own, found among the window views. The row is tapped
            // again only while none is shown, at most once per poll round.
            if (signInView() == null) {
                action(list, "七日签到").performClick();
            }
            return signInView() != null;
        }));

        SignInView sign = signInView();
        // Today is not yet signed, so the button offers the claim and is enabled.
        assertEquals("领取", text(sign, R.id.tv_sign_in));
        assertTrue(sign.findViewById(R.id.tv_sign_in).isEnabled());
        sign.findViewById(R.id.tv_sign_in).performClick();
        // After the sign the same button shows claimed and is disabled, and a toast reports the 10
        // points.
        assertTrue(idleUntil(() -> "已领取".equals(text(sign, R.id.tv_sign_in))));
        assertFalse(sign.findViewById(R.id.tv_sign_in).isEnabled());
        assertEquals("签到成功，获得10积分", ShadowToast.getTextOfLatestToast());

        // The close icon removes the SignInView window, which signInView() then no longer finds.
        sign.findViewById(R.id.iv_delete).performClick();
        assertTrue(idleUntil(() -> signInView() == null));
    }

    /**
     * Builds yesterday, today and tomorrow as yyyyMMdd ints and runs refreshData twice on one
     * view. The first pass has yesterday's progress 0 and the second -1, so refreshData must set
     * the enabled state each time rather than only disable it.
     */
    @Test
    public void signInViewMatchesTodayAmongTheDays() throws Exception {
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
        // 24 × 3600 × 1000 = 86,400,000 ms per day. The long 1000L makes now + i * day long
        // arithmetic.
        long day = 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        SignInView view = new SignInView(sdk.activity);
        for (int interruptedProgress : new int[]{0, -1}) {
            JSONArray days = new JSONArray();
            for (int i = -1; i <= 1; i++) {
                // Only today has signType 2. Yesterday carries the pass's progress and the other
                // two days carry 0.
                days.put(new JSONObject().put("signType", i == 0 ? 2 : 1).put("ymd", Integer.parseInt(ymd.format(new Date(now + i * day))))
                        .put("taskProgress", i < 0 ? interruptedProgress : 0));
            }
            // The bean is parsed from a reply-shaped JSON with rc 0, the same route the SDK's
            // network path would take.
            SignInfoListBean bean = new SignInfoListBean(new JSONObject().put("rc", 0)
                    .put("data", new JSONObject().put("signInfo", days).put("activityRemind", "")));
            List<SignInfo> infos = bean.getData().getSignInfo();
            // SignInfoListBean sets dateStatus from ymd against the current date: negative before
            // today, 0 on today, positive after.
            assertTrue(infos.get(0).dateStatus < 0 && infos.get(1).dateStatus == 0 && infos.get(2).dateStatus > 0);
            view.refreshData(bean);
            // Today's day (signType 2) picks the button's text; an interrupted day disables it.
            assertEquals("签到", text(view, R.id.tv_sign_in));
            // Yesterday's progress of -1 marks an interrupted streak and disables the button.
            // Progress 0 leaves it enabled.
            assertEquals(interruptedProgress == 0, view.findViewById(R.id.tv_sign_in).isEnabled());
        }
    }

    /**
     * One StepsViewIndicator is given four days, then two, then none, and is laid out and drawn
     * after each. Drawing must cope with a list that shrinks down to empty, and a tap must then
     * find no day.
     */
    @Test
    public void signStepsTakeDaysWithFewerOrNoneSigned() {
        StepsViewIndicator steps = new StepsViewIndicator(sdk.activity);
        // An offscreen 320 × 200 bitmap is enough for draw to run every code path without a
        // window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
        // Three of four days signed, then two days with none signed, then no days.
        for (int[] progress : new int[][]{{1, 1, 1, 0}, {0, 0}, {}}) {
            // The days differ only in the entry taken from progress.
            List<SignInfo> days = new ArrayList<>();
            for (int done : progress) {
                days.add(new SignInfo(2, 0, 10, done, 1));
            }
            steps.addSignInfos(days);
            steps.requestLayout();
            // The indicator was never attached, so laidOut gives it a size before each draw.
            laidOut(steps).draw(canvas);
        }
        // A tap where the first of the two days was finds no day.
        int toasts = ShadowToast.shownToastCount();
        // x 80 at mid height is where the first of the two earlier days was drawn. With no days
        // left the tap shows no toast, so the count is unchanged.
        steps.onTouchEvent(touch(MotionEvent.ACTION_UP, 80, steps.getHeight() / 2));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * A gift is claimed from the list, its code is copied to the clipboard, and it then appears in
     * the gift box with its code and times.
     */
    @Test
    public void giftIsClaimedItsCodeCopiedAndListedInTheBox() {
        sdk.loginByPhone(PHONE);
        UserGiftBagView page = openTab(R.id.iv_gift, UserGiftBagView.class);
        ListView list = page.findViewById(R.id.lv_gift_bag);
        // BackendStub's default gift data yields three gifts.
        assertTrue(idleUntil(() -> rows(list) == 3));
        assertEquals("领取", text(row(list, 0), R.id.tv_gift_get));

        // Row 0 is a fresh view built by the adapter, passed as the item click's view at position
        // 0 with id 0.
        list.performItemClick(row(list, 0), 0, 0);
        ViewGroup box = page.findViewById(R.id.gift_box_container);
        // The claim puts a UserGiftCopyView as the only child of gift_box_container.
        assertTrue(idleUntil(() -> box.getChildCount() == 1 && box.getChildAt(0) instanceof UserGiftCopyView));
        String code = text(box.getChildAt(0), R.id.dialog_text);
        // Twelve characters, each an uppercase letter or a digit.
        assertTrue(code.matches("[A-Z0-9]{12}"));
        box.getChildAt(0).findViewById(R.id.dialog_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) sdk.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the code on the system clipboard as the first item of the primary
        // clip.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // row() builds a new view from the adapter on each call, so this checks the adapter's data
        // rather than a stale view.
        assertTrue(idleUntil(() -> "已领取".equals(text(row(list, 0), R.id.tv_gift_get))));

        // Back closes the copy view. The account-box button then puts UserGiftBoxView at index 0
        // of the same container.
        box.getChildAt(0).findViewById(R.id.iv_back).performClick();
        page.findViewById(R.id.tv_save_account_box).performClick();
        UserGiftBoxView codes = (UserGiftBoxView) box.getChildAt(0);
        ListView codeList = codes.findViewById(R.id.lv_gift_box);
        assertTrue(idleUntil(() -> rows(codeList) == 1));
        View claimed = row(codeList, 0);
        assertEquals("新手礼包", text(claimed, R.id.tv_gift_name));
        assertEquals(code, text(claimed, R.id.tv_gift_act));
        // The start time begins with today's date in yyyy-MM-dd, so only its first 10 characters
        // are compared.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(claimed, R.id.tv_time_start).substring(0, 10));
        assertTrue(text(claimed, R.id.tv_time_end).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    /**
     * With every API path answering HTML, the gift list, the claim and the gift box each stop
     * their spinner instead of waiting forever.
     */
    @Test
    public void giftPagesEndTheirSpinnerWhenAReplyIsNotJson() {
        sdk.loginByPhone(PHONE);
        // Every API path of this host answers an HTML page.
        NetApi.HOST_API = BackendStub.start() + "/msg";
        UserGiftBagView page = openTab(R.id.iv_gift, UserGiftBagView.class);
        View wait = page.findViewById(R.id.wait_view);
        // The retry view inside wait_view shows once the non-JSON reply has been handled.
        assertTrue(idleUntil(() -> wait.findViewById(R.id.retry_view).getVisibility() == View.VISIBLE));
        NetApi.HOST_API = BackendStub.start();
        wait.findViewById(R.id.retry_view).performClick();
        ListView list = page.findViewById(R.id.lv_gift_bag);
        // After the retry against working paths the three gifts load and the wait view is hidden.
        assertTrue(idleUntil(() -> rows(list) == 3 && wait.getVisibility() == View.GONE));

        // Broken again only for the claim, after the list has loaded.
        NetApi.HOST_API = BackendStub.start() + "/msg";
        list.performItemClick(row(list, 0), 0, 0);
        // The wait view shows at once on the click, before any looper idling.
        assertEquals(View.VISIBLE, wait.getVisibility());
        assertTrue(idleUntil(() -> wait.getVisibility() == View.GONE));

        page.findViewById(R.id.tv_save_account_box).performClick();
        // The box page also fails to load here, since HOST_API still points at the HTML path.
        View codes = ((ViewGroup) page.findViewById(R.id.gift_box_container)).getChildAt(0);
        assertTrue(idleUntil(() -> codes.findViewById(R.id.retry_view).getVisibility() == View.VISIBLE));
    }

    /**
     * A rebate is applied for through the form, seen in the history, opened in detail, and then
     * cancelled by swiping its row open and tapping delete.
     */
    @Test
    public void rebateIsAppliedForListedShownAndCancelledBySwipe() {
        sdk.loginByPhone(PHONE);
        UserRebateView page = openTab(R.id.iv_rebate, UserRebateView.class);
        ListView rules = page.findViewById(R.id.lv_rebate);
        // BackendStub's default rebate rules yield three rows, with the first rule's title checked
        // next.
        assertTrue(idleUntil(() -> rows(rules) == 3));
        assertEquals("单日充值满100元可申请返利", text(row(rules, 0), R.id.tv_title));

        // The apply button puts UserRebateApplyView as the first child of rebate_apply_container.
        page.findViewById(R.id.ib_rebate_apply).performClick();
        ViewGroup pages = page.findViewById(R.id.rebate_apply_container);
        View form = pages.getChildAt(0);
        assertTrue(form instanceof UserRebateApplyView);
        fillRebateForm(form, "20240501");
        // submitRebateForm sleeps past the form's tap guard before it taps.
        submitRebateForm(form);
        assertTrue(idleUntil(() -> "申请已提交，请耐心等待审核".equals(ShadowToast.getTextOfLatestToast())));
        // After a successful submit the rules page is visible again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rebate_container).getVisibility());

        // History takes the form's place as child 0 of the same container.
        page.findViewById(R.id.ib_rebate_history).performClick();
        ListView history = pages.getChildAt(0).findViewById(R.id.lv_rebate_history);
        assertTrue(idleUntil(() -> rows(history) == 1));
        // The title lacks the space that fillRebateForm types into the game field.
        assertEquals("示例游戏", text(row(history, 0), R.id.tv_rebate_title));

        row(history, 0).findViewById(R.id.ll_content).performClick();
        View detail = pages.getChildAt(0);
        assertTrue(detail instanceof UserRebateDetailView);
        // The detail is filled in once its request returns, with the server and id typed in the
        // form.
        assertTrue(idleUntil(() -> "S1".equals(text(detail, R.id.et_server))));
        assertEquals("20240501", text(detail, R.id.et_id));
        detail.findViewById(R.id.iv_back).performClick();

        // Looked up again after back, since the history is taken from child 0 afresh here.
        UserRebateHistoryView again = (UserRebateHistoryView) pages.getChildAt(0);
        ListView rows = again.findViewById(R.id.lv_rebate_history);
        assertTrue(idleUntil(() -> rows(rows) == 1));
        // A row view fresh from the adapter has no size, so laidOut gives it a 320-pixel width
        // before the swipe.
        SwipeMenuLayout row = (SwipeMenuLayout) laidOut(row(rows, 0));
        swipe(row, 200, 60);
        View delete = row.findViewById(R.id.tv_delete);
        // A full 140-pixel left swipe opens the menu exactly: scrollX equals the delete button's
        // width.
        assertEquals(delete.getWidth(), row.getScrollX());
        delete.performClick();
        assertTrue(idleUntil(() -> rows(rows) == 0));
        // Deleting empties the list and sends rebate_cancel to BackendStub.
        assertTrue(BackendStub.served().contains("/api/v3/order/rebate_cancel"));
    }

    /**
     * An empty form shows one toast for its first empty field and sends nothing. A second tap
     * within the guard is ignored, and an id of only a space counts as empty.
     */
    @Test
    public void rebateFormNamesTheFirstEmptyFieldAndSendsNothing() {
        sdk.loginByPhone(PHONE);
        UserRebateView page = openTab(R.id.iv_rebate, UserRebateView.class);
        page.findViewById(R.id.ib_rebate_apply).performClick();
        View form = ((ViewGroup) page.findViewById(R.id.rebate_apply_container)).getChildAt(0);
        // The account field comes filled with the player's id and cannot be edited.
        assertEquals(ConfigManager.getInstance().getLyId(), text(form, R.id.et_account));
        assertFalse(form.findViewById(R.id.et_account).isEnabled());

        // Counted before the taps, so the check below shows the dropped tap made no toast.
        int toasts = ShadowToast.shownToastCount();
        submitRebateForm(form);
        // A second tap within 2.5 s is dropped.
        form.findViewById(R.id.ib_rebates_for_apply).performClick();
        assertTrue(idleUntil(() -> "游戏名不能为空".equals(ShadowToast.getTextOfLatestToast())));
        idleFor(200);
        // Exactly one toast, from the first tap. idleFor(200) gives a second toast time to appear
        // if one were coming.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The id is a single space and every other field is filled, so only the id check can fail.
        fillRebateForm(form, " ");
        submitRebateForm(form);
        assertTrue(idleUntil(() -> "ID不能为空".equals(ShadowToast.getTextOfLatestToast())));
        // served() is a List, so contains matches this exact path; rebate_cancel and rebate_detail
        // do not count.
        assertFalse(BackendStub.served().contains("/api/v3/order/rebate"));
    }

    /**
     * With no stored account id the typed one is sent. Failures of the rules, the form, the detail
     * and the cancel each end their spinner, and the last two offer a retry.
     */
    @Test
    public void rebateSendsATypedAccountAndAFailedDetailOrCancelOffersRetry() {
        sdk.loginByPhone(PHONE);
        // An empty id leaves the account field for the player to type in, which the form then
        // sends.
        ConfigManager.getInstance().setLyId("");
        // Replies that are not JSON end the loading of the rules page and of the form.
        NetApi.HOST_API = BackendStub.start() + "/msg";
        UserRebateView page = openTab(R.id.iv_rebate, UserRebateView.class);
        // The rules page hides its wait view after the non-JSON reply, with nothing loaded.
        assertTrue(idleUntil(() -> page.findViewById(R.id.wait_view).getVisibility() == View.GONE));
        page.findViewById(R.id.ib_rebate_apply).performClick();
        ViewGroup pages = page.findViewById(R.id.rebate_apply_container);
        View form = pages.getChildAt(0);
        // With no stored account id the player types it.
        type(form, R.id.et_account, "ly42");
        fillRebateForm(form, "20240501");
        submitRebateForm(form);
        // The failed submit ends the form's spinner and leaves the form open.
        assertTrue(idleUntil(() -> form.findViewById(R.id.wait_view).getVisibility() == View.GONE));
        NetApi.HOST_API = BackendStub.start();
        // The second submit sleeps past the guard again, so the tap is not dropped.
        submitRebateForm(form);
        // Success removes the form, leaving the container empty.
        assertTrue(idleUntil(() -> pages.getChildCount() == 0));

        page.findViewById(R.id.ib_rebate_history).performClick();
        ListView history = pages.getChildAt(0).findViewById(R.id.lv_rebate_history);
        assertTrue(idleUntil(() -> rows(history) == 1));
        // A row's retry (shown for a rejected application, bound on every row) puts the form in
        // place of the list.
        row(history, 0).findViewById(R.id.tv_rebate_retry).performClick();
        // The retry replaces the list with a form, so the container still holds one child.
        assertEquals(1, pages.getChildCount());
        pages.getChildAt(0).findViewById(R.id.iv_back).performClick();

        page.findViewById(R.id.ib_rebate_history).performClick();
        UserRebateHistoryView list = (UserRebateHistoryView) pages.getChildAt(0);
        ListView rows = list.findViewById(R.id.lv_rebate_history);
        assertTrue(idleUntil(() -> rows(rows) == 1));
        // Only the next request to rebate_detail fails. The retry below gets a normal reply.
        BackendStub.failNext("/api/v3/order/rebate_detail");
        row(rows, 0).findViewById(R.id.ll_content).performClick();
        View detail = pages.getChildAt(0);
        View retry = detail.findViewById(R.id.retry_view);
        assertTrue(idleUntil(() -> retry.getVisibility() == View.VISIBLE));
        retry.performClick();
        // The detail shows the account typed earlier, not the emptied stored id.
        assertTrue(idleUntil(() -> "ly42".equals(text(detail, R.id.et_account))));
        detail.findViewById(R.id.iv_back).performClick();

        UserRebateHistoryView again = (UserRebateHistoryView) pages.getChildAt(0);
        ListView left = again.findViewById(R.id.lv_rebate_history);
        assertTrue(idleUntil(() -> rows(left) == 1));
        BackendStub.failNext("/api/v3/order/rebate_cancel");
        // tv_delete is clicked without a swipe: the click handler runs even while the menu is
        // closed.
        row(left, 0).findViewById(R.id.tv_delete).performClick();
        View reload = again.findViewById(R.id.retry_view);
        // The failed cancel shows the history's own retry view.
        assertTrue(idleUntil(() -> reload.getVisibility() == View.VISIBLE));
        reload.performClick();
        assertTrue(idleUntil(() -> again.loadingView.getVisibility() == View.GONE));
        // The row is still listed after the reload, since its cancel never succeeded.
        assertEquals(1, rows(left));
    }

    /**
     * One history row is put on screen alone to test SwipeMenuLayout: a short swipe springs back,
     * a long one opens the menu, a tap closes an open row, and disabling swipe closes it and
     * blocks further swipes.
     */
    @Test
    public void swipeMenuOpensOnALongLeftSwipeAndClosesOtherwise() {
        SwipeMenuLayout row = (SwipeMenuLayout) LayoutInflater.from(sdk.activity)
                .inflate(R.layout.gg_plugin_user_rebate_history_item, null);
        // Set as the content view and idled so the row and its delete button get real sizes before
        // getWidth.
        sdk.activity.setContentView(row);
        idleFor(100);
        int[] clicks = {0};
        row.findViewById(R.id.ll_content).setOnClickListener(v -> clicks[0]++);
        int menu = row.findViewById(R.id.tv_delete).getWidth();

        // A 20-pixel swipe falls short, and the row returns to scrollX 0.
        swipe(row, 200, 180);
        assertEquals(0, row.getScrollX());
        // A 140-pixel swipe opens the row to the menu's full width.
        swipe(row, 200, 60);
        assertEquals(menu, row.getScrollX());
        // A tap on the content of an open row closes it instead of clicking the content.
        swipe(row, 100, 100);
        assertEquals(0, row.getScrollX());
        assertEquals(0, clicks[0]);
        // With the row closed, the same tap reaches the content's click listener.
        swipe(row, 100, 100);
        assertEquals(1, clicks[0]);

        swipe(row, 200, 60);
        // Turning swipe off closes an open row at once, and the later swipe leaves it closed.
        row.setSwipeEnable(false);
        assertEquals(0, row.getScrollX());
        swipe(row, 200, 60);
        assertEquals(0, row.getScrollX());
    }

    /**
     * The news tab shows two posts. The first opens to a text, a picture and a web card plus one
     * comment, and a like toggles and a new comment is added on top.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newsOpensWithCardsAndCommentsAndTakesALikeAndAComment() {
        // GgAppProviderStub is installed before login, as in every news test here.
        GgAppProviderStub.install(sdk.activity);
        sdk.loginByPhone(PHONE);
        UserGameInfoView page = openTab(R.id.iv_info, UserGameInfoView.class);
        ListView list = page.findViewById(R.id.lv_game_info);
        assertTrue(idleUntil(() -> rows(list) == 2));
        assertEquals("官方运营", text(row(list, 0), R.id.tv_info_title));

        row(list, 0).performClick();
        DynamicDetailView detail = (DynamicDetailView) ((ViewGroup) page.findViewById(R.id.information_detail_container)).getChildAt(0);
        ViewGroup cards = detail.findViewById(R.id.content_container);
        ViewGroup comments = detail.findViewById(R.id.comment_container);
        // Cards and comments arrive by separate requests, so both counts are polled together.
        assertTrue(idleUntil(() -> cards.getChildCount() == 3 && comments.getChildCount() == 1));
        assertTrue(text(cards.getChildAt(0), R.id.tv_text_content).startsWith("新版本已上线"));
        // The picture loads asynchronously. Native graphics lets it decode into a BitmapDrawable.
        assertTrue(idleUntil(() -> ((ImageView) cards.getChildAt(1).findViewById(R.id.iv_feed_picture)).getDrawable() instanceof BitmapDrawable));
        WebView web = cards.getChildAt(2).findViewById(R.id.wv_content);
        // The web card's HTML is passed through loadDataWithBaseURL, which the shadow records.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("签到活动详见"));
        assertEquals("签到奖励不错", text(comments.getChildAt(0), R.id.tv_topic_comment_content));

        View bar = detail.findViewById(R.id.input_comment);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ImageView like = bar.findViewById(R.id.iv_feed_zan);
        like.performClick();
        // shows compares pixels against the resource's bitmap, since the drawable is rebuilt
        // rather than shared.
        assertTrue(idleUntil(() -> shows(like, R.drawable.gg_plugin_info_dynamic_like)));
        like.performClick();
        assertTrue(idleUntil(() -> shows(like, R.drawable.gg_plugin_info_dynamic_unlike)));

        type(bar, R.id.tv_topic_input, "期待新活动");
        bar.findViewById(R.id.send_comment).performClick();
        assertTrue(idleUntil(() -> comments.getChildCount() == 2));
        // The new comment is inserted at index 0, above the existing one, under the player's
        // display name.
        assertEquals("期待新活动", text(comments.getChildAt(0), R.id.tv_topic_comment_content));
        assertEquals("GG玩家", text(comments.getChildAt(0), R.id.tv_topic_author_name));
    }

    /**
     * The coupon view's worker thread stops once the coins view replaces it in the centre.
     */
    @Test
    public void couponViewEndsItsWorkerWhenAnotherCentreViewTakesItsPlace() throws Exception {
        sdk.loginByPhone(PHONE);
        openTab(R.id.iv_setting, QuickUserProfileView.class).findViewById(R.id.ll_coupon).performClick();
        assertTrue(idleUntil(() -> centreView() instanceof GGCouponView));
        // handlerThread is private, so reflection reads it from the live coupon view.
        Field field = GGCouponView.class.getDeclaredField("handlerThread");
        field.setAccessible(true);
        Thread worker = (Thread) field.get(centreView());
        assertTrue(worker.isAlive());

        centreView().findViewById(R.id.iv_back).performClick();
        openTab(R.id.iv_setting, QuickUserProfileView.class).findViewById(R.id.ll_coins).performClick();
        assertTrue(idleUntil(() -> centreView() instanceof GGCoinView));
        // The coins view taking the centre is what stops the coupon worker, so its thread is
        // polled until it ends.
        assertTrue(idleUntil(() -> !worker.isAlive()));
    }

    /**
     * The feed, the detail and the comment each end their spinner on an HTML reply, and each retry
     * works once its URL is restored.
     */
    @Test
    public void newsPagesEndTheirSpinnerWhenAReplyIsNotJson() {
        GgAppProviderStub.install(sdk.activity);
        sdk.loginByPhone(PHONE);
        // startBackend resets NetApi but not FeedsApi's static fields, so the finally block must
        // put these back or later tests would keep the HTML URLs.
        String[] urls = {FeedsApi.ROOM_DYNAMIC_LIST_API, FeedsApi.DYNAMIC_DETAIL_API, FeedsApi.DYNAMIC_REPLY};
        // An HTML page answers the feed, the detail and the comment.
        FeedsApi.ROOM_DYNAMIC_LIST_API = FeedsApi.DYNAMIC_DETAIL_API = FeedsApi.DYNAMIC_REPLY = BackendStub.start() + "/msg/0";
        try {
            UserGameInfoView page = openTab(R.id.iv_info, UserGameInfoView.class);
            View retry = page.findViewById(R.id.wait_view).findViewById(R.id.retry_view);
            assertTrue(idleUntil(() -> retry.getVisibility() == View.VISIBLE));
            // Only the feed URL is restored, so opening a post still gets HTML for its detail.
            FeedsApi.ROOM_DYNAMIC_LIST_API = urls[0];
            retry.performClick();
            ListView list = page.findViewById(R.id.lv_game_info);
            assertTrue(idleUntil(() -> rows(list) == 2));

            row(list, 0).performClick();
            DynamicDetailView detail = (DynamicDetailView) ((ViewGroup) page.findViewById(R.id.information_detail_container)).getChildAt(0);
            View wait = detail.findViewById(R.id.wait_view);
            assertTrue(idleUntil(() -> wait.findViewById(R.id.retry_view).getVisibility() == View.VISIBLE));
            FeedsApi.DYNAMIC_DETAIL_API = urls[1];
            wait.findViewById(R.id.retry_view).performClick();
            assertTrue(idleUntil(() -> wait.getVisibility() == View.GONE));

            // Only DYNAMIC_REPLY still points at HTML, so only sending the comment fails.
            type(detail, R.id.tv_topic_input, "期待新活动");
            detail.findViewById(R.id.send_comment).performClick();
            // The wait view shows synchronously when the comment is sent.
            assertEquals(View.VISIBLE, wait.getVisibility());
            assertTrue(idleUntil(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()) && wait.getVisibility() == View.GONE));
        } finally {
            FeedsApi.ROOM_DYNAMIC_LIST_API = urls[0];
            FeedsApi.DYNAMIC_DETAIL_API = urls[1];
            FeedsApi.DYNAMIC_REPLY = urls[2];
        }
    }

    /**
     * Ten messages, the first five of type 1, shown in the centre view. Scrolling to the end must
     * show each row's own date, type-0 rows must open nothing, and a type-1 row must load its
     * target in the web view.
     */
    @Test
    public void messagesShownInTheCentreOpenATypeOneTargetInTheWebView() throws Exception {
        // Type-1 messages first, then others, more than the list shows at once.
        JSONArray all = new JSONArray();
        // Message i gets date suffix 10 + i, so position p shows suffix 11 + p; ids 1 to 5 are
        // type 1.
        for (int i = 1; i <= 10; i++) {
            all.put(new JSONObject().put("msgId", i).put("mtype", i <= 5 ? 1 : 0).put("title", "消息" + i)
                    .put("desc", "内容" + i).put("date", "2024-05-" + (10 + i)).put("target", BackendStub.start() + "/msg/" + i));
        }
        all.getJSONObject(0).put("title", "系统维护通知");
        BackendStub.setData("messages", all);
        sdk.loginByPhone(PHONE);
        UserMsgListView messages = new UserMsgListView(sdk.activity);
        // Shown directly in the centre rather than through a tab.
        SDKCenter.share().showCenterView(messages, null);
        ListView list = messages.findViewById(R.id.msg_list);
        assertTrue(idleUntil(() -> rows(list) == 10 && list.getVisibility() == View.VISIBLE && list.getChildCount() > 0));
        // Fewer row views than messages, so scrolling has to recycle type-1 rows for type-0
        // messages.
        assertTrue(list.getChildCount() < 10);
        assertEquals("系统维护通知", text(row(list, 0), R.id.msg_title));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.msg_detail).getVisibility());

        // After scrolling to the end, each shown row has its own date, and rows that are not
        // type 1 (recycled from type-1 rows) open nothing.
        for (int step = 0; step < 20; step++) {
            // 20 steps of 60 pixels, each idled so the list can lay out and recycle rows.
            list.scrollListBy(60);
            idleFor(10);
        }
        WebView web = messages.findViewById(R.id.web_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i's adapter position, minus the headers. Header and footer views give
            // out-of-range positions and are skipped.
            int position = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
            if (position < 0 || position >= 10) {
                continue;
            }
            assertEquals("2024-05-" + (11 + position), text(list.getChildAt(i), R.id.msg_date));
            if (position >= 5) {
                list.getChildAt(i).performClick();
                // No URL has been loaded yet, so any load from a type-0 row would make this
                // non-null.
                assertEquals(null, shadowOf(web).getLastLoadedUrl());
            }
        }
        // The scroll has reached past the type-1 messages, so the rows above were recycled type-1
        // views.
        assertTrue(list.getFirstVisiblePosition() - list.getHeaderViewsCount() >= 5);

        list.setSelection(0);
        idleFor(100);
        // The child after the headers is message 1, a type-1 row, whose target is loaded.
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        assertEquals(BackendStub.start() + "/msg/1", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.web_view_container).getVisibility());
    }

    /**
     * A failed message list offers retry, an HTML reply offers it again, and a working reply fills
     * the list.
     */
    @Test
    public void messagesThatFailToLoadOfferRetryOnce() {
        sdk.loginByPhone(PHONE);
        // failNext makes only the first list request fail.
        BackendStub.failNext("/api/v2/msg/get_list");
        UserMsgListView messages = new UserMsgListView(sdk.activity);
        SDKCenter.share().showCenterView(messages, null);
        View retry = messages.findViewById(R.id.retry_view);
        assertTrue(idleUntil(() -> retry.getVisibility() == View.VISIBLE));
        // A reply that is not JSON (every path of this host answers an HTML page) offers it too.
        NetApi.HOST_API = BackendStub.start() + "/msg";
        retry.performClick();
        assertTrue(idleUntil(() -> retry.getVisibility() == View.VISIBLE));
        NetApi.HOST_API = BackendStub.start();
        retry.performClick();
        ListView list = messages.findViewById(R.id.msg_list);
        // BackendStub's default messages give two rows.
        assertTrue(idleUntil(() -> rows(list) == 2 && list.getVisibility() == View.VISIBLE));
    }

    /**
     * The QQ tab asks first. Confirming starts an ACTION_VIEW intent to the QQ chat URI with the
     * number from BackendStub's order rule.
     */
    @Test
    public void qqTabAsksThenOpensTheQqChatWithTheServiceNumber() {
        sdk.loginByPhone(PHONE);
        SdkTestSupport.floatingWindow().findViewById(R.id.iv_qq).performClick();
        idleFor(100);
        // The latest dialog recorded by ShadowAlertDialog is the one the tab opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        Intent chat = shadowOf(sdk.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", chat.getDataString());
    }

    /**
     * The H5 settings tab stays hidden over the game's own screen and appears over H5GameActivity.
     * Its checkboxes set the H5 activity's options, and logout finishes the H5 page and opens the
     * GG app.
     */
    @Test
    public void h5TabShowsOverAnH5PageOnlyAndItsBoxesFollowTheGamesCallback() {
        sdk.loginByPhone(PHONE);
        assertEquals(View.GONE, SdkTestSupport.floatingWindow().findViewById(R.id.iv_setting_h5).getVisibility());
        GgAppProviderStub.install(sdk.activity);
        // The game opens its H5 page over its first screen.
        new Instrumentation().callActivityOnPause(sdk.activity);
        // Built after pausing the first screen, so the floating window moves over the H5 activity.
        H5GameActivity h5 = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        assertTrue(idleUntil(() -> SdkTestSupport.floatingWindow() != null
                && SdkTestSupport.floatingWindow().findViewById(R.id.iv_setting_h5).getVisibility() == View.VISIBLE));
        H5SettingView page = openTab(R.id.iv_setting_h5, H5SettingView.class);
        CheckBox engine = page.findViewById(R.id.cb_is_web_view_engine);
        CheckBox screenOn = page.findViewById(R.id.cb_is_keep_screen_on);
        assertFalse(engine.isChecked() || screenOn.isChecked());

        engine.performClick();
        screenOn.performClick();
        // Each click updates both the checkbox and the value that H5GameActivity reports.
        assertTrue(h5.getGameEngineCheck() && engine.isChecked() && h5.getKeepScreenOnCheck() && screenOn.isChecked());
        assertEquals(h5.getString(R.string.game_engine_web_view), engine.getText().toString());
        assertEquals(h5.getString(R.string.keep_screen_on_keep), screenOn.getText().toString());

        // Logout quits the H5 page to the GG app. (Never idle on: finish posts a process kill.)
        page.findViewById(R.id.tv_logout).performClick();
        // Checked without idling, since finish posts a process kill that idling would run.
        assertTrue(h5.isFinishing());
        assertEquals(GgAppProviderStub.GG_PACKAGE, shadowOf(h5.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    // Native graphics keeps the host in touch mode, as a phone is once the player has touched
    // the game; Back then goes to the window as the player presses it, with no focus given.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backShowsThePromotionWhoseCancelReturnsAndConfirmQuitsToHome() {
        // Back while the coins view is shown opens the promotion. Its cancel returns to the same
        // coins view, and its confirm finishes the game screen and starts home.
        sdk.loginByPhone(PHONE);
        // A game whose first screen was created before init hands it over, as JOSdk allows.
        sdk.sdk.onActivityCreated(sdk.activity, null);
        // Taken after the activity is handed over, when the window is in place.
        ManagerView window = SdkTestSupport.floatingWindow();
        View coinsRow = openTab(R.id.iv_setting, QuickUserProfileView.class).findViewById(R.id.ll_coins);
        idleFor(100);
        // Real DOWN and UP events rather than performClick put the window in touch mode, which the
        // assertion below checks.
        coinsRow.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        coinsRow.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertTrue(idleUntil(() -> centreView() instanceof GGCoinView));
        View coins = centreView();
        assertTrue(window.isInTouchMode());

        for (int tap : new int[]{R.id.tv_cancel, R.id.tv_confirm}) {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Each Back press puts a PromotionView in the centre, whose image loads
            // asynchronously.
            assertTrue(idleUntil(() -> centreView() instanceof PromotionView));
            ImageView image = centreView().findViewById(R.id.iv_promotion);
            assertTrue(idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));
            centreView().findViewById(tap).performClick();
            if (tap == R.id.tv_cancel) {
                // Cancel brings back the same coins view instance, not a new one.
                assertTrue(idleUntil(() -> centreView() == coins));
            }
        }
        // Only what is due: finish also posts a process kill 500 ms on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.activity.isFinishing());
        Intent home = shadowOf(sdk.activity.getApplication()).getNextStartedActivity();
        // The started intent is MAIN with CATEGORY_HOME, sending the player to the launcher.
        assertTrue(Intent.ACTION_MAIN.equals(home.getAction()) && home.hasCategory(Intent.CATEGORY_HOME));
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Taps a sidebar tab and returns the page it puts in the sidebar. */
    private static <T extends View> T openTab(int tab, Class<T> page) {
        // The floating window is looked up on each call, so tabs work after the window is
        // re-added.
        ManagerView window = SdkTestSupport.floatingWindow();
        window.findViewById(tab).performClick();
        ViewGroup content = window.findViewById(R.id.sidebar_content_container);
        // Polls until the first child of the sidebar content is the expected page class, since the
        // tab fills it asynchronously.
        assertTrue(idleUntil(() -> page.isInstance(content.getChildAt(0))));
        return page.cast(content.getChildAt(0));
    }

    private static int rows(ListView list) {
        // -1 while no adapter is set, so "not loaded" differs from an empty list. Headers and
        // footers are left out: 5 items with 1 header and 1 footer count as 3.
        return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A list's row as its adapter shows it. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh view bound to its current data.
        // Getting the adapter here includes header slots, hence the offset.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The action button of the activities' row with this name. */
    private static TextView action(ListView list, String activity) {
        // Each row is built twice, once to match the name and once to return its tv_state, so the
        // returned view is detached from the list.
        for (int i = 0; i < rows(list); i++) {
            if (activity.equals(text(row(list, i), R.id.tv_active_name))) {
                return row(list, i).findViewById(R.id.tv_state);
            }
        }
        throw new AssertionError("no row for " + activity);
    }

    /**
     * Assumes the id names a TextView or a subclass; other views fail the cast.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Searches every window view, like floatingWindow, since SignInView is added as its own
     * window.
     */
    private static SignInView signInView() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof SignInView) {
                return (SignInView) view;
            }
        }
        return null;
    }

    /**
     * Requires a BitmapDrawable. sameAs compares size, config and pixels against the resource's
     * bitmap.
     */
    private static boolean shows(ImageView view, int drawable) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.sameAs(CommonUtils.getBitmapFromDrawable(view.getContext(), drawable));
    }

    /**
     * The game name contains a space, and id fills the last field, so callers can test a blank or
     * a valid id.
     */
    private static void fillRebateForm(View form, String id) {
        type(form, R.id.et_game, "示例 游戏");
        type(form, R.id.et_server, "S1");
        type(form, R.id.et_name, "勇者");
        type(form, R.id.et_money, "128");
        type(form, R.id.et_data, "2024-05-01");
        type(form, R.id.et_id, id);
    }

    /** Taps submit once its 2.5 s guard against double taps (shared by all forms) has passed. */
    private static void submitRebateForm(View form) {
        // 2600 ms of real time exceeds the 2.5 s guard, so the tap below is accepted.
        try {
            Thread.sleep(2600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        form.findViewById(R.id.ib_rebates_for_apply).performClick();
    }

    /**
     * Exactly 320 pixels wide with unspecified height, then laid out at its measured size, so
     * detached views get real widths.
     */
    private static View laidOut(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row;
    }

    /** A horizontal touch from one x to another, in steps, then lifted. */
    private static void swipe(View view, int fromX, int toX) {
        // Four equal moves, for example 200 to 60 gives 165, 130, 95 and 60, then an UP at toX and
        // a 40 ms idle so scroll animations settle.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX, 10));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 4, 10));
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, 10));
        idleFor(40);
    }

    /**
     * Down time, event time and meta state are all 0. Callers choose action, x and y.
     */
    private static MotionEvent touch(int action, int x, int y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }
}
