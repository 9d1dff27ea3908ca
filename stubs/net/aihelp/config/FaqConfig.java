package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

/**
 * Stand-in for the AIHelp SDK (served only as 4.2.6, which lacks the FAQ calls that CustomerAIHelp
 * makes and whose five-argument init throws a checked exception): how a FAQ page offers a conversation.
 */
public class FaqConfig {
    public final ShowConversationMoment showConversationMoment;
    public final ConversationConfig conversationConfig;

    private FaqConfig(Builder builder) {
        showConversationMoment = builder.showConversationMoment;
        conversationConfig = builder.conversationConfig;
    }

    public static class Builder {
        private ShowConversationMoment showConversationMoment = ShowConversationMoment.NEVER;
        private ConversationConfig conversationConfig;

        public Builder setShowConversationMoment(ShowConversationMoment moment) {
            showConversationMoment = moment;
            return this;
        }

        public Builder setConversationConfig(ConversationConfig config) {
            conversationConfig = config;
            return this;
        }

        public FaqConfig build() {
            return new FaqConfig(this);
        }
    }
}
