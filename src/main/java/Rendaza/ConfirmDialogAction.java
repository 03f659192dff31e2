/*
 * Calls GameMidlet.startThread with the stored title and a copy of the text, passing
 * MessageSentAction and MessageFailedAction as its two outcome callbacks.
 */
package Rendaza;

import Rendaza.main.GameMidlet;

final class ConfirmDialogAction implements Callback {
    private final String title;
    private final String text;

    ConfirmDialogAction(CityListManager cityListManager, String title, String text) {
        this.title = title;
        this.text = text;
    }

    public final void run() {
        GameMidlet.startThread(this.title, new StringBuffer().append(this.text).toString(), new MessageSentAction(this), new MessageFailedAction(this));
    }
}
