package com.fenvitix.common;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

public class FacebookUtil {
    /**
     * Facebook ChannelID
     */
    public static final int FACEBOOK_CHANNELID = 4;
    /**
     * Facebook Channel Name
     */
    public static final String FACEBOOK_CHANNEL = "Facebook";
    /**
     * Facebook app package name
     */
    public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    /**
     * Facebook plugin name, it represents Facebook SDK
     */
    public static final String FACEBOOK_PLUGIN = "INTLFacebook";

    /**
     * Config key of Facebook app id
     */
    public static final String FACEBOOK_APP_ID = "FACEBOOK_APP_ID";

    /**
     * Initialize Facebook SDK
     *
     * @param methodName : The interface triggers initialization
     */
    public static void initialize(String methodName) {
        // Requires INTLSDK.initialize() first. Without an activity nothing is set up or reported;
        // only a warning is logged.
        if (INTLSDK.getActivity() != null) {

            if(!FacebookSdk.isInitialized()){
                String facebook_applicationId = INTLConfig.getConfig(FACEBOOK_APP_ID, "");
                INTLLog.i("[ " + methodName + " ] facebook app id : " + facebook_applicationId);
                // The app id must be set before sdkInitialize, which reads it. A missing config
                // key gives an empty id.
                FacebookSdk.setApplicationId(facebook_applicationId);
                FacebookSdk.sdkInitialize(INTLSDK.getActivity().getApplicationContext());
            } else {
                INTLLog.w("[ " + methodName + " ] Facebook has init, not need to init again");
            }

            // Debug mode and app-event logging are reapplied on every call, even when the SDK was
            // already initialized.
            FacebookSdk.setIsDebugEnabled(IT.getDebugMode(FACEBOOK_CHANNEL, false));
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

            // Reported on every call, including repeated initialization.
            IT.reportPlugin(FACEBOOK_PLUGIN, "1.17.00.301", FACEBOOK_CHANNEL, FacebookSdk.getSdkVersion(), methodName);

        } else {
            INTLLog.w("[ " + methodName + "] must execute INTLSDK.initialize() first !!!");
        }
    }

    /**
     * Facebook SDK Version
     *
     * @param methodName : The interface triggers get SDK version
     * @return Facebook SDKVersion
     */
    public static String getSDKVersion(String methodName) {
        String sdkVersion = FacebookSdk.getSdkVersion();
        INTLLog.e("[ " + methodName + " ] sdkVersion : " + sdkVersion);
        return sdkVersion;
    }
}
