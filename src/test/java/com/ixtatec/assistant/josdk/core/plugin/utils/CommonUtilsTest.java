/*
 * Exercises CommonUtils' phone check, play-window comparison, login dispatch and saved-account
 * storage under Robolectric. Before each test ConfigManager gets the test application and "1001",
 * and a RoutingSpy replaces the SDKCenter singleton through reflection, so dispatchLoginResponse's
 * bind-phone and certification routes are recorded as strings instead of showing views. The login
 * test depends on call order: login state in the config, the spy's routes and the run list all
 * accumulate across its dispatches.
 */
package com.ixtatec.assistant.josdk.core.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /** Records where dispatchLoginResponse sends an account instead of showing a view. */
    private static class RoutingSpy extends SDKCenter {
        /**
         * Each entry joins the route kind and its arguments so a test can compare the whole list
         * as one string.
         */
        final List<String> routes = new ArrayList<>();

        @Override
        public void showBindPhoneView(int type, String token, String tip) {
            routes.add("bind " + type + " " + token + " " + tip);
        }

        @Override
        public void showUserCertifaction(String token, String tip) {
            routes.add("cert " + token + " " + tip);
        }
    }

    private final RoutingSpy spy = new RoutingSpy();
    /**
     * Records "ok" or "fail" from dispatch's success and failure callbacks in call order.
     */
    private final List<String> runs = new ArrayList<>();
    private final ConfigManager config = ConfigManager.getInstance();

    @Before
    public void setUp() throws Exception {
        config.setContext(RuntimeEnvironment.getApplication(), "1001");
        setSdkCenter(spy);
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the static instance keeps this test's spy from leaking into later tests.
        setSdkCenter(null);
    }

    private static void setSdkCenter(SDKCenter center) throws Exception {
        Field field = SDKCenter.class.getDeclaredField("_instance");
        field.setAccessible(true);
        // The field is static, so the target object passed to set is null.
        field.set(null, center);
    }

    /**
     * Builds a reply with rc and msg at the top level and data holding the token, isRealNameAuth,
     * a showMsg tip and a profile with lyUid 7 and bindPhone.
     */
    private static GameTokenEntity login(int rc, String token, boolean bindPhone, boolean realName) throws Exception {
        return new GameTokenEntity(new JSONObject().put("rc", rc).put("msg", "bad code")
                .put("data", new JSONObject().put("gameToken", token).put("isRealNameAuth", realName)
                        .put("showMsg", new JSONObject().put("msg", "<b>tip</b>"))
                        .put("profile", new JSONObject().put("lyUid", 7).put("telephone", "13800138000")
                                .put("bindPhone", bindPhone))));
    }

    private void dispatch(GameTokenEntity entity) {
        CommonUtils.dispatchLoginResponse(entity, () -> runs.add("ok"), () -> runs.add("fail"));
    }

    @Test
    public void isPhoneNumber_acceptsOnlyElevenDigitsStartingWithOne() {
        assertTrue(CommonUtils.isPhoneNumber("13800138000"));
        // Ten and twelve digits fail on length, a leading 2 fails the prefix, a letter fails the
        // digit rule, and null gives false rather than throwing.
        assertFalse(CommonUtils.isPhoneNumber("1380013800"));
        assertFalse(CommonUtils.isPhoneNumber("138001380000"));
        assertFalse(CommonUtils.isPhoneNumber("23800138000"));
        assertFalse(CommonUtils.isPhoneNumber("1380013800a"));
        assertFalse(CommonUtils.isPhoneNumber(null));
    }

    @Test
    public void isSameDate_keepsStoredWindowUnlessReplyChangesIt() {
        // A reply without play-window fields must not wipe the stored window and clock.
        assertTrue(CommonUtils.isSameDate(0, 0, 0, 0, 0));
        // Zero in the second and third arguments counts as unchanged whatever the last two hold,
        // here 9000 and 1000.
        assertTrue(CommonUtils.isSameDate(5000, 0, 0, 9000, 1000));
        // Clock never set: store even an unchanged window.
        assertFalse(CommonUtils.isSameDate(0, 9000, 1000, 9000, 1000));
        // With a nonzero first argument, equal windows give true, while 9500 against 9000 gives
        // false.
        assertTrue(CommonUtils.isSameDate(5000, 9000, 1000, 9000, 1000));
        assertFalse(CommonUtils.isSameDate(5000, 9500, 1000, 9000, 1000));
    }

    @Test
    public void dispatchLoginResponse_storesLoginThenRoutesOrFails() throws Exception {
        // Three failures: rc 1003, rc 0 with an empty token, and rc 0 with no data; none of them
        // sets login.
        dispatch(login(1003, "t0", true, true));
        dispatch(login(0, "", true, true));
        dispatch(new GameTokenEntity(new JSONObject().put("rc", 0)));
        assertEquals("[fail, fail, fail]", runs.toString());
        assertFalse(config.isLogin());
        // With no data the top-level msg is returned; when data.showMsg exists its msg wins,
        // markup kept.
        assertEquals("bad code", CommonUtils.getLoginFailedMessage(new GameTokenEntity(new JSONObject().put("msg", "bad code"))));
        assertEquals("<b>tip</b>", CommonUtils.getLoginFailedMessage(login(1003, "", true, true)));

        // bindPhone false sends t1 to the bind-phone view with type 1 and the tip, and runs
        // neither callback, yet login and the token are still stored.
        dispatch(login(0, "t1", false, true));
        assertTrue(config.isLogin());
        assertEquals("t1", config.getSdkToken());

        // Certification is asked for by default (isNeedCertification 2); 0 turns it off.
        dispatch(login(0, "t2", true, false));
        // t2 has a phone bound but no real-name auth, so it is routed to certification with its
        // token and tip.
        assertEquals("[bind 1 t1 <b>tip</b>, cert t2 <b>tip</b>]", spy.routes.toString());
        config.setNeedCertification(0);
        // With certification off, t3 succeeds despite lacking real-name auth; t3 and t4 each run
        // ok and add no route.
        dispatch(login(0, "t3", true, false));
        dispatch(login(0, "t4", true, true));
        assertEquals("[fail, fail, fail, ok, ok]", runs.toString());
        assertEquals(2, spy.routes.size());
        assertEquals("t4", config.getSdkToken());
        // Both the config profile and the saved-account copy reflect the last dispatch, t4 with
        // lyUid 7.
        assertEquals(7, config.getUserProfile().getLyUid());
        assertEquals("t4", new JSONObject(CommonUtils.getCurrentSdcardUserProfile())
                .getJSONObject("data").getString("gameToken"));
    }

    @Test
    public void savedAccounts_roundTripOnSharedStorage() throws Exception {
        String first = login(0, "a", true, true).getJsonObject().toString();
        String second = login(0, "b", true, true).getJsonObject().toString();
        // Two accounts are saved under their phones; the later save becomes the current one, and a
        // null key with an empty value leaves both untouched.
        CommonUtils.upgradeUserProfile("13800138000", first);
        CommonUtils.upgradeUserProfile("13900139000", second);
        CommonUtils.upgradeUserProfile(null, "");
        // Saved accounts outlive the game's own preferences.
        config.logOutAppCache();

        Properties profiles = CommonUtils.getUserProfiles();
        assertEquals(2, profiles.size());
        assertEquals(first, profiles.getProperty("13800138000"));
        assertEquals(second, CommonUtils.getCurrentSdcardUserProfile());

        // An empty value under an existing key removes that entry, but the current-account copy
        // still holds it.
        CommonUtils.upgradeUserProfile("13900139000", "");
        assertEquals("[13800138000]", CommonUtils.getUserProfiles().keySet().toString());
        assertEquals(second, CommonUtils.getCurrentSdcardUserProfile());

        // Deleting the current account leaves the list of saved accounts as it was.
        CommonUtils.deleteCurrentSdcardUserProfile();
        assertNull(CommonUtils.getCurrentSdcardUserProfile());
        assertEquals("[13800138000]", CommonUtils.getUserProfiles().keySet().toString());
    }
}
