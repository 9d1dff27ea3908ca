package com.fenvitix.tools;

import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLResultObserver;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.foundation.INTLLog;

import java.util.Locale;
import java.util.UUID;

/**
 * The plugins' way back to the core: results go to the game's observer, reports to the log (the
 * SDK's data server is not part of this program).
 */
public class IT {

    public static void onPluginRetCallback(int observerId, INTLResult result, String seqId) {
        INTLLog.i("[ " + seqId + " ] observer " + observerId + " result : " + result);
        INTLResultObserver observer = INTLSDK.getObserver();
        if (observer != null) {
            observer.onResult(observerId, result, seqId);
        }
    }

    public static void reportPlugin(String pluginName, String pluginVersion, String channel, String sdkVersion, String methodName) {
        INTLLog.i("[ " + methodName + " ] report plugin " + pluginName + " " + pluginVersion + ", channel : " + channel + ", sdk version : " + sdkVersion);
    }

    public static void reportLog(String type, String seqId) {
        INTLLog.i("[ " + seqId + " ] report log " + type);
    }

    /**
     * A plugin's debug switch: the key is its name in capitals followed by _DEBUG, as AIHELP_DEBUG.
     */
    public static boolean getDebugMode(String name, boolean defaultValue) {
        return INTLConfig.getConfig(name.toUpperCase(Locale.ROOT) + "_DEBUG", defaultValue);
    }

    public static String createSequenceId() {
        return UUID.randomUUID().toString();
    }

    public static String getRetMsg(int retCode) {
        switch (retCode) {
            case 0:
                return "Success";
            case 2:
                return "Cancelled";
            case 3:
                return "No data";
            case 4:
                return "Network error";
            case 5:
                return "Server error";
            case 11:
                return "Invalid argument";
            case 17:
                return "Not initialized";
            case 1002:
                return "Access token expired";
            case 1501:
                return "Third-party login failed";
            default:
                return "Unknown error";
        }
    }
}
