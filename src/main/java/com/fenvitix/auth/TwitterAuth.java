/*
 * Runs Twitter login and logout through TwitterWrapper, using either the native SDK or a web page,
 * depending on configuration. The constructor reads the config and, if it is enabled, initializes
 * the SDK. It also builds one shared callback that every later login reuses. login stores its
 * params in paramsInfo, which that callback reads, so a callback firing before any login finds
 * paramsInfo unset. login then fixes the mode, registers an activity-event handler, optionally
 * clears cookies and starts the wrapper login. A successful session with a non-empty token and
 * secret is packed into JSON by fillParamsWithAccessToken.
 */
package com.fenvitix.auth;

import android.content.Intent;
import android.text.TextUtils;

import com.fenvitix.TwitterLifeCycleObserver;
import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.auth.INTLAuth;
import com.fenvitix.api.auth.INTLAuthPluginResult;
import com.fenvitix.api.auth.INTLAuthResult;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.common.TwitterUtil;
import com.fenvitix.core.auth.AuthInterface;
import com.fenvitix.core.interfaces.IActivityEventHandler;
import com.fenvitix.foundation.EmptyUtils;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;
import com.fenvitix.wrapper.TwitterWrapper;
import com.fenvitix.wrapper.TwitterWrapperCallback;
import com.fenvitix.wrapper.TwitterWrapperSession;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterAuth implements AuthInterface {

    /**
     * Holds the params of the most recent login. The shared loginCallback takes its method id,
     * sequence id and extra JSON from here, so a second login started before the first returns
     * makes the first's outcome carry the second's ids.
     */
    private INTLBaseParams paramsInfo;
    private final String CLEAR_TWITTER_COOKIE = "clearTwitterCookie";
    private final String TWITTER_LOGIN_REPORT_TYPE = "TwitterLogin";
    private final String LABEL_TWITTER_WEB_LOGIN_URL = "TWITTER_WEB_LOGIN_URL";
    private final String DEFAULT_TWITTER_WEB_LOGIN_URL = "https://cdn.loginhost.example/v2/release/jssdk/twitterlogin.html";
    private final String LABEL_GAME_ID = "GAME_ID";

    private TwitterWrapperCallback loginCallback;

    /**
     * Copied from isSupportSDKLogin at each login. The activity handler and logout use it too, so
     * they act in the same mode as the login that set it.
     */
    private boolean isUseSDKLoginMode = false;
    private boolean isSupportSDKLogin = false;
    private boolean isSDKInitSuccess = false;

    public static final String TWITTER_CHANNEL = "Twitter";
    public static final int TWITTER_CHANNELID = 9;

    private static final String INTL_TWITTER_CONSUMER_KEY = "TWITTER_CONSUMER_KEY";
    private static final String INTL_TWITTER_CONSUMER_SECRET = "TWITTER_CONSUMER_SECRET";
    private static final String INTL_TWITTER_CONSUMER_DEBUG = "TWITTER_CONSUMER_DEBUG";

    private static final String INTL_TWITTER_CONFIG_USE_SDK = "TWITTER_CONSUMER_USE_SDK";

    public TwitterAuth(String key) {
        INTLLog.i("[ " + key + "] TwitterLogin initialize start ");

        TwitterUtil.initialize(key);

        // When this config flag is false the SDK is never initialized, and every login goes
        // through the web page.
        isSupportSDKLogin = INTLConfig.getConfig(INTL_TWITTER_CONFIG_USE_SDK, false);

        String consumerKey = INTLConfig.getConfig(INTL_TWITTER_CONSUMER_KEY, "");
        String consumerSecret = INTLConfig.getConfig(INTL_TWITTER_CONSUMER_SECRET, "");
        boolean isDebug = INTLConfig.getConfig(INTL_TWITTER_CONSUMER_DEBUG, false);

        if (isSupportSDKLogin) {
            INTLLog.i("Twitter Login Use SDK. now initialize...");
            // Gets the consumer key, secret and debug flag read above. Empty strings are passed on
            // unchanged when those keys are not configured.
            isSDKInitSuccess = TwitterWrapper.initialize(INTLSDK.getActivity(), consumerKey, consumerSecret, isDebug);
            INTLLog.i("Twitter Login Use SDK. now initialize " + (isSDKInitSuccess ? "OK" : "failed"));
        }

        // Created once per instance and handed to every TwitterWrapper.login call. Any difference
        // between logins has to reach it through paramsInfo.
        loginCallback = new TwitterWrapperCallback() {
            @Override
            public void onSuccess(TwitterWrapperSession twitterSession) {
                if (twitterSession != null) {
                    String userId = twitterSession.getUserId();
                    String userName = twitterSession.getUserName();
                    INTLLog.i("[ " + paramsInfo.seq_id_ + " ] Twitter success data, userId : " + userId + ", userName : " + userName);
                    String oauthToken = twitterSession.getAuthToken();
                    String oAuthSecret = twitterSession.getAuthTokenSecret();
                    // A session with an empty token or secret is turned into error 9999 instead of
                    // a success result, the same as a null session below.
                    if (EmptyUtils.isEmpty(oauthToken) || EmptyUtils.isEmpty(oAuthSecret)) {
                        INTLLog.e("[ " + paramsInfo.seq_id_ + " ] Twitter login success, but return empty TwitterSession | TwitterAuthToken");
                        IT.onPluginRetCallback(101, new INTLAuthResult(paramsInfo.method_id_, 9999, "Twitter error occur", -1, "Twitter login success, but return empty TwitterSession | TwitterAuthToken"), paramsInfo.seq_id_);
                    } else {
                        fillParamsWithAccessToken(paramsInfo.extra_json_, paramsInfo.method_id_, paramsInfo.seq_id_, oauthToken, oAuthSecret);
                    }
                } else {
                    INTLLog.e("[ " + paramsInfo.seq_id_ + " ] Twitter login success, but return empty TwitterSession | TwitterAuthToken");
                    IT.onPluginRetCallback(101, new INTLAuthResult(paramsInfo.method_id_, 9999, "Twitter error occur", -1, "Twitter login success, but return empty TwitterSession | TwitterAuthToken"), paramsInfo.seq_id_);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                INTLLog.e("[ " + paramsInfo.seq_id_ + " ] Twitter login failure, code : " + code + ", msg : " + msg);
                // Maps the wrapper code. For example, -2 becomes errMsgCode 2 with code 1, 1501
                // keeps code 1501 and errMsgCode 1501, and any other code, such as 500, gets
                // errMsgCode 9999 and keeps 500.
                int errMsgCode = 9999;
                // 0, -2 and 9999 are reported as a user cancel
                if (code == 0 || code == -2 || code == 9999) {
                    errMsgCode = 2;
                    code = 1;
                } else if (code == 1501) {
                    errMsgCode = 1501;
                }
                IT.onPluginRetCallback(
                        101,
                        new INTLAuthResult(paramsInfo.method_id_, errMsgCode, code, "Cancelled" + msg),
                        paramsInfo.seq_id_
                );
            }
        };
    }

    @Override
    public int getAuthOverTime() {
        INTLLog.i("getAuthOverTime from channel twitter");
        // Passes the Twitter app package and 45 to INTLAuth.getPluginAuthOverTime and returns its
        // answer unchanged.
        return INTLAuth.getPluginAuthOverTime("com.twitter.android", 45);
    }

    @Override
    public void login(INTLBaseParams params, String scopes) {
        INTLLog.i("[ " + params.seq_id_ + " ] methodID : " + params.method_id_ + ", Twitter login with permissions : " + scopes);

        paramsInfo = params;

        isUseSDKLoginMode = isSupportSDKLogin;

        String twitterLoginUrl = INTLConfig.getTwitterUrl();
        // Web login cannot proceed without a configured login url
        if (EmptyUtils.isEmpty(twitterLoginUrl) && !isUseSDKLoginMode) {
            IT.onPluginRetCallback(
                    101,
                    new INTLAuthResult(
                            params.method_id_,
                            11,
                            "Twitter using web login but login url is empty",
                            -1,
                            ""
                    ),
                    params.seq_id_
            );
            INTLLog.i("[ " + params.seq_id_ + " ] Twitter using web login but login url is empty");
            return;
        }
        INTLLog.i("[ " + params.seq_id_ + " ] TwitterLoginUsingWeb, TwitterWeb login with url: " + twitterLoginUrl);

        // Registered under key 1 before the login starts, so the activity result can be routed to
        // this login. It is deleted only after a matching request code arrives.
        TwitterLifeCycleObserver.mActivityMessageQueue.put(1, new IActivityEventHandler() {

            // Records whether a matching activity result arrived. onDestroy uses it to report a
            // cancel only when no result came back.
            private boolean bActivityCallbackFlag = false;

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                INTLLog.i("[ " + params.seq_id_ + " ] Twitter onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode);
                // The expected request code depends on the mode, so results for other requests
                // pass through this handler untouched.
                if (requestCode == TwitterWrapper.getRequestCode(isUseSDKLoginMode)) {
                    if (data == null) {
                        IT.onPluginRetCallback(101, new INTLAuthResult(params.method_id_, 2, "Cancelled", -1, "activity destroyed with out twitter callback"), params.seq_id_);
                    }

                    // Set before the result is forwarded, so a later onDestroy does not send a
                    // second cancel for this login.
                    bActivityCallbackFlag = true;

                    TwitterWrapper.onActivityResult(isUseSDKLoginMode, requestCode, resultCode, data);
                    TwitterLifeCycleObserver.mActivityMessageQueue.delete(1);
                }
            }

            @Override
            public void onDestroy() {
                INTLLog.i("[ " + params.seq_id_ + " ] Twitter lifecycle onDestroy");
                // Authorization is cancelled on every destroy, whether or not a result was already
                // delivered.
                TwitterWrapper.cancelAuthorize(isUseSDKLoginMode);

                if (!bActivityCallbackFlag) {
                    IT.onPluginRetCallback(
                            101,
                            new INTLAuthResult(
                                    params.method_id_,
                                    2,
                                    "Cancelled",
                                    -1,
                                    "activity destroyed with out twitter callback"),
                            params.seq_id_
                    );
                }
            }
        });


        try {
            if (!TextUtils.isEmpty(params.extra_json_)) {
                JSONObject jsonObject = new JSONObject(params.extra_json_);
                // If the value is not a boolean, getBoolean throws a JSONException. The catch
                // below then skips the cookie clearing, but the login still goes ahead.
                if (jsonObject.has(CLEAR_TWITTER_COOKIE) && jsonObject.getBoolean(CLEAR_TWITTER_COOKIE)) {
                    TwitterWrapper.logout(INTLSDK.getActivity().getApplicationContext(), isUseSDKLoginMode);
                }
            }
        } catch (JSONException e) {
            INTLLog.e("[ " + params.seq_id_ + " ] Twitter login json op error : " + e.getMessage());
        }

        // The outcome arrives later through loginCallback, not as a return value. The log below is
        // reported as soon as the login starts.
        TwitterWrapper.login(isUseSDKLoginMode, INTLSDK.getActivity(), twitterLoginUrl, loginCallback);
        IT.reportLog(TWITTER_LOGIN_REPORT_TYPE, params.seq_id_);
    }

    @Override
    public void logout(INTLBaseParams params) {
        // Uses the mode of the last login. Before any login it is false, so logout runs in web
        // mode.
        TwitterWrapper.logout(INTLSDK.getActivity().getApplicationContext(), isUseSDKLoginMode);
        INTLLog.i("[ " + params.seq_id_ + " ] Twitter logout success");
        IT.onPluginRetCallback(105, new INTLResult(107, 0), params.seq_id_);
        IT.reportLog(TWITTER_LOGIN_REPORT_TYPE, params.seq_id_);
    }

    /**
     * 返回登录信息
     *
     * plugin_data_ json格式字段如下：{"oauth_token":"xxx","oauth_secret":"xxx", "clearTwitterCookie":false}
     */
    private void fillParamsWithAccessToken(String data_json, int methodID, final String sequenceID, String oAuthToken, String oAuthSecret) {
        // Every success result carries channel "Twitter" and channel id 9, whatever the request.
        INTLAuthPluginResult pluginResult = new INTLAuthPluginResult(methodID);
        pluginResult.channel_ = TWITTER_CHANNEL;
        pluginResult.channelid_ = TWITTER_CHANNELID;

        JSONObject data = new JSONObject();
        try {
            data.put("oauth_token", oAuthToken);
            data.put("oauth_secret", oAuthSecret);

            // Copies only clearTwitterCookie from the extra JSON. For example, extra
            // {"clearTwitterCookie":true} gives plugin data
            // {"oauth_token":…,"oauth_secret":…,"clearTwitterCookie":true}.
            if (!TextUtils.isEmpty(data_json)) {
                JSONObject jsonObject = new JSONObject(data_json);
                INTLLog.e("[ " + sequenceID + " ] Twitter extraJson has clearTwitterCookie  : " + jsonObject.has(CLEAR_TWITTER_COOKIE));
                if (jsonObject.has(CLEAR_TWITTER_COOKIE)) {
                    data.put(CLEAR_TWITTER_COOKIE, jsonObject.getBoolean(CLEAR_TWITTER_COOKIE));
                }
            }


            // Set only when every JSON step above succeeds. If one throws, plugin_data_ keeps its
            // initial value and the result is still sent below.
            pluginResult.plugin_data_ = data.toString();
        } catch (JSONException e) {
            INTLLog.e("[ " + sequenceID + " ] Twitter login json op error : " + e.getMessage());
        }

        INTLLog.i("[ " + sequenceID + " ] Twitter methodID : " + methodID + ", pluginResult : " + pluginResult.toString());
        IT.onPluginRetCallback(106, pluginResult, sequenceID);
    }
}
