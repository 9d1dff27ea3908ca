/*
 * Holds Line channel constants and config lookups, and lazily builds one shared LineApiClient from
 * the configured channel ID. initialize needs INTLSDK to have an activity first. It creates the
 * client at most once, then passes the plugin name, channel and the version string from
 * getLineSDKVersion to IT.reportPlugin. getSDKVersion takes its value from the same
 * getLineSDKVersion, so both paths see the same fixed version.
 */
package com.fenvitix.common;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.foundation.EmptyUtils;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;

public class LineUtil {
    public static final String INTL_LINE_PLUGIN = "INTLLine";
    public static final int INTL_LINE_CHANNELID = 14;
    public static final String INTL_LINE_CHANNEL = "Line";
    public static final String LINE_PACKAGE_NAME = "jp.naver.line.android";

    public static final String LINE_CHANNEL_APPID = "LINE_CHANNEL_ID";
    public static final String LINE_CHECK_SDK_VERSION_ENABLE = "LINE_CHECK_SDK_VERSION_ENABLE";

    /**
     * Stays null until initialize sees a non-empty LINE_CHANNEL_ID; once built, every later
     * initialize call keeps it and skips building.
     */
    public static LineApiClient lineApiClient = null;

    public static String getLineChannelID() {
        return INTLConfig.getConfig(LINE_CHANNEL_APPID, "");
    }

    public static boolean checkSDKVersionIsEnable() {
        // Defaults to true when the key is not configured.
        return INTLConfig.getConfig(LINE_CHECK_SDK_VERSION_ENABLE, true);
    }

    /**
     * Line SDK Version
     *
     * @param methodName : The interface triggers get SDK version
     * @return Line SDKVersion
     */
    public static String getLineSDKVersion(String methodName) {
        String lineSDKVersion;
        try {
            lineSDKVersion = "5.6.2";
        } catch (Exception error) {
            INTLLog.e("[ " + methodName + " ] catch exception : " + error.getMessage());
            lineSDKVersion = "";
        }

        return lineSDKVersion;
    }

    public static void initialize(String methodName) {
        if (INTLSDK.getActivity() != null) {
            if (lineApiClient == null) {
                // An empty channel ID leaves the client null, so a later call made after the
                // config is filled in will still build it.
                if (EmptyUtils.isEmpty(getLineChannelID())){
                    INTLLog.i("[ " + methodName + " ] config LINE_CHANNEL_ID is empty !");
                } else {
                    INTLLog.i("[ " + methodName + " ] LINE_CHANNEL_ID is " + getLineChannelID());
                    lineApiClient = new LineApiClientBuilder(INTLSDK.getActivity(), getLineChannelID()).build();
                }
            }
            // Runs whether or not the client was built, so this call happens on every initialize
            // that finds an activity.
            IT.reportPlugin(INTL_LINE_PLUGIN, "1.17.00.301", INTL_LINE_CHANNEL, getLineSDKVersion(methodName), methodName);
        } else {
            INTLLog.e("[ " + methodName + " ]must execute INTLSDK.initialize() first !!!");
        }
    }

    /**
     * Get Line SDK Version
     *
     * @param methodName : The interface triggers get SDK version
     * @return Line SDKVersion
     */
    public static String getSDKVersion(String methodName) {
        String sdkVersion = getLineSDKVersion(methodName);
        INTLLog.e("[ " + methodName + " ] sdkVersion : " + sdkVersion);
        return sdkVersion;
    }
}
