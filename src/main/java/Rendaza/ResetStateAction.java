/*
 * Clears MessageHandler2's fallback, re-enters the GameApp screen and refreshes the display, in
 * that order.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class ResetStateAction implements Callback {
    ResetStateAction() {
    }

    public final void run() {
        MessageHandler2.getInstance().fallback = null;
        GameApp.getInstance().onEnter();
        GameDisplay.refresh();
    }
}
