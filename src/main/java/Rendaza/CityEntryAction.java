package Rendaza;

import Rendaza.main.GameDisplay;

/**
 * An entry of the list the server sent (-59): sends its index and waits for the answer.
 */
final class CityEntryAction implements Callback {
    private final int listId;
    private final byte mode;
    private final int index;

    /**
     * The manager is not kept; only the three values are.
     */
    CityEntryAction(CityListManager cityListManager, int listId, byte mode, int index) {
        this.listId = listId;
        this.mode = mode;
        this.index = index;
    }

    public final void run() {
        // The waiting mark is shown before the selection is sent.
        GameDisplay.showWaiting();
        SoundPlayer.getInstance().sendSelection(this.listId, this.mode, this.index, (byte) -1);
    }
}
