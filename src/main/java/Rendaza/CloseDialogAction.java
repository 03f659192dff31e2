/*
 * Close-button callback for MessageDialog that only clears the display's waiting state.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class CloseDialogAction implements Callback {

    CloseDialogAction(MessageDialog dialog) {
    }

    @Override
    public final void run() {
        GameDisplay.clearWaiting();
    }
}
