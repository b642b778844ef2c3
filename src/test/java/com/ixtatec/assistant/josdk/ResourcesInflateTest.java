/*
 * Runs one test per view name from views(), each with a fresh SdkTestSupport.start() and a token
 * for a new BackendStub account. build() makes the named view and it becomes the activity content;
 * the test then idles, draws it into a bitmap and checks by reflection that every child-view field
 * is set. ManagerView instead shows up through SDKCenter resuming the activity, and the floating
 * window it shows is the view that gets checked.
 */
package com.ixtatec.assistant.josdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.interfaces.DexInterface;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.params.PayParams;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGCoinRecordView;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGCoinView;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGCouponView;
import com.ixtatec.assistant.josdk.core.plugin.activity.GGPayView;
import com.ixtatec.assistant.josdk.core.plugin.entity.SignInfoListBean;
import com.ixtatec.assistant.josdk.core.plugin.widget.*;
import com.ixtatec.assistant.stubs.BackendStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every view the SDK builds inflates its layout from res/ and finds each view it looks up, of
 * the type it casts to. Each is made as ManagerView or its parent view makes it (constructor,
 * then onStart with the same bundle), shown in an activity for a logged-in account, so its
 * first requests reach the backend stand-in and its list rows inflate, and drawn. (The stand-in,
 * not a closed port: FeedsApi keeps the HOST_GG_API it first sees for the whole JVM.)
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ResourcesInflateTest {

    /**
     * "{0}" names each run after its view, so a failure reads as the view that broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> views() {
        // The runner wants one argument array per run; each holds just the view name.
        List<Object[]> names = new ArrayList<>();
        for (String name : Arrays.asList("ManagerView", "LoginView", "BindPhoneView", "UserCertificationLayout",
                "QuickUserProfileView", "BindPhoneLoginView", "GGPayView", "GGCoinView", "GGCoinRecordView",
                "GGCouponView", "UserDiscountDataView", "ActiveView", "SignInView", "UserGiftBagView",
                "UserGiftBoxView", "UserGiftCopyView", "UserRebateView", "UserRebateApplyView",
                "UserRebateHistoryView", "UserRebateDetailView", "UserGameInfoView", "DynamicDetailView",
                "UserMsgListView", "H5SettingView", "PromotionView", "PayResultDialogView",
                "QuitAccountDialogView", "LoadingDialog")) {
            names.add(new Object[]{name});
        }
        return names;
    }

    private final String name;

    public ResourcesInflateTest(String name) {
        this.name = name;
    }

    @Test
    public void opensWithTheViewsItLooksUp() throws Exception {
        SdkTestSupport sdk = SdkTestSupport.start();
        Activity activity = sdk.activity;
        // Logged in, so the pages load their lists and the rows inflate too.
        ConfigManager.getInstance().setSdkToken(BackendStub.createAccountWithoutPhone());
        if (name.equals("ManagerView")) {
            // A logged-in game starts with the drag bar; the state is static, so start it as a
            // new process does.
            setStatic(ManagerView.class, "currentShowState", ManagerView.ShowState.ShowDrag);
            // The resume makes the SDK show its floating window with the drag bar.
            SDKCenter.share().onActivityResumed(activity);
            assertTrue(SdkTestSupport.idleUntil(() -> SdkTestSupport.floatingWindow() != null));
            View dragBar = SdkTestSupport.floatingWindow().findViewById(R.id.mini_dragbar);
            // Waits until the drag bar is laid out, with a width above zero, not merely attached.
            assertTrue(SdkTestSupport.idleUntil(() -> dragBar.isShown() && dragBar.getWidth() > 0));
            assertLookedUpViewsFound(SdkTestSupport.floatingWindow());
            // ManagerView is never passed to build(), which would reject its name.
            return;
        }
        View view = build(activity);
        activity.setContentView(view);
        // Lets the first backend requests answer and list rows inflate before anything is checked.
        SdkTestSupport.idleFor(500);
        assertTrue(name, ((ViewGroup) view).getChildCount() > 0 && view.isShown());
        // A 720 × 1280 bitmap gives the views' draw code a real canvas to run against.
        view.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        assertLookedUpViewsFound(view);
        if (name.equals("DynamicDetailView")) {
            // Its cards and comment rows are built in a handler that swallows any failure.
            ViewGroup cards = view.findViewById(R.id.content_container);
            ViewGroup comments = view.findViewById(R.id.comment_container);
            assertTrue(SdkTestSupport.idleUntil(() -> cards.getChildCount() > 0 && comments.getChildCount() > 0));
        }
    }

    private View build(Context context) throws Exception {
        // An empty bundle by default; some cases add keys, and the two dialogs replace it with
        // null.
        Bundle bundle = new Bundle();
        BaseFrameLayout page;
        switch (name) {
            case "BindPhoneLoginView":
                // Built through DexInterface with a null second argument and returned without
                // onStart.
                return DexInterface.bindPhone(context, null);
            case "SignInView":
                SignInView signIn = new SignInView(context);
                // The first signInfo day has taskProgress 1 and the second has 0, so the status
                // reads one day signed in.
                signIn.refreshData(new SignInfoListBean(new JSONObject("{rc:0,data:{activityRemind:'<b>7</b>',"
                        + "signInfo:[{taskProgress:1,ymd:20240101},{taskProgress:0,ymd:20240102}]}}")));
                assertEquals("已签到 1 天", ((TextView) signIn.findViewById(R.id.tv_sign_in_status))
                        .getText().toString());
                return signIn;
            case "LoadingDialog":
                // Returned as built, without onStart.
                return new LoadingDialog(context);
            case "LoginView":
                page = new LoginView(context);
                break;
            case "BindPhoneView":
                page = new BindPhoneView(context);
                // The tip is HTML markup, so the view's handling of markup runs as well.
                bundle.putInt("type", 2);
                bundle.putString("tip", "<b>tip</b>");
                break;
            case "UserCertificationLayout":
                page = new UserCertificationLayout(context);
                bundle.putString("tip", "<b>tip</b>");
                break;
            case "QuickUserProfileView":
                page = new QuickUserProfileView(context);
                break;
            case "GGPayView":
                page = new GGPayView(context);
                // GGPayView gets its bundle from PayParams, starts here and returns early,
                // skipping the shared onStart below.
                bundle = new PayParams().setItemName("60 gems").setAmount("650").setPrice("650").toBundle();
                page.onStart(bundle);
                // Checking the coin tab prints coin_minus_coin; yuan_with_discount needs a rate.
                page.findViewById(R.id.coin_pay_type).performClick();
                // The format string is checked on its own: 1.5 and a rate of 8 must print
                // "￥1.50（8.0折）".
                assertEquals("￥1.50（8.0折）", context.getString(R.string.yuan_with_discount, 1.5f, 8f));
                return page;
            case "GGCoinView":
                page = new GGCoinView(context);
                break;
            case "GGCoinRecordView":
                page = new GGCoinRecordView(context);
                break;
            case "GGCouponView":
                page = new GGCouponView(context);
                break;
            case "UserDiscountDataView":
                page = new UserDiscountDataView(context);
                break;
            case "ActiveView":
                page = new ActiveView(context);
                break;
            case "UserGiftBagView":
                page = new UserGiftBagView(context);
                break;
            case "UserGiftBoxView":
                page = new UserGiftBoxView(context);
                break;
            case "UserGiftCopyView":
                UserGiftCopyView copy = new UserGiftCopyView(context);
                // The code is set before onStart, which runs at the end of build().
                copy.setActivationCode("GIFT-0001");
                page = copy;
                break;
            case "UserRebateView":
                page = new UserRebateView(context);
                break;
            case "UserRebateApplyView":
                page = new UserRebateApplyView(context);
                break;
            case "UserRebateHistoryView":
                page = new UserRebateHistoryView(context);
                break;
            case "UserRebateDetailView":
                page = new UserRebateDetailView(context);
                // A uid in the bundle, so the detail page has something to request.
                bundle.putInt("uid", 1);
                break;
            case "UserGameInfoView":
                page = new UserGameInfoView(context);
                break;
            case "DynamicDetailView":
                page = new DynamicDetailView(context);
                // A dynamicId in the bundle, so the page requests a dynamic and builds its cards
                // and comments.
                bundle.putInt("dynamicId", 9001);
                break;
            case "UserMsgListView":
                page = new UserMsgListView(context);
                break;
            case "H5SettingView":
                page = new H5SettingView(context);
                break;
            case "PromotionView":
                page = new PromotionView(context);
                break;
            case "PayResultDialogView":
                page = new PayResultDialogView(context);
                // The dialogs are started with a null bundle.
                bundle = null;
                break;
            case "QuitAccountDialogView":
                page = new QuitAccountDialogView(context);
                bundle = null;
                break;
            default:
                // A name added to views() without a case here fails its run.
                throw new IllegalArgumentException(name);
        }
        page.onStart(bundle);
        return page;
    }

    /** Fields no lookup fills: views made when their page opens, and one the class never sets. */
    private static final List<String> NOT_LOOKED_UP = Arrays.asList("ActiveView.bindPhoneView",
            "ActiveView.signInView", "UserRebateHistoryView.tvUserName");

    /**
     * Every field of the view that holds a child view is set, except the pages and dialogs it
     * makes only when they are opened.
     */
    private static void assertLookedUpViewsFound(View view) throws IllegalAccessException {
        // Walks the class and its superclasses while their names start with com.ixtatec, stopping
        // at the first framework class.
        for (Class<?> c = view.getClass(); c.getName().startsWith("com.ixtatec"); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Checks only instance fields of View type that are not BaseFrameLayout pages and
                // not in NOT_LOOKED_UP.
                if (View.class.isAssignableFrom(field.getType())
                        && !BaseFrameLayout.class.isAssignableFrom(field.getType())
                        && !Modifier.isStatic(field.getModifiers())
                        && !NOT_LOOKED_UP.contains(c.getSimpleName() + "." + field.getName())) {
                    // The fields are usually private, so reflection needs access first.
                    field.setAccessible(true);
                    // The assertion message names the class and field that stayed null.
                    assertNotNull(c.getSimpleName() + "." + field.getName(), field.get(view));
                }
            }
        }
    }

    /**
     * Sets a private static field by reflection; a static field takes null as its target object.
     */
    private static void setStatic(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
