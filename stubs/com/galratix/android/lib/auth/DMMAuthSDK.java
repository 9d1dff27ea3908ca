package com.galratix.android.lib.auth;

import android.app.Activity;

import com.galratix.android.sdk.olgid.DmmSession;

/**
 * Stand-in for DMM's auth library, which is not part of this program: it shows DMM's login or
 * register screen as DmmSession's screen, which a run finishes, cancels or fails.
 */
public class DMMAuthSDK {

    public DMMAuthSDK(Activity activity) {
    }

    public void launchLoginScreenForIntent(boolean notAdult, AuthenticationListener listener) {
        DmmSession.show("login", listener);
    }

    public void launchRegisterScreen(boolean notAdult, AuthenticationListener listener) {
        DmmSession.show("register", listener);
    }
}
