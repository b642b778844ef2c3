/*
 * Checks that CardFactory's parseJson returns an empty list, not an error, for a reply carrying
 * only rc and msg and for an rc 0 reply whose data object is empty.
 */
package com.ixtatec.assistant.josdk.core.feeds.card;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardFactoryTest {

    @Test
    public void aReplyWithoutDataOrDynamicGivesNoCards() throws Exception {
        assertEquals(0, CardFactory.share().parseJson(new JSONObject("{\"rc\":13,\"msg\":\"请重新登录\"}")).size());
        assertEquals(0, CardFactory.share().parseJson(new JSONObject("{\"rc\":0,\"data\":{}}")).size());
    }
}
