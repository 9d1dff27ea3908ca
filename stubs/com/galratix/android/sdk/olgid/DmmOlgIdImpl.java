/*
 * This stub answers every login, token and session question from the static DmmSession, so a run
 * drives it through DmmSession's methods. Its short constructor ignores stage, and both
 * constructors ignore platform, sdkVersion and several endpoint and key arguments; sandbox is on
 * only when idpEndPoint is exactly "sandbox". Each token call first takes any queued API error,
 * then needs a login, then an unexpired token. getOlgId treats tokenId as a URL and fetches it
 * with 30-second timeouts. getSettings gives null, and registerProfile and both payment views give
 * false.
 */
package com.galratix.android.sdk.olgid;

import android.app.Activity;
import android.content.Context;

import com.galratix.android.api.opensocial.payment.DmmPaymentResponse;
import com.galratix.android.sdk.olgid.auth.DmmOlgIdAuthAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in for DMM's sign-in service, which is not part of this program. It answers from the one
 * DmmSession; getOlgId really fetches the validate-code URL over HTTP. Payment is not here.
 */
class DmmOlgIdImpl extends DmmOlgId {
    private static final int TIMEOUT_MILLIS = 30000;

    private final String mApplicationId;
    private final String mDmmGamesId;
    private final String mSecureId;
    private final String mRedirectUrl;
    private final boolean mSandbox;
    private final boolean mEmulator;
    private DmmOlgIdAuthAgent mAuthAgent;
    private DmmPaymentCallback mPaymentCallback;

    DmmOlgIdImpl(Context context, int stage, String platform, String sdkVersion) {
        this(context, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, platform, sdkVersion);
    }

    DmmOlgIdImpl(Context context, String applicationId, String dmmGamesId, String secureId, String redirectUrl,
                 String extraPublishingProtection, String clientId, String clientSecret, String userAgent,
                 String apiEndpoint, String apiKey, String apiSecret, String gameEndpoint, String idpEndPoint,
                 String operatorId, boolean isEmulator, String platform, String sdkVersion) {
        mApplicationId = applicationId;
        mDmmGamesId = dmmGamesId;
        mSecureId = secureId;
        mRedirectUrl = redirectUrl;
        mSandbox = "sandbox".equals(idpEndPoint);
        mEmulator = isEmulator;
        mAuthAgent = DmmOlgIdAuthAgent.Creator.createInstance(context, redirectUrl, clientId, clientSecret,
                extraPublishingProtection, TIMEOUT_MILLIS, TIMEOUT_MILLIS, false, false, mSandbox, isEmulator);
    }

    @Override
    public boolean isLoggedIn() {
        return DmmSession.loggedIn;
    }

    @Override
    public boolean isAdult() {
        return DmmSession.adult;
    }

    @Override
    public boolean isEmulator() {
        return mEmulator;
    }

    @Override
    public boolean isAccessTokenExpired() {
        return System.currentTimeMillis() >= DmmSession.expiresAtMillis;
    }

    @Override
    public boolean isAbleUpdateAccessToken() {
        return DmmSession.loggedIn;
    }

    @Override
    public String getApplicationID() {
        return mApplicationId;
    }

    @Override
    public String getDmmGamesID() {
        return mDmmGamesId;
    }

    @Override
    public String getUniqueID() {
        return DmmSession.userId;
    }

    @Override
    public String getSecureID() {
        return mSecureId;
    }

    @Override
    public Date getAccessTokenExpirationDate() {
        return new Date(DmmSession.expiresAtMillis);
    }

    @Override
    public boolean isSandbox() {
        return mSandbox;
    }

    @Override
    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    @Override
    public boolean login(Activity activity) {
        DmmSession.show("login", null);
        return true;
    }

    @Override
    public boolean registerUser(Activity activity) {
        DmmSession.show("register", null);
        return true;
    }

    @Override
    public boolean registerProfile(Activity activity) {
        return false;
    }

