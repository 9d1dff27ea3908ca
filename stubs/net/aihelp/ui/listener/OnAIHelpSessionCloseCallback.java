package net.aihelp.ui.listener;

/**
 * Stand-in for the AIHelp SDK (served only as 4.2.6, which lacks the FAQ calls that CustomerAIHelp
 * makes and whose five-argument init throws a checked exception).
 */
public interface OnAIHelpSessionCloseCallback {
    void onAIHelpSessionClosed();
}
