/*
 * Checks how the Facebook, LINE and Twitter helpers set up their SDKs and report themselves. It
 * reads back the SDKs' static state and counts "report plugin" lines logged under the INTL tag.
 * After INTLSDK.initialize(null) and before startGame, the Facebook and Twitter helpers neither
 * initialize nor report. Once started, each initialize call is reported, while the SDK setup
 * itself is done only once.
 */
package com.fenvitix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.fenvitix.TestSupport;
import com.fenvitix.api.INTLSDK;
import com.linecorp.linesdk.api.LineApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkSetupTest {
    private final TestSupport game = new TestSupport();

    private static long reports(String plugin) {
        // Counts every INTL log line that names the plugin, so the count adds up across all calls
        // in a test.
        return ShadowLog.getLogsForTag("INTL").stream().filter(item -> item.msg.contains("report plugin " + plugin)).count();
    }

    @Test
    public void facebookIsInitializedOnceAndReportedEachCall() throws Exception {
        INTLSDK.initialize(null);
        FacebookUtil.initialize("init");
        assertFalse(FacebookSdk.isInitialized());
        assertEquals(0, reports("INTLFacebook"));

        TestSupport.config("FACEBOOK_APP_ID = 1234567", "FACEBOOK_DEBUG = true");
        game.startGame();
        FacebookUtil.initialize("init");
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("1234567", FacebookSdk.getApplicationId());
        assertTrue(FacebookSdk.isDebugEnabled());
        assertTrue(FacebookSdk.getLoggingBehaviors().contains(LoggingBehavior.APP_EVENTS));

        // A second call with a new app id keeps the first id. Debug still turns off, because
        // FACEBOOK_DEBUG is no longer set, and both started calls are counted.
        TestSupport.config("FACEBOOK_APP_ID = 7654321");
        FacebookUtil.initialize("init");
        assertEquals("1234567", FacebookSdk.getApplicationId());
        assertFalse(FacebookSdk.isDebugEnabled());
        assertEquals(2, reports("INTLFacebook"));
        assertEquals(FacebookSdk.getSdkVersion(), FacebookUtil.getSDKVersion("version"));
    }

    @Test
    public void lineClientIsBuiltOnceFromTheChannelId() throws Exception {
        game.startGame();
        // An empty channel id builds no client but still reports, and the SDK version check
        // defaults to enabled.
        TestSupport.config("LINE_CHANNEL_ID =");
        LineUtil.initialize("init");
        assertNull(LineUtil.lineApiClient);
        assertEquals(1, reports("INTLLine"));
        assertTrue(LineUtil.checkSDKVersionIsEnable());

        TestSupport.config("LINE_CHANNEL_ID = 165000", "LINE_CHECK_SDK_VERSION_ENABLE = false");
        LineUtil.initialize("init");
        LineApiClient client = LineUtil.lineApiClient;
        assertNotNull(client);
        // Once built, the client stays the same instance through any further initialize.
        LineUtil.initialize("init");
        assertSame(client, LineUtil.lineApiClient);
        assertFalse(LineUtil.checkSDKVersionIsEnable());
        assertEquals("5.6.2", LineUtil.getSDKVersion("version"));
    }

    @Test
    public void twitterIsReportedWithTheAppVersion() {
        INTLSDK.initialize(null);
        TwitterUtil.initialize("init");
        assertEquals(0, reports("INTLTwitter"));
        game.startGame();
        TwitterUtil.initialize("init");
        assertEquals(1, reports("INTLTwitter"));
        assertEquals("1.0.0", TwitterUtil.getSDKVersion("version"));
    }
}
