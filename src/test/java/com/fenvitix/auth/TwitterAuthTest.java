/*
 * Drives Twitter login and logout through INTLSDK under Robolectric. It checks the request code
 * and URL of the login page that gets started, and the result reported once a faked page result is
 * fed back through INTLSDK.onActivityResult. It also checks how failure codes, stray results and
 * teardown become return codes. Every test starts from setUp's web login URL and 60-second auth
 * timeout, and the login helper must run before any faked result, because it also asserts that a
 * page was opened.
 */
package com.fenvitix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvitix.TestSupport;
import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.auth.INTLAuthPluginResult;
import com.fenvitix.wrapper.TwitterWrapper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TwitterAuthTest {
    private static final String LOGIN_URL = "https://login.test/twitter.html";

    private final TestSupport game = new TestSupport();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The timeout key is what logoutAndTimeout reads back as 60. Without the URL the web login
        // fails with 11, as the end of loginErrors shows.
        TestSupport.config("TWITTER_WEB_LOGIN_URL = " + LOGIN_URL, "AUTH_OVER_TIME_com.twitter.android = 60");
        activity = game.startGame();
    }

    /** Logs in through INTLSDK and returns the login page that was started for a result. */
    private ShadowActivity.IntentForResult login(String extraJson) {
        INTLSDK.Auth.login("Twitter", "", extraJson);
        // Robolectric records activities started for a result instead of running them, so the test
        // takes that record and answers it by hand later.
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(page);
        return page;
    }

    private static Intent tokens(String token, String secret) {
        return new Intent().putExtra("oauth_token", token).putExtra("oauth_secret", secret);
    }

    @Test
    public void webLoginReportsBothTokens() throws Exception {
        ShadowActivity.IntentForResult page = login("{\"clearTwitterCookie\":false}");
        // In web mode the page uses the non-SDK request code and opens the configured URL.
        assertEquals(TwitterWrapper.getRequestCode(false), page.requestCode);
        assertEquals(LOGIN_URL, page.intent.getDataString());

        INTLSDK.onActivityResult(page.requestCode, Activity.RESULT_OK, tokens("tok", "sec"));

        INTLAuthPluginResult result = game.next(106);
        assertEquals(INTLSDK.Auth.LOGIN, result.method_id_);
        assertEquals("Twitter", result.channel_);
        assertEquals(9, result.channelid_);
        // Both tokens travel back in plugin_data_, together with the clearTwitterCookie flag from
        // the login's extra JSON.
        JSONObject data = new JSONObject(result.plugin_data_);
        assertEquals("tok", data.getString("oauth_token"));
        assertEquals("sec", data.getString("oauth_secret"));
        assertFalse(data.getBoolean("clearTwitterCookie"));
    }

    @Test
    public void clearTwitterCookieLogsOutTheStoredSessionFirst() throws Exception {
        // The first login, with no extra JSON, leaves a stored session. The second login's
        // clearTwitterCookie true must drop that session before its page opens, which is why the
        // session is checked right after login returns.
        INTLSDK.onActivityResult(login("").requestCode, Activity.RESULT_OK, tokens("tok", "sec"));
        game.next(106);
        assertNotNull(TwitterWrapper.session);

        ShadowActivity.IntentForResult page = login("{\"clearTwitterCookie\":true}");
        assertNull(TwitterWrapper.session);
        INTLSDK.onActivityResult(page.requestCode, Activity.RESULT_OK, tokens("tok2", "sec2"));
        INTLAuthPluginResult result = game.next(106);
        assertEquals(true, new JSONObject(result.plugin_data_).getBoolean("clearTwitterCookie"));
    }

    @Test
    public void sdkModeUsesTheSdkRequestCode() throws Exception {
        // Turning on SDK mode and blanking the URL switches the page to the SDK request code.
        TestSupport.config("TWITTER_CONSUMER_USE_SDK = true", "TWITTER_WEB_LOGIN_URL =");
        TwitterAuth auth = new TwitterAuth("Twitter");
        auth.login(new INTLBaseParams(101, "seq", ""), "");
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TwitterWrapper.getRequestCode(true), page.requestCode);

        // A result under the web request code does not belong to this login, so nothing is
        // reported. Only the SDK code completes it, with ret 0.
        INTLSDK.onActivityResult(TwitterWrapper.getRequestCode(false), Activity.RESULT_OK, tokens("a", "b"));
        game.assertNone(100);
        INTLSDK.onActivityResult(page.requestCode, Activity.RESULT_OK, tokens("a", "b"));
        assertEquals(0, game.next(106).ret_code_);
    }

    @Test
    public void loginErrors() throws Exception {
        // empty token or secret
        INTLSDK.onActivityResult(login("").requestCode, Activity.RESULT_OK, tokens("tok", ""));
        assertEquals(9999, game.next(101).ret_code_);

        // failure codes: 0, -2 and 9999 are a cancel, 1501 stays, others become 9999
        int[][] codes = {{0, 2, 1}, {-2, 2, 1}, {9999, 2, 1}, {1501, 1501, 1501}, {42, 9999, 42}};
        // Each row holds the error_code sent, then the expected ret_code_ and third_code_. For
        // example, 42 gives a ret of 9999 and survives as the third code, while each cancel
        // carries third code 1.
        for (int[] code : codes) {
            // Each round opens its own page, so every cancelled result answers a pending login.
            int requestCode = login("").requestCode;
            INTLSDK.onActivityResult(requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("error_code", code[0]));
            INTLResult result = game.next(101);
            assertEquals(code[1], result.ret_code_);
            assertEquals(code[2], result.third_code_);
        }

        // a result with another request code is ignored; destroyed before any result is a cancel
        login("");
        INTLSDK.onActivityResult(12345, Activity.RESULT_OK, tokens("tok", "sec"));
        game.assertNone(100);
        // onDestroy settles the login that is still open, because the stray result above did not
        // settle it.
        INTLSDK.onDestroy();
        INTLResult cancelled = game.next(101);
        assertEquals(2, cancelled.ret_code_);
        assertEquals("activity destroyed with out twitter callback", cancelled.third_msg_);

        // web login with no login url
        TestSupport.config();
        INTLSDK.Auth.login("Twitter", "", "");
        assertEquals(11, game.next(101).ret_code_);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void logoutAndTimeout() throws Exception {
        INTLSDK.Auth.logout("Twitter");
        INTLResult result = game.next(105);
        assertEquals(107, result.method_id_);
        assertEquals(0, result.ret_code_);

        TwitterAuth auth = new TwitterAuth("Twitter");
        assertEquals(60, auth.getAuthOverTime());
        TestSupport.config();
        // The same object returns 45 once config is reset. So the timeout is read from config on
        // each call, and 45 applies when the key is missing.
        assertEquals(45, auth.getAuthOverTime());
    }
}
