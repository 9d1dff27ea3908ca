/*
 * Connects the caller's customer-service calls to the AIHelp SDK and turns AIHelp events into
 * result objects passed to IT.onPluginRetCallback with id 1101. initCustomer stores the caller's
 * data in the static customerUserProfile, then initializes AIHelp and registers this object for
 * the init, URL-click and session-close callbacks. When AIHelp reports it is initialized, the
 * stored language and user fields are pushed to it. saveProfile must therefore run before that
 * callback or updateAIHelpUserInfo. Each FAQ method builds the same bot-support FAQ config from
 * one boolean setting before opening an AIHelp screen.
 */
package com.fenvitix.customer;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.api.customer.INTLCustomerResult;
import com.fenvitix.tools.IT;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnAIHelpSessionCloseCallback;
import net.aihelp.ui.listener.OnSpecificUrlClickedCallback;

public class CustomerAIHelp implements OnAIHelpInitializedCallback, OnSpecificUrlClickedCallback, OnAIHelpSessionCloseCallback {
    private static final String INTL_CUSTOMER_NAME = "INTLCustomer";
    private static final String INI_AIHELP_DOMAIN_DEFAULT = "iegg.aihelp.net";
    private static final String KEY_HELP_CENTER = "helpid";
    private static final String KEY_INI_AIHELP_DOMAIN = "AIHELP_DOMAIN_NAME";
    private static final String INTL_AIHELP_DEBUG = "AIHelp";
    private static final String CUSTOMER_CORE_SDK = "AIHelp";
    private static final String SPECIFICURL_ERROR_MSG = "index error";
    private static final String MSG_CLOSE_WINDOW = "close window";
    private static final int MSG_TYPE_CLOSE_WINDOW = 100;
    private static final int MSG_TYPE_INIT_SUCCESS = 0;
    private static final int MSG_TYPE_INIT_FAIL = 1;
    private static final int MSG_TYPE_INITIALIZE = 101;

    /**
     * Shared by all instances and read by initAIHelp, onAIHelpInitialized and
     * updateAIHelpUserInfo. It is null until saveProfile first runs, so those paths need
     * initCustomer or updateUserInfo to come first.
     */
    public static CustomerUserProfile customerUserProfile = null;

    public void initCustomer(String langType, String sign, String openId,
                             String nickName, String gameLevel, String pictureUrl,
                             String areaId, String zoneId, String serverId, String region, String roleId,
                             String customParam1, String customParam2, String customParam3, String customParam4, String customParam5) {

        // The plugin name, a fixed version string, the AIHelp core name and AIHelp's own reported
        // version are passed on before any setup.
        IT.reportPlugin(INTL_CUSTOMER_NAME, "1.17.00.361", CUSTOMER_CORE_SDK, AIHelpSupport.getSDKVersion(), "");

        // Saving comes first because initAIHelp reads the sign and language from the stored
        // profile.
        saveProfile(langType, sign, openId, nickName, gameLevel, pictureUrl, areaId, zoneId, serverId, region, roleId, customParam1, customParam2, customParam3, customParam4, customParam5);
        initAIHelp();
    }

    /**
     * Save the profile of user
     */
    private void saveProfile(String langType, String sign, String openId,
                             String nickName, String gameLevel, String pictureUrl,
                             String areaId, String zoneId, String serverId, String region, String roleId,
                             String customParam1, String customParam2, String customParam3, String customParam4, String customParam5) {
        // A fresh profile is made when none exists or when sign or openId differ by != from the
        // stored ones; otherwise the same object is reused. Every field is then overwritten either
        // way, and data is reset to an empty string.
        if (customerUserProfile == null || customerUserProfile.sign != sign || customerUserProfile.openId != openId) {
            customerUserProfile = new CustomerUserProfile();
        }
        customerUserProfile.sign = sign;
        customerUserProfile.openId = openId;
        customerUserProfile.data = "";
        customerUserProfile.langType = langType;
        customerUserProfile.nickName = nickName;
        customerUserProfile.gameLevel = gameLevel;
        customerUserProfile.pictureUrl = pictureUrl;
        customerUserProfile.areaId = areaId;
        customerUserProfile.zoneId = zoneId;
        customerUserProfile.serverId = serverId;
        customerUserProfile.region = region;
        customerUserProfile.roleId = roleId;
        customerUserProfile.customParam1 = customParam1;
        customerUserProfile.customParam2 = customParam2;
        customerUserProfile.customParam3 = customParam3;
        customerUserProfile.customParam4 = customParam4;
        customerUserProfile.customParam5 = customParam5;
    }

