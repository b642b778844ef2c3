package com.ixtatec.assistant.josdk;

import com.ixtatec.assistant.example.GameActivity;
import com.ixtatec.assistant.josdk.core.plugin.widget.LoginView;
import com.ixtatec.assistant.stubs.BackendStub;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The SDK's start job, through the example game: init and login put the login panel in the
 * floating window, and init asks the backend for the order rule and the guest-mode settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void initAndLoginShowLoginPanelAndFetchConfig() {
        // The backend stub has to be listening before the activity is set up, because init sends
        // its requests during setup.
        SdkTestSupport.startBackend();
        Robolectric.buildActivity(GameActivity.class).setup();

        assertTrue(SdkTestSupport.idleUntil(() -> SdkTestSupport.centreView() instanceof LoginView));
        // Both requests are waited for rather than checked once, since init sends them
        // asynchronously; their order is not asserted.
        assertTrue(SdkTestSupport.idleUntil(() -> BackendStub.served()
                .containsAll(Arrays.asList("/api/v3/order/rule", "/api/v3/ly/query_guest_mode"))));
    }
}
