package com.fenvitix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvitix.foundation.EmptyUtils;

/**
 * Stand-in for the Twitter sign-in wrapper, which is not part of this program. login starts the
 * web login page (web mode) or the Twitter SDK's screen (SDK mode) for a result; that page hands
 * back an Intent with the extras user_id, screen_name, oauth_token and oauth_secret on
 * RESULT_OK, or error_code and error_message otherwise, which onActivityResult turns into the
 * callback. The last signed-in session is kept until logout.
 */
public class TwitterWrapper {
    public static final int WEB_REQUEST_CODE = 0x7e01;
    public static final int SDK_REQUEST_CODE = 0x7e02;
    public static final String ACTION_SDK_LOGIN = "com.fenvitix.wrapper.TWITTER_LOGIN";

    public static volatile TwitterWrapperSession session;
    private static TwitterWrapperCallback sCallback;

    public static boolean initialize(Activity activity, String consumerKey, String consumerSecret, boolean isDebug) {
        return activity != null && EmptyUtils.isNonEmpty(consumerKey) && EmptyUtils.isNonEmpty(consumerSecret);
    }

    public static int getRequestCode(boolean isUseSDKLoginMode) {
        return isUseSDKLoginMode ? SDK_REQUEST_CODE : WEB_REQUEST_CODE;
    }

    public static void login(boolean isUseSDKLoginMode, Activity activity, String loginUrl, TwitterWrapperCallback callback) {
        sCallback = callback;
        Intent intent = isUseSDKLoginMode ? new Intent(ACTION_SDK_LOGIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl));
        activity.startActivityForResult(intent, getRequestCode(isUseSDKLoginMode));
    }

    public static void onActivityResult(boolean isUseSDKLoginMode, int requestCode, int resultCode, Intent data) {
        TwitterWrapperCallback callback = sCallback;
        sCallback = null;
        if (callback == null || data == null || requestCode != getRequestCode(isUseSDKLoginMode)) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            session = new TwitterWrapperSession(data.getStringExtra("user_id"), data.getStringExtra("screen_name"),
                    data.getStringExtra("oauth_token"), data.getStringExtra("oauth_secret"));
            callback.onSuccess(session);
        } else {
            callback.onFailure(data.getIntExtra("error_code", 0), data.getStringExtra("error_message"));
        }
    }

    public static void logout(Context context, boolean isUseSDKLoginMode) {
        session = null;
    }

    public static void cancelAuthorize(boolean isUseSDKLoginMode) {
        sCallback = null;
    }
}
