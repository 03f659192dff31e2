package Rendaza;

/**
 * The Chat key of a chat tab: opens the chat input for it.
 */
final class ChatAction implements Callback
{
    private final Scheduler scheduler;

    ChatAction(Scheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    public final void run()
    {
        // Typed text goes to the messages screen, whose accept sends it to the current tab.
        ChatPanel.getInstance().listener = scheduler;
        ChatPanel.inputActive = true;
    }
}
