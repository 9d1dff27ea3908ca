/*
 * Runs DMM login through INTLSDK in sandbox mode and checks success, cancel and failure results,
 * the serial task dispatcher and the token updater. A login shows DMM's screen,
 * DmmSession.finishLogin completes it, and the next onResume hands the session on. The plugin then
 * fetches a validate code from the server and reports user id, token, remaining seconds and code.
 * The server is shared across tests, so tearDown resets its status, body and drop flag and logs
 * DMM out unless the test already has.
 */
package com.fenvitix.dmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.fenvitix.IntlServer;
import com.fenvitix.TestSupport;
import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.auth.INTLAuthPluginResult;
import com.fenvitix.dmm.task.DmmSerialTask;
import com.fenvitix.dmm.task.DmmTaskDispatcher;
import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.DmmSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The DMM channel in sandbox mode, from INTLSDK, against a local INTL server.
 */
@RunWith(RobolectricTestRunner.class)
public class DmmAuthTest {
    /**
     * Static, so one server answers every test in the class; the first setUp creates it.
     */
    private static IntlServer server;

    private final TestSupport game = new TestSupport();
    /**
     * Set by a test that logs out by itself, so tearDown does not log out a second time.
     */
    private boolean loggedOut;

    @Before
    public void setUp() throws Exception {
        TestSupport.config("DMM_DEVELOP_MODE = sandbox", "INTL_URL = " + IntlServer.URL, "GAME_ID = 1001",
                "DMM_GET_VALIDATE_CODE_PATH = /v2/dmm/validate");
        if (server == null) {
            server = new IntlServer();
        }
        game.startGame();
    }

    @After
    public void tearDown() throws Exception {
        if (!loggedOut) {
            TestSupport.logoutDmm();
        }
        server.status = 200;
        server.body = "{\"ret\":0,\"validate_code\":\"vc-1\"}";
        server.drop = false;
    }

