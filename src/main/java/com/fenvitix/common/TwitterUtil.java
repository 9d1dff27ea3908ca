/*
 * Holds Twitter package and plugin names. initialize needs INTLSDK to have an activity; it then
 * passes only the plugin name, with empty channel and version, to IT.reportPlugin, and otherwise
 * logs a warning.
 */
package com.fenvitix.common;

import android.content.pm.PackageManager;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

public class TwitterUtil {
    public static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    /**
     * Twitter plugin name, it represents Twitter SDK
     */
    public static final String TWITTER_Pugin = "INTLTwitter";
    public static final String TWITTER_CHANNEL = "INTLTwitter";

    public static void initialize(String methodName) {
        if (INTLSDK.getActivity() != null) {
            IT.reportPlugin(TWITTER_Pugin, "1.17.00.301", "", "", methodName);
        } else {
            INTLLog.w("[ " + methodName + "] must execute INTLSDK.initialize() first !!!");
        }
    }

    /**
     * Twitter SDK Version
     *
     * @param methodName : The interface triggers get SDK version
     * @return Twitter SDKVersion
     */
    public static String getSDKVersion(String methodName) {
        String sdkVersion = "";
        try {
            // Reads versionName from the running app's own package info, not from a Twitter
            // package; if the lookup throws NameNotFoundException, the empty string stays as the
            // result.
            sdkVersion = INTLSDK.getActivity().getPackageManager().getPackageInfo(INTLSDK.getActivity().getPackageName(), PackageManager.GET_SIGNATURES).versionName;
        } catch (PackageManager.NameNotFoundException error) {
            error.printStackTrace();
        }
        INTLLog.e("[ " + methodName + " ] sdkVersion : sdkVersion" + sdkVersion);
        return sdkVersion;
    }
}
