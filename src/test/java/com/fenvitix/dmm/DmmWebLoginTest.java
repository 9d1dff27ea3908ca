/*
 * Runs DMM login outside sandbox. There INTLSDK starts INTLInternalAuthActivity, which starts
 * INTLDmmAuthFragmentActivity for DMM's login or register screen. Robolectric runs neither
 * activity and passes no results between them. So loginToScreen builds each activity from the
 * intent that was started, and handBack feeds the screen's result back into the auth activity. The
 * screen turns DmmSession outcomes into activity results and toasts, and the auth activity turns
 * those into the result the game receives.
 */
package com.fenvitix.dmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.fenvitix.IntlServer;
import com.fenvitix.TestSupport;
import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.auth.INTLAuthPluginResult;
import com.fenvitix.auth.dmm.activity.INTLDmmAuthFragmentActivity;
import com.fenvitix.auth.dmm.activity.INTLInternalAuthActivity;
import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.DmmSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The DMM channel outside sandbox: DMM's screens through INTLInternalAuthActivity and
 * INTLDmmAuthFragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DmmWebLoginTest {
    /**
     * The same value is set as DMM_REDIRECT_URL; registerScreenByExtraOrRedirectData opens a
     * screen through data under it.
     */
    private static final String REDIRECT_URL = "dmmgame://login.callback";
    private static IntlServer server;

    private final TestSupport game = new TestSupport();
    private Activity activity;
    private INTLInternalAuthActivity internal;
    private ShadowActivity.IntentForResult screenRequest;

    @Before
    public void setUp() throws Exception {
        TestSupport.config("DMM_DEVELOP_MODE = production", "INTL_URL = " + IntlServer.URL, "GAME_ID = 1001",
                "DMM_GET_VALIDATE_CODE_PATH = /v2/dmm/validate", "DMM_REDIRECT_URL = " + REDIRECT_URL);
        if (server == null) {
            server = new IntlServer();
        }
        activity = game.startGame();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.logoutDmm();
    }

    /** Logs in through INTLSDK; the auth activity starts and opens DMM's screen activity. */
    private INTLDmmAuthFragmentActivity loginToScreen() throws InterruptedException {
        INTLSDK.Auth.login("Dmm", "", "");
        Intent started = null;
        // The auth activity is not started at once, so this polls for up to about five seconds.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        internal = Robolectric.buildActivity(INTLInternalAuthActivity.class, started).setup().get();
        // Idling the auth activity's looper lets it start DMM's screen for a result, under the
        // request code checked next.
        shadowOf(internal.getMainLooper()).idle();
        screenRequest = shadowOf(internal).getNextStartedActivityForResult();
        assertEquals(DmmOlgId.REQUEST_LOGIN_OR_REGISTER_USER_ACTIVITY, screenRequest.requestCode);
        return Robolectric.buildActivity(INTLDmmAuthFragmentActivity.class, screenRequest.intent).setup().get();
    }

    /** DMM's screen activity hands its result back to the auth activity. */
    private void handBack(INTLDmmAuthFragmentActivity screen) {
        // The screen must already have finished with a result, and the auth activity finishes once
        // it has received it.
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        // receiveResult calls the auth activity's onActivityResult with the screen's result code
        // and intent.
        shadowOf(internal).receiveResult(screenRequest.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(internal.isFinishing());
    }

    @Test
    public void loginThroughDmmScreens() throws Exception {
        INTLDmmAuthFragmentActivity screen = loginToScreen();
        assertEquals("login", DmmSession.screen);

        DmmSession.finishLogin("olg-7", "tok-7", 3600);
        assertEquals("DMM login completed", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("tok-7", shadowOf(screen).getResultIntent().getStringExtra("RESULT"));
        handBack(screen);

        INTLAuthPluginResult result = game.next(106);
        assertEquals(30, result.channelid_);
        assertEquals("olg-7", new JSONObject(result.plugin_data_).getString("user_id"));
    }

    @Test
    public void cancelledOrFailedScreens() throws Exception {
        INTLDmmAuthFragmentActivity screen = loginToScreen();
        DmmSession.cancelLogin();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        handBack(screen);
        assertEquals(2, game.next(101).ret_code_);

        screen = loginToScreen();
        // A numeric error code is kept: RESULT_CODE_LOGIN_REGISTER_NG becomes ret 9999, with 1234
        // as the third code and the message as given.
        DmmSession.failLogin("1234", "bad password");
        assertEquals(DmmOlgId.RESULT_CODE_LOGIN_REGISTER_NG, shadowOf(screen).getResultCode());
        handBack(screen);
        INTLResult failed = game.next(101);
        assertEquals(9999, failed.ret_code_);
        assertEquals(1234, failed.third_code_);
        assertEquals("bad password", failed.third_msg_);

        screen = loginToScreen();
        // A non-numeric code with an empty message shows the network toast, then falls back to
        // 9999 as the third code and the default message.
        DmmSession.failLogin("x", "");
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        handBack(screen);
        failed = game.next(101);
        assertEquals(9999, failed.third_code_);
        assertEquals("DMM login failed", failed.third_msg_);

        // the screen's cancel button, and the back key
        screen = loginToScreen();
        ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Clicking the content view's first child, the screen's cancel button, ends the login as a
        // cancel with 2.
        handBack(screen);
        assertEquals(2, game.next(101).ret_code_);
        screen = loginToScreen();
        // The back key cancels and finishes the screen; this case stops before any hand-back.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerScreenByExtraOrRedirectData() {
        // The register screen is chosen either by the FRAGMENT_TYPE extra or, further down, by
        // intent data under the redirect URL with a code query.
        Intent byExtra = new Intent(activity, INTLDmmAuthFragmentActivity.class)
                .putExtra(INTLDmmAuthFragmentActivity.FRAGMENT_TYPE, INTLDmmAuthFragmentActivity.FRAGMENT_TYPE_REGISTER);
        INTLSDK.Auth.login("Dmm", "", "");
        Robolectric.buildActivity(INTLDmmAuthFragmentActivity.class, byExtra).setup();
        assertEquals("register", DmmSession.screen);

        Intent byRedirect = new Intent(activity, INTLDmmAuthFragmentActivity.class).setData(Uri.parse(REDIRECT_URL + "?code=1"));
        // Cleared first, so the next check proves that the redirect intent opened the register
        // screen by itself.
        DmmSession.screen = null;
        Robolectric.buildActivity(INTLDmmAuthFragmentActivity.class, byRedirect).setup();
        assertEquals("register", DmmSession.screen);
    }
}
