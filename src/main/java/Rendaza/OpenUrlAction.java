/*
 * When run, it passes its stored URL to GameMidlet.openUrl and does nothing else.
 */
package Rendaza;

import Rendaza.main.GameMidlet;

final class OpenUrlAction implements Callback {
    private final String url;

    OpenUrlAction(CityListManager cityListManager, String url) {
        this.url = url;
    }

    public final void run() {
        GameMidlet.openUrl(this.url);
    }
}
