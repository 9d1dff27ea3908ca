/*
 * Exercises CustomerAIHelp and checks that init, user updates, FAQ pages and link clicks reach
 * AIHelpSupport with the right values, read back from its static fields. Errors and session events
 * come back as INTLCustomerResult values, which the test takes in order from the game. setUp sets
 * a help domain and the always-show-human-support flag. Tests that then call TestSupport.config()
 * with no entries see the built-in defaults instead.
 */
package com.fenvitix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvitix.TestSupport;
import com.fenvitix.api.customer.INTLCustomerResult;

import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerAIHelpTest {
    private final TestSupport game = new TestSupport();
    private final CustomerAIHelp customer = new CustomerAIHelp();

    @Before
    public void setUp() throws Exception {
        TestSupport.config("AIHELP_DOMAIN_NAME = help.game.test", "AIHELP_ALWAYS_SHOW_HUMAN_SUPPORT = true");
        game.startGame();
    }

    private void init(String lang) {
        // Arguments go by position: language, app key, user id and name, then server id, tags and
        // custom data further along.
        customer.initCustomer(lang, "sign-1", "open-1", "Nick", "10", "", "", "", "s9", "", "",
                "vip,whale", "{\"k\":1}", "", "", "");
    }

    @Test
    public void initCustomerReachesAIHelpAndReportsReady() throws Exception {
        init("ja");
        assertEquals("sign-1", AIHelpSupport.appKey);
        assertEquals("help.game.test", AIHelpSupport.domain);
        assertEquals("ja", AIHelpSupport.language);
        assertEquals("open-1", AIHelpSupport.userConfig.userId);
        assertEquals("Nick", AIHelpSupport.userConfig.userName);
        assertEquals("s9", AIHelpSupport.userConfig.serverId);
        assertEquals("vip,whale", AIHelpSupport.userConfig.userTags);
        assertEquals("{\"k\":1}", AIHelpSupport.userConfig.customData);
        INTLCustomerResult ready = game.next(1101);
        assertEquals(0, ready.ret_code_);
        assertEquals(0, ready.msg_type_);

        // With the domain key cleared, a second init falls back to the built-in domain instead of
        // keeping the earlier one.
        TestSupport.config();
        init("en");
        assertEquals("iegg.aihelp.net", AIHelpSupport.domain);
    }

    @Test
    public void updatesReachAIHelp() {
        init("ja");
        customer.updateUserInfo("ko", "sign-1", "open-2", "Other", "", "", "", "", "s1", "", "", "", "", "", "", "");
        assertEquals("open-2", AIHelpSupport.userConfig.userId);
        assertEquals("s1", AIHelpSupport.userConfig.serverId);
        customer.updateLanguage("fr");
        assertEquals("fr", AIHelpSupport.language);
        customer.setLogPath("/data/log.txt");
        assertEquals("/data/log.txt", AIHelpSupport.logPath);
        // Opening unread messages replaces the user config with one that holds only the id, so the
        // name set earlier becomes null. It also registers the push token for Firebase.
        customer.openUnreadMessage("open-3", "push-token");
        assertEquals("open-3", AIHelpSupport.userConfig.userId);
        assertNull(AIHelpSupport.userConfig.userName);
        assertEquals("push-token", AIHelpSupport.pushToken);
        assertEquals(PushPlatform.FIREBASE, AIHelpSupport.pushPlatform);
    }

    @Test
    public void faqPagesOpenWithBotSupport() throws Exception {
        customer.showFAQSection("sec-1");
        assertEquals("section:sec-1", AIHelpSupport.shownPage);
        // Every FAQ page opens with a bot-first conversation. Whether the human-support button
        // shows follows config at the time of each call, as the reset before showAllFAQSections
        // proves.
        assertEquals(ShowConversationMoment.ALWAYS, AIHelpSupport.shownFaqConfig.showConversationMoment);
        assertEquals(ConversationIntent.BOT_SUPPORT, AIHelpSupport.shownFaqConfig.conversationConfig.conversationIntent);
        assertTrue(AIHelpSupport.shownFaqConfig.conversationConfig.alwaysShowHumanSupportButtonInBotPage);
        customer.showSingleFAQ("faq-2");
        assertEquals("faq:faq-2", AIHelpSupport.shownPage);
        TestSupport.config();
        customer.showAllFAQSections();
        assertEquals("all", AIHelpSupport.shownPage);
        assertEquals(false, AIHelpSupport.shownFaqConfig.conversationConfig.alwaysShowHumanSupportButtonInBotPage);

        // An empty or null id opens no page and reports 11. The report is tagged with the calling
        // method's id: 1103 for a section, 1104 for a single FAQ.
        customer.showFAQSection("");
        INTLCustomerResult section = game.next(1101);
        assertEquals(11, section.ret_code_);
        assertEquals(1103, section.method_id_);
        customer.showSingleFAQ(null);
        INTLCustomerResult single = game.next(1101);
        assertEquals(11, single.ret_code_);
        assertEquals(1104, single.method_id_);
    }

    @Test
    public void linkClicksAndSessionClose() throws Exception {
        init("ja");
        game.next(1101);

        // A numeric helpid query value is opened as a FAQ id. A non-numeric one reports 9999 with
        // "index error", and a link without helpid reports nothing.
        AIHelpSupport.clickUrl("https://help.game.test/page?helpid=12");
        assertEquals("faq:12", AIHelpSupport.shownPage);
        AIHelpSupport.clickUrl("https://help.game.test/page?helpid=abc");
        INTLCustomerResult error = game.next(1101);
        assertEquals(9999, error.ret_code_);
        assertEquals("index error", error.third_msg_);
        AIHelpSupport.clickUrl("https://help.game.test/page");
        game.assertNone(100);

        AIHelpSupport.closeSession();
        INTLCustomerResult closed = game.next(1101);
        assertEquals(100, closed.msg_type_);
        assertEquals("close window", closed.ret_msg_);
    }
}
