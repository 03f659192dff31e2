/*
 * This is the second outcome callback that ConfirmDialogAction gives to startThread. It only shows
 * a fixed message.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class MessageFailedAction implements Callback {
    MessageFailedAction(ConfirmDialogAction confirmDialogAction) {
    }

    public final void run() {
        GameDisplay.showMessage("Kh\u00f4ng th\u1ec3 g\u1eedi tin nh\u1eafn.");
    }
}
