/*
 * Callback for the lobby's center command; it acts on GameListScreen's selected cell.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class GameMenuAction implements Callback {

    private GameListScreen screen;

    GameMenuAction(GameListScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        // Cases follow gameNames. Indices 0-3 go through openGame. Index 4 starts and sends
        // message -23 with nothing written between. Index 5 calls requestRanking(1). Index 6 opens
        // the friend list; other values do nothing.
        switch (screen.selectedGame) {
            case 0://tlmn
            case 1://phom
            case 2://caro
            case 3://co tuong
                GameListScreen.openGame(screen.selectedGame);
                break;
            case 4://nap tien
                GameDisplay.showWaiting();
                SoundPlayer sound;
                (sound = SoundPlayer.getInstance()).startMessage((byte) -23);
                sound.sendMessage();
                break;
            case 5://xep hang
                SoundPlayer.getInstance().requestRanking(1);
                GameDisplay.showWaiting();
                break;
            case 6://ban be
                FriendListScreen.getInstance().showFriendList();
                FriendListScreen.getInstance().onEnter();
                break;
        }
    }
}
