package com.fenvitix.api.auth;

import com.fenvitix.api.config.INTLConfig;

/**
 * Login timeouts in seconds: AUTH_OVER_TIME_&lt;package&gt; for a plugin whose app does the login,
 * WEB_AUTH_OVER_TIME for web logins.
 */
public class INTLAuth {

    public static int getPluginAuthOverTime(String packageName, int defaultSeconds) {
        return seconds("AUTH_OVER_TIME_" + packageName, defaultSeconds);
    }

    public static int getPluginWebAuthOverTime(int defaultSeconds) {
        return seconds("WEB_AUTH_OVER_TIME", defaultSeconds);
    }

    private static int seconds(String key, int defaultSeconds) {
        try {
            return Integer.parseInt(INTLConfig.getConfig(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultSeconds;
        }
    }
}