    private void initAIHelp() {
        AIHelpSupport.enableLogging(IT.getDebugMode(INTL_AIHELP_DEBUG, false));
        // The stored sign and language plus the configured domain are passed to AIHelp, with an
        // empty string as the fourth argument.
        AIHelpSupport.init(INTLSDK.getActivity(), customerUserProfile.sign, getDomain(), "", customerUserProfile.langType);
        // All three callbacks are set to this instance, which implements each listener interface.
        AIHelpSupport.setOnAIHelpInitializedCallback(this);
        AIHelpSupport.setOnSpecificUrlClickedCallback(this);
        AIHelpSupport.setOnAIHelpSessionCloseCallback(this);
    }

    public String getDomain() {
        // Falls back to INI_AIHELP_DOMAIN_DEFAULT when AIHELP_DOMAIN_NAME is not configured.
        return INTLConfig.getConfig(KEY_INI_AIHELP_DOMAIN, INI_AIHELP_DOMAIN_DEFAULT);
    }

    @Override
    public void onAIHelpInitialized() {
        // Language is applied first, then user info, both from the profile saved before init. A
        // success result with ret code 0, method 1101 and msg type MSG_TYPE_INIT_SUCCESS follows.
        AIHelpSupport.updateSDKLanguage(customerUserProfile.langType);
        updateAIHelpUserInfo();

        INTLCustomerResult contactusResult = new INTLCustomerResult();
        contactusResult.ret_code_ = 0;
        contactusResult.ret_msg_ = "AIHelp initialize success";
        contactusResult.method_id_ = 1101;
        contactusResult.msg_type_ = MSG_TYPE_INIT_SUCCESS;
        IT.onPluginRetCallback(1101, contactusResult, IT.createSequenceId());
    }

    /**
     * Click on self-service specific link callback method:
     * If the link contains a helpid parameter, the matching self-help page is opened.
     */
    @Override
    public void onSpecificUrlClicked(String url) {
        Uri uri = Uri.parse(url);
        // Example: a URL with helpid=12 opens self-help page 12; a URL with no helpid does
        // nothing.
        String helpId = uri.getQueryParameter(KEY_HELP_CENTER);
        if (!TextUtils.isEmpty(helpId)) {
            try {
                INTLSDK.Customer.openSelfHelpPage(Integer.parseInt(helpId));
            } catch (Exception e) {
                INTLCustomerResult contactusResult = new INTLCustomerResult();
                contactusResult.ret_code_ = 9999;
                contactusResult.ret_msg_ = IT.getRetMsg(contactusResult.ret_code_);
                contactusResult.method_id_ = 1101;
                contactusResult.third_msg_ = SPECIFICURL_ERROR_MSG;
                IT.onPluginRetCallback(1101, contactusResult, IT.createSequenceId());
            }
        }
    }

    /**
     * Client close chat page, this method reports the close event.
     */
    @Override
    public void onAIHelpSessionClosed() {
        // Ret code is not set here; msg type MSG_TYPE_CLOSE_WINDOW is what marks this result as a
        // close event.
        INTLCustomerResult contactusResult = new INTLCustomerResult();
        contactusResult.method_id_ = 1101;
        contactusResult.msg_type_ = MSG_TYPE_CLOSE_WINDOW;
        contactusResult.ret_msg_ = MSG_CLOSE_WINDOW;
        IT.onPluginRetCallback(1101, contactusResult, IT.createSequenceId());
    }

    public void showFAQSection(String sectionId) {
        Log.i("CustomerAIHelp", INTL_CUSTOMER_NAME + " show faq section");

        // An empty or null sectionId stops here with a result built from code 11 and method id
        // 1103, still sent under callback id 1101; AIHelp is not called.
        if (TextUtils.isEmpty(sectionId)) {
            Log.i("CustomerAIHelp", INTL_CUSTOMER_NAME + " Error: wrong arguments, check if sectionId is null.");
            INTLCustomerResult contactusResult = new INTLCustomerResult(11);
            contactusResult.method_id_ = 1103;
            IT.onPluginRetCallback(1101, contactusResult, IT.createSequenceId());
            return;
        }

        // The human-support button flag reads AIHELP_ALWAYS_SHOW_HUMAN_SUPPORT and defaults to
        // false. The FAQ config always shows the conversation entry and opens it in bot-support
        // mode.
        boolean alwaysShowHumanSupportButtonInBotPage = INTLConfig.getBool("AIHELP_ALWAYS_SHOW_HUMAN_SUPPORT", false, "INTL");
        ConversationConfig conversationConfig = new ConversationConfig.Builder()
                .setConversationIntent(ConversationIntent.BOT_SUPPORT)
                .setAlwaysShowHumanSupportButtonInBotPage(alwaysShowHumanSupportButtonInBotPage)
                .build();
        FaqConfig faqConfig = new FaqConfig
                .Builder()
                .setShowConversationMoment(ShowConversationMoment.ALWAYS)
                .setConversationConfig(conversationConfig)
                .build();
        AIHelpSupport.showFAQSection(sectionId, faqConfig);
    }

