/*
 * Tears the message screen down when run: empties its lines, images and image table, clears the
 * current dialog, calls GameDisplay.clearWaiting, and nulls both references to the screen.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class CloseAction
    implements Callback
{
    private MessageScreen screen;

    CloseAction(MessageScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        screen.items.removeAllElements();
        screen.bubbles.removeAllElements();
        MessageScreen.getImages(screen).clear();
        GameDisplay.currentDialog = null;
        GameDisplay.clearWaiting();
        MessageScreen.instance = null;
        GameDisplay.messageScreen = null;
    }
}
