package net.aihelp.init;

import android.content.Context;

import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnAIHelpSessionCloseCallback;
import net.aihelp.ui.listener.OnSpecificUrlClickedCallback;

/**
 * Stand-in for the AIHelp SDK (served only as 4.2.6, which lacks the FAQ calls that CustomerAIHelp
 * makes and whose five-argument init throws a checked exception). What reaches it is kept in its public fields, where a run reads it; init answers through the
 * initialized callback once that is set; clickUrl and closeSession play AIHelp's UI.
 */
public class AIHelpSupport {
    public static boolean loggingEnabled;
    public static String appKey;
    public static String domain;
    public static String appId;
    public static String language;
    public static UserConfig userConfig;
    public static String logPath;
    public static String pushToken;
    public static PushPlatform pushPlatform;
    /** The page last opened: "section:ID", "faq:ID" or "all". */
    public static String shownPage;
    public static FaqConfig shownFaqConfig;

    private static boolean sInitialized;
    private static OnAIHelpInitializedCallback sInitializedCallback;
    private static OnSpecificUrlClickedCallback sUrlClickedCallback;
    private static OnAIHelpSessionCloseCallback sSessionCloseCallback;

    public static String getSDKVersion() {
        return "4.2.6";
    }

    public static void enableLogging(boolean enable) {
        loggingEnabled = enable;
    }

    public static void init(Context context, String appKey, String domain, String appId, String language) {
        AIHelpSupport.appKey = appKey;
        AIHelpSupport.domain = domain;
        AIHelpSupport.appId = appId;
        AIHelpSupport.language = language;
        sInitialized = context != null && appKey != null && !appKey.isEmpty();
        answerInitialized();
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        sInitializedCallback = callback;
        answerInitialized();
    }

    public static void setOnSpecificUrlClickedCallback(OnSpecificUrlClickedCallback callback) {
        sUrlClickedCallback = callback;
    }

    public static void setOnAIHelpSessionCloseCallback(OnAIHelpSessionCloseCallback callback) {
        sSessionCloseCallback = callback;
    }

    public static void updateSDKLanguage(String language) {
        AIHelpSupport.language = language;
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void showFAQSection(String sectionId, FaqConfig config) {
        show("section:" + sectionId, config);
    }

    public static void showSingleFAQ(String faqId, FaqConfig config) {
        show("faq:" + faqId, config);
    }

    public static void showAllFAQSections(FaqConfig config) {
        show("all", config);
    }

    public static void setUploadLogPath(String path) {
        logPath = path;
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        pushToken = token;
        pushPlatform = platform;
    }

    /** The user taps a link in an AIHelp page. */
    public static void clickUrl(String url) {
        if (sUrlClickedCallback != null) {
            sUrlClickedCallback.onSpecificUrlClicked(url);
        }
    }

    /** The user closes the AIHelp window. */
    public static void closeSession() {
        if (sSessionCloseCallback != null) {
            sSessionCloseCallback.onAIHelpSessionClosed();
        }
    }

    private static void show(String page, FaqConfig config) {
        shownPage = page;
        shownFaqConfig = config;
    }

    private static void answerInitialized() {
        OnAIHelpInitializedCallback callback = sInitializedCallback;
        if (sInitialized && callback != null) {
            sInitialized = false;
            callback.onAIHelpInitialized();
        }
    }
}