    public void showSingleFAQ(String faqId) {
        Log.i("CustomerAIHelp", INTL_CUSTOMER_NAME + " show single faq");

        // Same empty-argument rule as showFAQSection, but with method id 1104.
        if (TextUtils.isEmpty(faqId)) {
            Log.i("CustomerAIHelp", INTL_CUSTOMER_NAME + " Error: wrong arguments, check if faqId is null.");
            INTLCustomerResult contactusResult = new INTLCustomerResult(11);
            contactusResult.method_id_ = 1104;
            IT.onPluginRetCallback(1101, contactusResult, IT.createSequenceId());
            return;
        }

        boolean alwaysShowHumanSupportButtonInBotPage = INTLConfig.getBool("AIHELP_ALWAYS_SHOW_HUMAN_SUPPORT", false, "INTL");
        ConversationConfig conversationConfig = new ConversationConfig.Builder()
                .setConversationIntent(ConversationIntent.BOT_SUPPORT)
                .setAlwaysShowHumanSupportButtonInBotPage(alwaysShowHumanSupportButtonInBotPage)
                .build();
        FaqConfig faqConfig = new FaqConfig
                .Builder()
                .setShowConversationMoment(ShowConversationMoment.ALWAYS)
                .setConversationConfig(conversationConfig)
                .build();
        AIHelpSupport.showSingleFAQ(faqId, faqConfig);
    }

    public void showAllFAQSections() {
        // Builds the same FAQ config as the single-section and single-FAQ methods; there is no
        // argument to check here.
        boolean alwaysShowHumanSupportButtonInBotPage = INTLConfig.getBool("AIHELP_ALWAYS_SHOW_HUMAN_SUPPORT", false, "INTL");

        ConversationConfig conversationConfig = new ConversationConfig.Builder()
                .setConversationIntent(ConversationIntent.BOT_SUPPORT)
                .setAlwaysShowHumanSupportButtonInBotPage(alwaysShowHumanSupportButtonInBotPage)
                .build();

        FaqConfig faqConfig = new FaqConfig
                .Builder()
                .setShowConversationMoment(ShowConversationMoment.ALWAYS)
                .setConversationConfig(conversationConfig)
                .build();

        AIHelpSupport.showAllFAQSections(faqConfig);
    }

    public void updateUserInfo(String langType, String sign, String openId,
                               String nickName, String gameLevel, String pictureUrl,
                               String areaId, String zoneId, String serverId, String region, String roleId,
                               String customParam1, String customParam2, String customParam3, String customParam4, String customParam5) {
        // Unlike initCustomer, this does not call AIHelp init again; it only stores the new
        // profile and pushes the user fields.
        saveProfile(langType, sign, openId, nickName, gameLevel, pictureUrl, areaId, zoneId, serverId, region, roleId, customParam1, customParam2, customParam3, customParam4, customParam5);
        updateAIHelpUserInfo();
    }

    private void updateAIHelpUserInfo() {
        // Only openId, nickName, serverId, customParam1 as user tags and customParam2 as custom
        // data are sent; the other profile fields are not passed by this method.
        UserConfig userConfig = new UserConfig.Builder()
                .setUserId(customerUserProfile.openId)
                .setUserName(customerUserProfile.nickName)
                .setServerId(customerUserProfile.serverId)
                .setUserTags(customerUserProfile.customParam1)
                .setCustomData(customerUserProfile.customParam2)
                .build();
        AIHelpSupport.updateUserInfo(userConfig);
    }

    public void setLogPath(String logPath) {
        // The path is passed to AIHelp unchanged.
        AIHelpSupport.setUploadLogPath(logPath);
    }

    public void openUnreadMessage(String openId, String pushToken) {
        // Sets only the user id, without the stored profile's other fields, then registers the
        // push token under the Firebase platform.
        UserConfig userConfig = new UserConfig.Builder().setUserId(openId).build();
        AIHelpSupport.updateUserInfo(userConfig);
        AIHelpSupport.setPushTokenAndPlatform(pushToken, PushPlatform.FIREBASE);
    }

    public void updateLanguage(String langType) {
        // Changes AIHelp's language without updating customerUserProfile.langType, so a later
        // onAIHelpInitialized applies the stored language again.
        AIHelpSupport.updateSDKLanguage(langType);
    }
}
