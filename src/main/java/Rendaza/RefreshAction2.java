/*
 * Sets SoundPlayer's music to 1 and then resets the whole display.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class RefreshAction2 implements Callback {
    RefreshAction2(CityListManager cityListManager) {
    }

    public final void run() {
        SoundPlayer.getInstance().setMusic(1);
        GameDisplay.reset();
    }
}
