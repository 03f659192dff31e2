package Rendaza;

import Rendaza.main.GameMidlet;

final class OpenUrlAction implements Callback {
    private final String message;

    OpenUrlAction(CityListManager cityListManager, String message) {
        this.message = message;
    }

    /**
     * The stored message string is what gets opened as a URL.
     */
    public final void run() {
        GameMidlet.openUrl(this.message);
    }
}
