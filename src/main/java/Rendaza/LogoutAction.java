/*
 * Logs out after exit is confirmed: clears the current player's effects, closes the socket, enters
 * GameApp, then replaces the player and session data with new objects.
 */
package Rendaza;

import Rendaza.main.GameMidlet;

final class LogoutAction implements Callback {

    LogoutAction(GameListScreen gamelistscreen) {
    }

    @Override
    public final void run() {
        GameMidlet.player.effects.removeAllElements();
        SocketClient.getInstance().close();
        GameApp.getInstance().onEnter();
        FriendListScreen.savedItems = null;
        GameMidlet.player = new GameActor();
        GameMidlet.sessionData = new Marker();
        MessageHandler2.getInstance().fallback = null;
    }
}
