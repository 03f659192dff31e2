/*
 * Leaves the session: resets GameMidlet.listSize to 8, drops the message fallback, closes the
 * socket, re-enters GameApp, then deactivates the menu and clears queued messages.
 */
package Rendaza;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

final class ExitToMenuAction implements Callback {
    ExitToMenuAction(CityListManager cityListManager) {
    }

    public final void run() {
        GameMidlet.listSize = 8;
        MessageHandler2.getInstance().fallback = null;
        SocketClient.getInstance().close();
        GameApp.getInstance().onEnter();
        GameDisplay.menu.active = false;
        GameDisplay.pendingMessages.removeAllElements();
    }
}
