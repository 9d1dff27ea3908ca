/*
 * Reads the DmmOlgId settings from INTLConfig once, in static initializers, and derives from them
 * the sandbox flag, the validate-code URL and the redirect URL. It also wraps the SDK singleton
 * for initialization, login state, token expiry and logout. initialize needs an activity from
 * INTLSDK; it initializes the SDK, reports the plugin and queues the configure task. Login uses
 * the SDK's own flow in sandbox mode and INTLInternalAuthActivity otherwise.
 */
package com.fenvitix.dmm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.auth.DmmOlgIdAuthAgent;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.auth.dmm.activity.INTLInternalAuthActivity;
import com.fenvitix.foundation.EmptyUtils;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

import java.lang.reflect.Field;

public class DmmUtil {
    public static final String DMM_PLUGIN = "INTLDmm";
    public static final String DMM_CHANNEL = "Dmm";
    public static final String DMM_VERSION = "3.3.3";
    public static final int DMM_CHANNEL_ID = 30;

    /**
     * One 30000 value serves as both the connect and the read timeout. It goes to initializeSDK as
     * strings and to the auth agent creator as Integers.
     */
    private static final Integer mConnectionTimeout = 30000;
    private static final Integer mReadTimeout = mConnectionTimeout;
    // server config key
    private static final String DMM_SECRET_KEY = "DMM_SECRET_KEY";
    private static final String DMM_APP_ID_CONFIG_KEY = "DMM_APP_ID";
    private static final String DMM_CONSUMER_KEY_CONFIG_KEY = "DMM_CONSUMER_KEY";
    private static final String DMM_CONSUMER_SECRET_CONFIG_KEY = "DMM_CONSUMER_SECRET";
    private static final String DMM_AUTHENTICATION_CLIENT_ID_CONFIG_KEY = "DMM_AUTHENTICATION_CLIENT_ID";
    private static final String DMM_AUTHENTICATION_CLIENT_SECRET_CONFIG_KEY = "DMM_AUTHENTICATION_CLIENT_SECRET";
    private static final String DMM_DEVELOP_MODE_CONFIG_KEY = "DMM_DEVELOP_MODE";
    private static final String DMM_DEVELOP_MODE_SANDBOX = "sandbox";
    private static final String DMM_REDIRECT_URL_CONFIG_KEY = "DMM_REDIRECT_URL";
    private static final String DMM_GET_VALIDATE_CODE_PATH_CONFIG_KEY = "DMM_GET_VALIDATE_CODE_PATH";

    public static final String INTL_GAME_ID_CONFIG_KEY = "GAME_ID";
    public static final String INTL_URL_CONFIG_KEY = "INTL_URL";

    /**
     * The develop mode defaults to "sandbox" when the key is unset, so sandbox mode is the
     * default. Every value here is trimmed.
     */
    private static final String mDevelopMode = INTLConfig.getConfig(DMM_DEVELOP_MODE_CONFIG_KEY, DMM_DEVELOP_MODE_SANDBOX).trim();
    private static final String mAppId = INTLConfig.getConfig(DMM_APP_ID_CONFIG_KEY, "").trim();
    private static final String mConsumerKey = INTLConfig.getConfig(DMM_CONSUMER_KEY_CONFIG_KEY, "").trim();
    private static final String mConsumerSecret = INTLConfig.getConfig(DMM_CONSUMER_SECRET_CONFIG_KEY, "").trim();
    private static final String mSecretKey = INTLConfig.getConfig(DMM_SECRET_KEY, "").trim();
    private static String mAuthenticationClientId;
    private static String mAuthenticationClientSecret;

    static {
        // The client id and secret are read only outside sandbox mode; in sandbox mode both stay
        // empty strings.
        if (!DMM_DEVELOP_MODE_SANDBOX.equals(mDevelopMode)) {
            mAuthenticationClientId = INTLConfig.getConfig(DMM_AUTHENTICATION_CLIENT_ID_CONFIG_KEY, "").trim();
            mAuthenticationClientSecret = INTLConfig.getConfig(DMM_AUTHENTICATION_CLIENT_SECRET_CONFIG_KEY, "").trim();
        } else {
            mAuthenticationClientId = "";
            mAuthenticationClientSecret = "";
        }
    }

    static final String mGetValidateCodePath;