    @Override
    public void logout() {
        DmmSession.logout();
    }

    @Override
    public DmmPaymentCallback getPaymentCallback() {
        return mPaymentCallback;
    }

    @Override
    public void setPaymentCallback(DmmPaymentCallback callback) {
        mPaymentCallback = callback;
    }

    @Override
    public DmmOlgIdSetting getSettings() {
        return null;
    }

    @Override
    public DmmOlgIdAuthAgent getAuthAgent() {
        return mAuthAgent;
    }

    /**
     * A refresh gives the session a new lifetime from now.
     */
    @Override
    public void updateAccessToken(DmmOlgIdAccessTokenCallback callback) {
        if (answeredWithError(callback, DmmOlgIdAccessTokenCallback.Kind.UpdateAccessToken)) {
            return;
        }
        DmmSession.expiresAtMillis = System.currentTimeMillis() + DmmSession.lifetimeMillis;
        callback.onSuccess(this, DmmOlgIdAccessTokenCallback.Kind.UpdateAccessToken);
    }

    /**
     * A session is published once a login; publishing it again needs no update.
     */
    @Override
    public void publishInternalSession(DmmOlgIdAccessTokenCallback callback) {
        DmmOlgIdAccessTokenCallback.Kind kind = DmmOlgIdAccessTokenCallback.Kind.PublishInternalSession;
        if (answeredWithError(callback, kind)) {
            return;
        }
        if (DmmSession.published) {
            callback.onFailure(this, kind, DmmOlgIdAccessTokenCallback.ErrorKind.NO_NEED_UPDATE);
            return;
        }
        DmmSession.published = true;
        callback.onSuccess(this, kind);
    }

    private boolean answeredWithError(DmmOlgIdAccessTokenCallback callback, DmmOlgIdAccessTokenCallback.Kind kind) {
        String[] apiError = DmmSession.takeApiError();
        if (apiError != null) {
            callback.onApiFailure(this, kind, apiError[0], apiError[1]);
        } else if (!DmmSession.loggedIn) {
            callback.onFailure(this, kind, DmmOlgIdAccessTokenCallback.ErrorKind.REQUIRE_LOGIN);
        } else if (isAccessTokenExpired()) {
            callback.onFailure(this, kind, DmmOlgIdAccessTokenCallback.ErrorKind.ACCESS_TOKEN_EXPIRED);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void configure(DmmConfigureCallback callback) {
        callback.onSuccess(this, new DmmOlgIdResultImpl((String) null, 200, null));
    }

    /**
     * Fetches the validate-code URL and hands back its answer as the callback response body.
     */
    @Override
    public void getOlgId(DmmGetOlgIdCallback callback, String tokenId) {
        DmmGetOlgIdProgress progress = DmmGetOlgIdProgress.CheckingValidity;
        if (tokenId == null || tokenId.isEmpty()) {
            callback.onFailure(this, progress, new DmmOlgIdResultImpl(DmmOlgIdResult.ErrorKind.NotConfigure, 0, progress));
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(tokenId).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                callback.onFailure(this, progress, new DmmOlgIdResultImpl(DmmOlgIdResult.ErrorKind.HttpStatusError, status, progress));
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            callback.onSuccess(this, new DmmOlgIdResultImpl(DmmSession.userId, status, body.toString("UTF-8")));
        } catch (IOException e) {
            callback.onFailure(this, progress, new DmmOlgIdResultImpl(DmmOlgIdResult.ErrorKind.NetworkError, e, progress));
        }
    }

    @Override
    public void getOlgId(DmmGetOlgIdCallback callback, String tokenId, Map<String, String> deviceId) {
        getOlgId(callback, tokenId);
    }

    @Override
    public boolean openPaymentConfirmView(Context context, DmmPaymentResponse response) {
        return false;
    }

    @Override
    public boolean openPaymentConfirmView(Context context, String redirectUrl, String paymentId) {
        return false;
    }
}