    /** Logs in through INTLSDK and waits for DMM's login screen. */
    private static void loginToScreen() throws InterruptedException {
        DmmSession.screen = null;
        INTLSDK.Auth.login("Dmm", "", "");
        // Polls up to 100 times at 50 ms, about five seconds, because the screen is not shown at
        // once after login.
        for (int i = 0; i < 100 && DmmSession.screen == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("login", DmmSession.screen);
    }

    /**
     * The same wait but with no assertion, so each caller checks the list itself.
     */
    private static void waitFor(List<String> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < size; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void sandboxLoginReportsTheSession() throws Exception {
        loginToScreen();
        INTLSDK.onResume();
        // A resume before finishLogin reports nothing, because the login is still pending.
        game.assertNone(200);

        DmmSession.finishLogin("olg-1", "tok-1", 3600);
        INTLSDK.onResume();

        INTLAuthPluginResult result = game.next(106);
        assertEquals("Dmm", result.channel_);
        assertEquals(30, result.channelid_);
        JSONObject data = new JSONObject(result.plugin_data_);
        assertEquals("olg-1", data.getString("user_id"));
        assertEquals("tok-1", data.getString("token"));
        // The reported expiry is what remains of the 3600 seconds, so it may drop a little before
        // it is read.
        assertTrue(data.getLong("expire_seconds") > 3590 && data.getLong("expire_seconds") <= 3600);
        assertEquals("vc-1", data.getString("validate_code"));
        // The validate request carries GAME_ID 1001 and channel id 30 as query parameters on the
        // configured path.
        assertEquals("/v2/dmm/validate?gameid=1001&channelid=30", server.requests.get(server.requests.size() - 1));

        // already logged in: straight to the published session, which needs no update
        INTLSDK.Auth.login("Dmm", "", "");
        assertEquals("tok-1", new JSONObject(game.<INTLAuthPluginResult>next(106).plugin_data_).getString("token"));
    }

    @Test
    public void sandboxLoginCancelledOrFailed() throws Exception {
        loginToScreen();
        INTLSDK.onActivityResult(DmmOlgId.REQUEST_LOGIN_OR_REGISTER_USER_ACTIVITY, Activity.RESULT_CANCELED, null);
        assertEquals(2, game.next(101).ret_code_);

        loginToScreen();
        // The error code arrives as the string "238" and is reported as the integer third code.
        // The blank message is replaced by "DMM login failed".
        INTLSDK.onActivityResult(DmmOlgId.REQUEST_LOGIN_OR_REGISTER_USER_ACTIVITY, DmmOlgId.RESULT_CODE_LOGIN_REGISTER_NG,
                new Intent().putExtra("error_code", "238").putExtra("error_message", " "));
        INTLResult result = game.next(101);
        assertEquals(9999, result.ret_code_);
        assertEquals(238, result.third_code_);
        assertEquals("DMM login failed", result.third_msg_);

        INTLSDK.initialize(null);
        INTLSDK.Auth.login("Dmm", "", "");
        assertEquals(17, game.next(101).ret_code_);
    }

    @Test
    public void validateCodeFailures() throws Exception {
        // With a session already present, each login skips the screen and goes straight to the
        // validate request, so only the server's answer varies.
        DmmSession.finishLogin("olg-1", "tok-1", 3600);
        // A body with no code, a nonzero ret, or text that is not JSON each fails with 5. A 500
        // status also gives 5, with the status as the third code, and a dropped connection gives
        // 4.
        String[] bodies = {"{\"ret\":0}", "{\"ret\":3,\"validate_code\":\"x\"}", "not json"};
        for (String body : bodies) {
            server.body = body;
            INTLSDK.Auth.login("Dmm", "", "");
            assertEquals(body, 5, game.next(101).ret_code_);
        }

        server.status = 500;
        INTLSDK.Auth.login("Dmm", "", "");
        INTLResult status = game.next(101);
        assertEquals(5, status.ret_code_);
        assertEquals(500, status.third_code_);

        server.drop = true;
        INTLSDK.Auth.login("Dmm", "", "");
        assertEquals(4, game.next(101).ret_code_);
    }

    @Test
    public void publishSessionFailures() throws Exception {
        // A negative lifetime fails with 1002.
        DmmSession.finishLogin("olg-1", "tok-1", -10);
        INTLSDK.Auth.login("Dmm", "", "");
        assertEquals(1002, game.next(101).ret_code_);

        DmmSession.finishLogin("olg-1", "tok-1", 3600);
        // A failing DMM API call reports 9999 with third code -1 and the API's own message.
        DmmSession.failNextApiCall("E_DENIED", "denied");
        INTLSDK.Auth.login("Dmm", "", "");
        INTLResult api = game.next(101);
        assertEquals(9999, api.ret_code_);
        assertEquals(-1, api.third_code_);
        assertEquals("denied", api.third_msg_);

        // the session is gone by the time it is published
        TestSupport.logoutDmm();
        game.next(105);
        loginToScreen();
        // Logging out in a serial task while the screen is up is how the session goes missing. The
        // report at onResume then fails with DMM's login-required error.
        DmmTaskDispatcher.getInstance().dispatch(new DmmSerialTask() {
            @Override
            public void doTask() {
                DmmUtil.logout();
                onTaskEnd();
            }
        });
        DmmSession.finishLogin("olg-1", "tok-1", 3600);
        INTLSDK.onResume();
        INTLResult required = game.next(101);
        assertEquals(9999, required.ret_code_);
        assertTrue(required.third_msg_, required.third_msg_.endsWith("NEED_LOGINREQUIRE_LOGIN"));
    }

    @Test
    public void tasksRunInOrderAndAStuckTaskIsPassedAfterTheTimeout() throws Exception {
        List<String> order = new CopyOnWriteArrayList<>();
        // The middle task never calls onTaskEnd, so "c" is held back. The 200 ms sleep gives "c"
        // time to run if it were not held.
        for (String name : new String[]{"a", "stuck", "c"}) {
            DmmTaskDispatcher.getInstance().dispatch(new DmmSerialTask() {
                @Override
                public void doTask() {
                    order.add(name);
                    if (!name.equals("stuck")) {
                        onTaskEnd();
                    }
                }
            });
        }
        waitFor(order, 2);
        Thread.sleep(200);
        assertEquals(List.of("a", "stuck"), order);

        // Advancing the main looper by 45 seconds passes the stuck task's timeout, which lets "c"
        // run.
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        waitFor(order, 3);
        assertEquals(List.of("a", "stuck", "c"), order);
    }

    @Test
    public void tokenUpdaterLogsInAgainUntilLogout() throws Exception {
        DmmSession.finishLogin("olg-1", "tok-1", 3600);
        INTLSDK.Auth.login("Dmm", "", "");
        assertEquals(INTLSDK.Auth.LOGIN, game.next(106).method_id_);

        TestSupport.awaitDmmTasks(); // the updater starts right after the result is handed on
        // Ten minutes on the looper set off the updater, which logs in again and reports
        // AUTO_LOGIN.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals(INTLSDK.Auth.AUTO_LOGIN, game.next(106).method_id_);

        TestSupport.logoutDmm();
        loggedOut = true;
        INTLResult logout = game.next(105);
        assertEquals(107, logout.method_id_);
        assertFalse(DmmUtil.isLoggedIn());
        // After logout the same ten minutes yield no result, so the updater has stopped.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        game.assertNone(500);
    }
}
