/*
 * Runs under Robolectric the way a game would. It copies example/INTLConfig.ini over the
 * class-path INTLConfig.ini, starts IntlServer, initializes INTLSDK on a built activity and sets
 * an observer that prints each result and queues its observer id. It then drives a Twitter web
 * login, answering the started activity through INTLSDK.onActivityResult, and a DMM login finished
 * through DmmSession and a resume, logging each out. Last it exercises AIHelp, AppsFlyer and the
 * Facebook, LINE and Twitter set-up, printing what each reports.
 */
package com.fenvitix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.fenvitix.IntlServer;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.common.FacebookUtil;
import com.fenvitix.common.LineUtil;
import com.fenvitix.common.TwitterUtil;
import com.fenvitix.customer.CustomerAIHelp;
import com.fenvitix.extend.AppsFlyerExtend;
import com.galratix.android.sdk.olgid.DmmSession;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the game's part once for each plug-in and prints every result that reaches the game.
 * Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Observer ids in arrival order; the DMM step clears it first so its poll waits for a fresh
     * result rather than taking a leftover Twitter one.
     */
    private final LinkedBlockingQueue<Integer> received = new LinkedBlockingQueue<>();

    @Test
    public void run() throws Exception {
        // An INTLConfig.ini must already be on the class path, else getResource returns null and
        // this throws; INTLConfig rereads the file at each lookup, so the copy applies to every
        // call after it.
        File ini = new File(Example.class.getResource("/INTLConfig.ini").toURI());
        Files.copy(new File("example/INTLConfig.ini").toPath(), ini.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Started before the logins; its recorded requests are printed after the DMM step.
        IntlServer intlServer = new IntlServer();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        INTLSDK.initialize(activity);
        // Set before any login, since IT.onPluginRetCallback drops results while no observer is
        // set.
        INTLSDK.setObserver((observerId, result, seqId) -> {
            System.out.println("observer " + observerId + " method " + result.method_id_ + " ret " + result.ret_code_ + " data " + result);
            received.add(observerId);
        });

        System.out.println("== Twitter web login and logout");
        INTLSDK.Auth.login("Twitter", "", "{\"clearTwitterCookie\":false}");
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        // INTLSDK passes this result to every handler in the Twitter and DMM queues, with the
        // request code of the activity the login started.
        INTLSDK.onActivityResult(page.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("oauth_token", "twitter-token").putExtra("oauth_secret", "twitter-secret"));
        INTLSDK.Auth.logout("Twitter");

        System.out.println("== DMM sandbox login and logout");
        received.clear();
        INTLSDK.Auth.login("Dmm", "", "");
        // Waits at most 200 × 50 ms = 10 seconds for DmmSession.screen to be set, and goes on even
        // if it never is.
        for (int i = 0; i < 200 && DmmSession.screen == null; i++) {
            Thread.sleep(50);
        }
        DmmSession.finishLogin("olg-example", "dmm-token", 3600);
        INTLSDK.onResume();
        // Waits up to 10 seconds for one result and returns null on timeout without failing the
        // run.
        received.poll(10, TimeUnit.SECONDS);
        INTLSDK.Auth.logout("Dmm");
        System.out.println("INTL server was asked for " + intlServer.requests);

        System.out.println("== AIHelp");
        CustomerAIHelp customer = new CustomerAIHelp();
        customer.initCustomer("en", "aihelp-sign", "open-1", "Player", "10", "", "", "", "s1", "", "",
                "vip", "{}", "", "", "");
        customer.showFAQSection("section-1");
        System.out.println("AIHelp shows " + AIHelpSupport.shownPage);
        AIHelpSupport.clickUrl("https://help.example/faq?helpid=12");
        System.out.println("AIHelp shows " + AIHelpSupport.shownPage);

        System.out.println("== AppsFlyer");
        AppsFlyerExtend appsFlyer = new AppsFlyerExtend("example");
        appsFlyer.getAppsFlyerUID("", "example");
        appsFlyer.logEvent("{\"price\":\"9.99\",\"item\":\"gems\"}", "example");

        System.out.println("== Facebook, LINE and Twitter set-up");
        FacebookUtil.initialize("example");
        System.out.println("Facebook initialized " + FacebookSdk.isInitialized() + ", app id " + FacebookSdk.getApplicationId());
        LineUtil.initialize("example");
        System.out.println("LINE client built " + (LineUtil.lineApiClient != null) + ", SDK " + LineUtil.getSDKVersion("example"));
        TwitterUtil.initialize("example");
        System.out.println("Twitter app version " + TwitterUtil.getSDKVersion("example"));
    }
}
