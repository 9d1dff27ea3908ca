package net.aihelp.config.enums;

/**
 * Stand-in for the AIHelp SDK (served only as 4.2.6, which lacks the FAQ calls that CustomerAIHelp
 * makes and whose five-argument init throws a checked exception).
 */
public enum ConversationIntent {
    BOT_SUPPORT, HUMAN_SUPPORT
}
