/*
 * Drives the account flows through the SDK's own views as a player would: it taps with
 * performClick, then waits on the main looper until the expected screen, listener callback or
 * BackendStub state appears. Each test begins with a fresh SdkTestSupport, and most log in by
 * phone with an SMS code that the helpers read back from BackendStub. Callbacks are read through
 * game.listener.last, so a step whose callback is checked first clears the recorded calls. Helpers
 * find the centre panel's view, the sidebar's current page and rows of the saved-account list.
 */
package com.ixtatec.assistant.josdk;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;
import com.ixtatec.assistant.josdk.core.plugin.widget.BindPhoneView;
import com.ixtatec.assistant.josdk.core.plugin.widget.LoginView;
import com.ixtatec.assistant.josdk.core.plugin.widget.QuickUserProfileView;
import com.ixtatec.assistant.josdk.core.plugin.widget.UserCertificationLayout;
import com.ixtatec.assistant.stubs.BackendStub;

import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static com.ixtatec.assistant.josdk.SdkTestSupport.centreView;
import static com.ixtatec.assistant.josdk.SdkTestSupport.floatingWindow;
import static com.ixtatec.assistant.josdk.SdkTestSupport.idleFor;
import static com.ixtatec.assistant.josdk.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The account jobs (issue 5) as a player drives them: phone login, saved accounts, binding and
 * changing the phone, real-name certification, profile and logout, and the session checks,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String PHONE = "13800000011";
    private static final String OTHER_PHONE = "13800000022";
    private static final String ADULT_ID = "110105199003070017";
    private static final String MINOR_ID = "110105201503070013";

    private SdkTestSupport game;

    @Before
    public void setUp() {
        game = SdkTestSupport.start();
    }

    @Test
    public void phoneLoginLogsInOpensSidebarAndSavesAccount() {
        // The returned token is the key into BackendStub's account records, which is how the phone
        // stored for the account is checked.
        String token = loginByPhone(PHONE);

        assertEquals(PHONE, BackendStub.account(token).optString("telephone"));
        assertTrue(ConfigManager.getInstance().isLogin());
        assertTrue(idleUntil(() -> floatingWindow().findViewById(R.id.sidebar_container).getVisibility() == View.VISIBLE));
        assertTrue(CommonUtils.getUserProfiles().containsKey(PHONE));
    }

    @Test
    public void savedAccountListMarksLastLoginAndLogsInByToken() {
        String first = loginByPhone(PHONE);
        // logout(true) must lead back to the login panel, since the next row lookup waits for a
        // LoginView in the centre.
        game.sdk.logout(true);
        assertEquals("主动登出", game.listener.last("onLogout"));
        click(savedAccountRow("新账号登录"));
        loginByPhone(OTHER_PHONE);
        game.sdk.logout(true);

        assertTrue(rowText(savedAccountRow(OTHER_PHONE)).endsWith("（上次登录）"));
        assertEquals(PHONE, rowText(savedAccountRow(PHONE)));
        // Cleared so the success callback checked below can only come from the tap on the saved
        // row, not from the earlier logins.
        game.listener.calls.clear();
        click(savedAccountRow(PHONE));
        // No SMS code is entered here: tapping the saved row alone logs the first account back in
        // with its original token.
        assertTrue(idleUntil(() -> first.equals(game.listener.last("onLoginSuccess"))));
    }

    @Test
    public void legacyAccountBindsPhoneThenChangesIt() {
        // An account with no phone, made directly in BackendStub; its token is then stored under
        // the ConfigManager key in the rc and data.gameToken JSON shape, so the login panel lists
        // it as a saved account.
        String token = BackendStub.createAccountWithoutPhone();
        game.activity.getSharedPreferences(ConfigManager.user_profifle, 0).edit().putString(ConfigManager.user_profifle,
                "{\"rc\":0,\"data\":{\"gameToken\":\"" + token + "\"}}").commit();
        game.sdk.login(game.activity);
        click(savedAccountRow("未绑定手机的老账号"));
        // With no phone yet the view is in bind mode: the old-phone field is hidden and login does
        // not succeed until a phone is bound.
        BindPhoneView bind = centre(BindPhoneView.class);
        assertEquals(View.GONE, bind.findViewById(R.id.old_phone_number).getVisibility());
        assertNull(game.listener.last("onLoginSuccess"));
        enterPhoneAndCode(bind, R.id.phone_number, R.id.send_code, R.id.verify_code, PHONE);
        click(bind.findViewById(R.id.enter_game));
        assertTrue(idleUntil(() -> token.equals(game.listener.last("onLoginSuccess"))));

        // The same BindPhoneView, opened from the profile page, now needs codes for both the old
        // and the new phone.
        click(sidebarView(QuickUserProfileView.class).findViewById(R.id.ll_change_phone));
        BindPhoneView change = centre(BindPhoneView.class);
        // The real old-phone code is kept so it can be swapped for a wrong one and then restored.
        String oldCode = enterPhoneAndCode(change, R.id.old_phone_number, R.id.old_send_code, R.id.old_verify_code, PHONE);
        enterPhoneAndCode(change, R.id.phone_number, R.id.send_code, R.id.verify_code, OTHER_PHONE);
        // A wrong old-phone code is shown on screen; the player stays logged in.
        ((TextView) change.findViewById(R.id.old_verify_code)).setText(oldCode.equals("000000") ? "111111" : "000000");
        // Submitted with whichever of 000000 and 111111 differs from the real old-phone code, so
        // it cannot match.
        click(change.findViewById(R.id.enter_game));
        assertTrue(idleUntil(() -> "原手机号验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertNull(game.listener.last("onLoginFail"));
        assertTrue(SDKCenter.share().isLogin());

        ((TextView) change.findViewById(R.id.old_verify_code)).setText(oldCode);
        click(change.findViewById(R.id.enter_game));
        // After the retry with the right code, BackendStub's account moves to the new phone and
        // the saved-profile list swaps the old number for the new one.
        assertTrue(idleUntil(() -> OTHER_PHONE.equals(BackendStub.account(token).optString("telephone"))));
        assertTrue(idleUntil(() -> !CommonUtils.getUserProfiles().containsKey(PHONE)));
        assertTrue(CommonUtils.getUserProfiles().containsKey(OTHER_PHONE));
        QuickUserProfileView profile = sidebarView(QuickUserProfileView.class);
        assertTrue(idleUntil(() -> OTHER_PHONE.equals(text(profile, R.id.tv_phone_num))));
    }

    @Test
    public void certificationLogsInAndProfileShowsCertified() throws Exception {
        // Switches the guest config to demand real-name certification before logging in, so the
        // login stops at the certification form.
        requireCertification();
        UserCertificationLayout form = phoneLoginUntil(PHONE, UserCertificationLayout.class);
        assertEquals("根据国家规定，游戏用户需要完成实名认证", text(form, R.id.tv_tip));
        certify(form, ADULT_ID);

        assertTrue(idleUntil(() -> game.listener.last("onLoginSuccess") != null));
        QuickUserProfileView profile = sidebarView(QuickUserProfileView.class);
        assertTrue(idleUntil(() -> "已认证".equals(text(profile, R.id.tv_auth_status))));
    }

    @Test
    public void profileShowsUserInfoAndLogoutSwitchesAccount() throws Exception {
        String token = loginByPhone(PHONE);
        String nickname = "玩家" + BackendStub.account(token).getInt("lyUid");
        QuickUserProfileView profile = sidebarView(QuickUserProfileView.class);
        assertTrue(idleUntil(() -> nickname.equals(text(profile, R.id.user_name))));
        assertEquals(PHONE, text(profile, R.id.tv_phone_num));
        assertEquals("未认证", text(profile, R.id.tv_auth_status));
        assertEquals("我的金币0个", text(profile, R.id.tv_coins_count));
        assertEquals("我的代金劵0张", text(profile, R.id.tv_coupons_count));
        JSONObject info = game.sdk.getUserInfo();
        assertEquals(nickname, info.getString("nickname"));
        assertEquals(token, info.getString("token"));
        assertTrue(info.getString("avatarUrl").endsWith("/img/avatar-" + BackendStub.account(token).getInt("lyUid") + ".png"));

        click(profile.findViewById(R.id.tv_logout));
        assertEquals("切换账号", game.listener.last("onLogout"));
        assertFalse(ConfigManager.getInstance().isLogin());
        assertTrue(idleUntil(() -> centreView() instanceof LoginView));
    }

    @Test
    public void expiredTokenLogsOutEverywhere() {
        String token = loginByPhone(PHONE);
        // Only BackendStub marks the token expired; the client notices after onSetListener, which
        // leads to the logout with the expiry reason.
        BackendStub.expireToken(token);
        game.sdk.onSetListener();

        assertTrue(idleUntil(() -> "账号过期".equals(game.listener.last("onLogout"))));
        assertFalse(ConfigManager.getInstance().isLogin());
        // Expiry also clears what getCurrentSdcardUserProfile returns, while the saved row is
        // still listed and tappable.
        assertNull(CommonUtils.getCurrentSdcardUserProfile());
        game.listener.calls.clear();
        click(savedAccountRow(PHONE));
        // Logging in with the expired saved token fails with the reason text prefixed by 1, and no
        // success follows.
        assertTrue(idleUntil(() -> "1 登录已过期，请重新登录".equals(game.listener.last("onLoginFail"))));
        assertNull(game.listener.last("onLoginSuccess"));
    }

    @Test
    public void minorIsForbiddenOutsidePlayWindowAndTimedOut() throws Exception {
        // A play window whose start and end are both 00:00; with it the minor ID is expected to be
        // refused right after certification.
        BackendStub.setData("playWindow", new JSONObject().put("start", "00:00").put("end", "00:00"));
        requireCertification();
        certify(phoneLoginUntil(PHONE, UserCertificationLayout.class), MINOR_ID);
        assertTrue(idleUntil(() -> "根据国家对未成年保护策略，该时段未成年人不能玩游戏".equals(game.listener.last("onMinorForbidden"))));

        // Five minutes on the shadow clock plus a TIME_TICK broadcast to the application are what
        // lead to the over-time callback.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        game.activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(idleUntil(() -> "根据国家对未成年保护策略，已超出玩游戏时长".equals(game.listener.last("onMinorOverTime"))));
    }

    @Test
    public void errorPathsWrongCodeInvalidPhoneRejectedCertification() throws Exception {
        requireCertification();
        game.sdk.login(game.activity);
        LoginView login = centre(LoginView.class);
        ((TextView) login.findViewById(R.id.phone_number)).setText("12345");
        // Tapping send with a five-digit number must not reach BackendStub; the 300 ms idle gives
        // a request time to show up in served() if one were sent.
        click(login.findViewById(R.id.send_code));
        idleFor(300);
        assertFalse(BackendStub.served().contains("/api/v3/user/get_sms_code"));

        String code = enterPhoneAndCode(login, R.id.phone_number, R.id.send_code, R.id.verify_code, PHONE);
        ((TextView) login.findViewById(R.id.verify_code)).setText(code.equals("000000") ? "111111" : "000000");
        // The code field now holds whichever of 000000 and 111111 differs from the real code, so
        // login fails.
        click(login.findViewById(R.id.enter_game));
        assertTrue(idleUntil(() -> "1 验证码错误".equals(game.listener.last("onLoginFail"))));
        assertEquals(View.VISIBLE, login.findViewById(R.id.retry_login_container).getVisibility());

        click(login.findViewById(R.id.retry_login));
        UserCertificationLayout form = phoneLoginUntil(PHONE, UserCertificationLayout.class);
        // This ID is expected to be rejected on screen: no login success, and the certification
        // form stays in the centre.
        certify(form, "110105199003070011");
        assertTrue(idleUntil(() -> "身份证号码不正确".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertNull(game.listener.last("onLoginSuccess"));
        assertTrue(centreView() instanceof UserCertificationLayout);
    }

    private String loginByPhone(String phone) {
        game.listener.calls.clear();
        return game.loginByPhone(phone);
    }

    /** Opens the login panel, logs in by phone and code, and waits for the view that follows. */
    private <T extends View> T phoneLoginUntil(String phone, Class<T> next) {
        game.listener.calls.clear();
        game.sdk.login(game.activity);
        LoginView login = centre(LoginView.class);
        assertTrue(idleUntil(() -> login.findViewById(R.id.common_login_container).getVisibility() == View.VISIBLE));
        enterPhoneAndCode(login, R.id.phone_number, R.id.send_code, R.id.verify_code, phone);
        click(login.findViewById(R.id.enter_game));
        return centre(next);
    }

    /** Once init's guest-mode config has come, the stand-in's config asks for certification. */
    private void requireCertification() throws JSONException {
        // Waiting for 3600 first means init's own fetch has been applied before the new data are
        // set and fetched again.
        assertTrue(idleUntil(() -> ConfigManager.getInstance().getPlayTime() == 3600));
        BackendStub.setData("guestMode", new JSONObject().put("isNeedRealNameAuth", 1).put("playTime", 1800));
        SDKCenter.share().asyncGuestConfig();
        assertTrue(idleUntil(() -> ConfigManager.getInstance().isNeedCertification() == 1));
    }

    private void certify(UserCertificationLayout form, String idNumber) {
        ((TextView) form.findViewById(R.id.et_name)).setText("张三");
        ((TextView) form.findViewById(R.id.et_card_id)).setText(idNumber);
        click(form.findViewById(R.id.tv_confirm));
    }

    /** Types the phone, taps send, waits for the stand-in's code and types it; returns the code. */
    private String enterPhoneAndCode(View form, int phoneId, int sendId, int codeId, String phone) {
        ((TextView) form.findViewById(phoneId)).setText(phone);
        click(form.findViewById(sendId));
        // BackendStub holds a code for the phone only once the send request has reached it.
        assertTrue(idleUntil(() -> BackendStub.smsCode(phone) != null));
        String code = BackendStub.smsCode(phone);
        ((TextView) form.findViewById(codeId)).setText(code);
        return code;
    }

    private <T extends View> T centre(Class<T> type) {
        assertTrue(type.getSimpleName(), idleUntil(() -> type.isInstance(centreView())));
        return type.cast(centreView());
    }

    private <T extends View> T sidebarView(Class<T> type) {
        assertTrue(idleUntil(() -> {
            ViewGroup content = floatingWindow().findViewById(R.id.sidebar_content_container);
            return content.getChildCount() > 0 && type.isInstance(content.getChildAt(0));
        }));
        return type.cast(((ViewGroup) floatingWindow().findViewById(R.id.sidebar_content_container)).getChildAt(0));
    }

    /** The row of the login panel's saved-account list whose text starts with the label. */
    private View savedAccountRow(String label) {
        LoginView login = centre(LoginView.class);
        ViewGroup list = login.findViewById(R.id.ll_local_account_container);
        // A one-slot array lets the lambda hand back the row, since a captured local must be
        // effectively final.
        View[] found = new View[1];
        assertTrue(label, idleUntil(() -> {
            if (login.findViewById(R.id.sl_local_account_container).getVisibility() != View.VISIBLE) {
                return false;
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Matching is by prefix, so a number carrying the last-login suffix is still
                // found; children that are not ViewGroups are skipped because rowText reads a
                // first child.
                if (row instanceof ViewGroup && rowText(row).startsWith(label)) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    private static String rowText(View row) {
        return String.valueOf(((TextView) ((ViewGroup) row).getChildAt(0)).getText());
    }

    private static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a tap on a view without one
        // fails the test; the 40 ms idle lets posted work run.
        assertTrue(view.performClick());
        idleFor(40);
    }
}