    static {
        String path = INTLConfig.getConfig(DMM_GET_VALIDATE_CODE_PATH_CONFIG_KEY, "").trim();
        String gameId = INTLConfig.getConfig(INTL_GAME_ID_CONFIG_KEY, "");

        // An empty path stays empty. Otherwise the INTL URL is prefixed and the query added, then
        // filled with the game id and channel 30. For example, path "/code" with game id "7"
        // becomes INTL_URL + "/code?gameid=7&channelid=30". If formatting throws, the unformatted
        // string is kept.
        if (EmptyUtils.isNonEmpty(path)) {
            path = INTLConfig.getConfig(INTL_URL_CONFIG_KEY, "") + path;
            path += "?gameid=%1$s&channelid=%2$s";
            try {
                path = String.format(path, gameId, DmmUtil.DMM_CHANNEL_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mGetValidateCodePath = path;
    }

    static final String mRedirectUrl;

    static {
        String redirectUrl = INTLConfig.getConfig(DMM_REDIRECT_URL_CONFIG_KEY, "");
        // "NONE" and an empty value both yield null, which is the value later passed to the SDK
        // and the auth agent.
        mRedirectUrl = "NONE".equals(redirectUrl) || EmptyUtils.isEmpty(redirectUrl) ? null : redirectUrl;
    }


    public static void initialize(String logTag) {
        Activity currentActivity = INTLSDK.getActivity();
        if (currentActivity != null) {
            Application app = currentActivity.getApplication();
            INTLLog.i("DMM plugin initialize params"
                    + "\nappID: " + mAppId
                    + ", consumer key: " + mConsumerKey
                    + ", authentication client id: " + mAuthenticationClientId
                    + ", developmode: " + mDevelopMode
                    + ", redirect url: " + mRedirectUrl
                    + ", mGetValidateCodePath:" + mGetValidateCodePath);
            // The develop mode is passed to the SDK only in sandbox mode; otherwise null is
            // passed.
            String nonNullDevelopMode = isSanbox() ? mDevelopMode : null;
            DmmOlgId.initializeSDK(app, mAppId, mConsumerKey, mConsumerSecret, mRedirectUrl, mSecretKey, mAuthenticationClientId, mAuthenticationClientSecret, String.valueOf(mConnectionTimeout), String.valueOf(mReadTimeout), "true", "true", null, nonNullDevelopMode);

            IT.reportPlugin(DMM_PLUGIN, "1.23.00.826", DMM_CHANNEL, DMM_VERSION, logTag);

            // Configure is queued only after initializeSDK has run.
            DmmTaskManager.getInstance().dispatchDmmConfigTask();
        } else {
            INTLLog.w("[ " + logTag + "] must execute INTLSDK.initialize() first !!!");
        }
    }

    public static boolean isSanbox() {
        return DMM_DEVELOP_MODE_SANDBOX.equals(mDevelopMode);
    }

    public static boolean isLoggedIn() {
        return DmmOlgId.getInstance().isLoggedIn();
    }

    public static boolean isAccessTokenExpired() {
        return DmmOlgId.getInstance().isAccessTokenExpired();
    }

    public static long getAccessTokenExpiredMillis() {
        return DmmOlgId.getInstance().getAccessTokenExpirationDate().getTime();
    }

    public static void logout() {
        DmmOlgId.getInstance().logout();
    }

    // Reads the SDK's internal auth agent by reflection; creates a new one if that fails.
    public static DmmOlgIdAuthAgent getDmmOlgIdAuthAgent() {
        DmmOlgIdAuthAgent authAgent = null;
        try {
            String implClassPath = "com.galratix.android.sdk.olgid.DmmOlgIdImpl";
            Class<?> clz = Class.forName(implClassPath);
            Field authAgentField = clz.getDeclaredField("mAuthAgent");
            authAgentField.setAccessible(true);
            // Any failure, such as a missing class, a missing field or a wrong type, is caught and
            // leaves authAgent null for the fallback below.
            authAgent = (DmmOlgIdAuthAgent) authAgentField.get(DmmOlgId.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback builds a new agent from the same settings, with the sandbox flag passed
        // through. Without a current activity it returns null.
        if (authAgent == null) {
            Activity currentActivity = INTLSDK.getActivity();
            if (currentActivity != null) {
                authAgent = DmmOlgIdAuthAgent.Creator.createInstance(
                        currentActivity.getApplicationContext(),
                        mRedirectUrl,
                        mAuthenticationClientId,
                        mAuthenticationClientSecret,
                        mSecretKey,
                        mConnectionTimeout,
                        mReadTimeout,
                        false,
                        false,
                        isSanbox()
                        , false);
            }
        }
        return authAgent;
    }

    /**
     * The sandbox flow runs inside the SDK and returns to the caller's activity. The other flow
     * starts INTLInternalAuthActivity, and its result is not handled here.
     */
    public static void login(Activity activity) {
        if (isSanbox()) {
            DmmOlgId.getInstance().login(activity);
        } else {
            Intent startAuth = new Intent(activity, INTLInternalAuthActivity.class);
            activity.startActivity(startAuth);
        }
    }
}
