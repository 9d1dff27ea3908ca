package com.fenvitix.api.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's settings, read from INTLConfig.ini, the first one on the class path. Lines are
 * "KEY = value" under "[SECTION]" headers; lines starting with ';' or '#' are comments. The file is
 * read at each lookup, so a file put first on the class path takes effect at once.
 */
public class INTLConfig {
    private static final String CONFIG_FILE = "INTLConfig.ini";
    private static final String INTL_SECTION = "INTL";
    private static final String TWITTER_WEB_LOGIN_URL = "TWITTER_WEB_LOGIN_URL";

    public static String getConfig(String key, String defaultValue) {
        String value = read(key, INTL_SECTION);
        return value == null ? defaultValue : value;
    }

    public static boolean getConfig(String key, boolean defaultValue) {
        return getBool(key, defaultValue, INTL_SECTION);
    }

    /**
     * "true" or "1" is true, any other value false; an absent or empty value gives the default.
     */
    public static boolean getBool(String key, boolean defaultValue, String section) {
        String value = read(key, section);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static String getTwitterUrl() {
        return getConfig(TWITTER_WEB_LOGIN_URL, "");
    }

    private static String read(String key, String section) {
        InputStream in = INTLConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
        if (in == null) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String current = "";
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    current = line.substring(1, line.length() - 1).trim();
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq <= 0 || line.startsWith(";") || line.startsWith("#") || !current.equals(section)) {
                    continue;
                }
                if (line.substring(0, eq).trim().equals(key)) {
                    return line.substring(eq + 1).trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
