/*
 * Every agent reads the shared DmmSession, and createInstance here ignores all its arguments.
 */
package com.galratix.android.sdk.olgid.auth;

import android.content.Context;

import com.galratix.android.sdk.olgid.DmmSession;

/**
 * Stand-in for DMM's auth agent, which is not part of this program: it reads the one DmmSession.
 */
public class DmmOlgIdAuthAgent {

    public boolean isLoggedIn() {
        return DmmSession.loggedIn;
    }

    public String getAccessToken() {
        return DmmSession.accessToken;
    }

    public static class Creator {
        public static DmmOlgIdAuthAgent createInstance(Context context, String redirectUrl, String clientId,
                                                       String clientSecret, String secretKey, int connectionTimeout,
                                                       int readTimeout, boolean debug, boolean logging,
                                                       boolean sandbox, boolean emulator) {
            return new DmmOlgIdAuthAgent();
        }
    }
}
