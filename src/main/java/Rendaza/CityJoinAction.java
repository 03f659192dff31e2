/*
 * Joins the chosen city by passing the stored city id and mode, along with the text currently in
 * the input dialog, to SoundPlayer.joinCity, then refreshes the display.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class CityJoinAction implements Callback {
    private final int cityId;
    private final byte mode;

    CityJoinAction(CityListManager cityListManager, int cityId, byte mode) {
        this.cityId = cityId;
        this.mode = mode;
    }

    public final void run() {
        SoundPlayer.getInstance().joinCity(this.cityId, this.mode, GameDisplay.inputDialog.panel.getText());
        GameDisplay.refresh();
    }
}
