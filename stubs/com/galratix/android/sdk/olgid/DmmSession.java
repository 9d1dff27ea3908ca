package com.galratix.android.sdk.olgid;

import com.galratix.android.lib.auth.AuthenticationListener;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.HttpError;

/**
 * Stand-in for DMM's sign-in service, which is not part of this program: the one DMM session that
 * DmmOlgIdImpl, DmmOlgIdAuthAgent and DMMAuthSDK read, and DMM's login screen, which a run plays
 * as its user would (finishLogin, cancelLogin, failLogin). failNextApiCall makes DMM's API refuse
 * the next token request.
 */
public final class DmmSession {
    public static volatile boolean loggedIn;
    public static volatile boolean adult = true;
    public static volatile String userId;
    public static volatile String accessToken;
    public static volatile long expiresAtMillis;
    /** The DMM screen that is showing: "login", "register" or null. */
    public static volatile String screen;

    static volatile long lifetimeMillis;
    static volatile boolean published;
    private static AuthenticationListener sListener;
    private static String[] sApiError;

    private DmmSession() {
    }

    public static void finishLogin(String user, String token, long expiresInSeconds) {
        userId = user;
        accessToken = token;
        lifetimeMillis = expiresInSeconds * 1000;
        expiresAtMillis = System.currentTimeMillis() + lifetimeMillis;
        published = false;
        loggedIn = true;
        AuthenticationListener listener = close();
        if (listener != null) {
            listener.onSuccess(token);
        }
    }

    public static void cancelLogin() {
        AuthenticationListener listener = close();
        if (listener != null) {
            listener.onCancel(TokenEventCancelReason.USER_CANCELED);
        }
    }

    public static void failLogin(String errorCode, String message) {
        AuthenticationListener listener = close();
        if (listener != null) {
            listener.onFailure(new HttpError(errorCode, message));
        }
    }

    public static synchronized void failNextApiCall(String errorCode, String message) {
        sApiError = new String[]{errorCode, message};
    }

    public static synchronized void show(String screenName, AuthenticationListener listener) {
        screen = screenName;
        sListener = listener;
    }

    static void logout() {
        loggedIn = false;
        userId = null;
        accessToken = null;
        expiresAtMillis = 0;
        published = false;
    }

    static synchronized String[] takeApiError() {
        String[] error = sApiError;
        sApiError = null;
        return error;
    }

    private static synchronized AuthenticationListener close() {
        AuthenticationListener listener = sListener;
        sListener = null;
        screen = null;
        return listener;
    }
}
