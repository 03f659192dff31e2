/*
 * This is the first outcome callback that ConfirmDialogAction gives to startThread. It only shows
 * a fixed message.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class MessageSentAction implements Callback {
    MessageSentAction(ConfirmDialogAction confirmDialogAction) {
    }

    public final void run() {
        GameDisplay.showMessage("\u0110\u00e3 g\u1eedi tin nh\u1eafn.");
    }
}
