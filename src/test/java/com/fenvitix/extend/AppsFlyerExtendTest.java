/*
 * Calls AppsFlyerExtend against the AppsFlyer SDK with debug logging on. It checks each method's
 * return value, the INTLExtendResult it reports, and the lines AppsFlyer logs. With no dev key and
 * no server, sending events and building links only log errors.
 */
package com.fenvitix.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.fenvitix.TestSupport;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.extend.INTLExtendResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Against the real AppsFlyer SDK, which has no dev key and no server here.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerExtendTest {
    private final TestSupport game = new TestSupport();
    private final AppsFlyerExtend extend = new AppsFlyerExtend("seq");

    @Before
    public void setUp() {
        game.startGame();
        // Debug logging makes AppsFlyer write the lines the tests read back through ShadowLog.
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    private static boolean logged(String tag, String text) {
        // True if any line logged under the tag contains the text; lines build up over the whole
        // test.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void appsFlyerUidIsReturnedAndReported() throws Exception {
        String uid = extend.getAppsFlyerUID("", "seq");
        assertFalse(uid.isEmpty());
        INTLExtendResult result = game.next(1301);
        assertEquals(0, result.ret_code_);
        assertEquals(uid, result.ret_msg_);

        // After INTLSDK.initialize(null), the uid comes back empty and the report carries 3.
        INTLSDK.initialize(null);
        assertEquals("", extend.getAppsFlyerUID("", "seq"));
        assertEquals(3, game.next(1301).ret_code_);
    }

    @Test
    public void invitesAndEventsReachAppsFlyer() throws Exception {
        String json = "{\"channel\":\"sms\",\"referrerId\":\"ref-9\"}";
        assertNull(extend.logInvite(json, "seq"));
        assertTrue(logged("AppsFlyer_6.12.2", "App-Invite via channel: sms"));
        assertTrue(logged("AppsFlyer_6.12.2", "referrerId=ref-9"));
        INTLExtendResult invite = game.next(1301);
        assertEquals(0, invite.ret_code_);
        assertEquals(json, invite.ret_msg_);

        // Malformed JSON still reaches AppsFlyer as an invite with no channel, and the report
        // echoes the raw text as its message.
        extend.logInvite("{broken", "seq");
        assertTrue(logged("AppsFlyer_6.12.2", "Cannot report App-Invite with null/empty channel"));
        assertEquals("{broken", game.<INTLExtendResult>next(1301).ret_msg_);

        // The event is passed on but refused for lack of a dev key, and the report still names
        // logEvent.
        extend.logEvent("{\"price\":9.5,\"item\":\"gem\"}", "seq");
        assertTrue(logged("AppsFlyer_6.12.2", "cannot send any event without providing DevKey"));
        assertEquals("logEvent", game.<INTLExtendResult>next(1301).extend_method_name_);
    }

    @Test
    public void inviteLinkIsBuiltWithTheDeepLinkValues() throws Exception {
        // The link builder returns null and logs each deep link value under the INTL tag.
        assertNull(extend.generateInviteLinkUrl("{\"campaign\":\"spring\",\"channel\":\"line\",\"deep_link_value\":\"room-1\","
                + "\"deep_link_sub1\":\"a\",\"deep_link_sub2\":\"b\"}", "seq"));
        assertTrue(logged("INTL", "deep_link_value=room-1"));
        assertTrue(logged("INTL", "deep_link_sub1=a"));
        assertTrue(logged("INTL", "deep_link_sub2=b"));
        // AppsFlyer's link server is not here: its error only logs, and nothing is reported
        game.assertNone(200);
    }
}
