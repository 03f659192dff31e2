/*
 * Leaves the table: clears round flags, sends the leave and room-leave calls, shows an empty round
 * message on two-seat tables, re-places actors, shows waiting and rebuilds the background.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class QuitAction implements Callback {
   private GameTable table;

   QuitAction(GameTable table) {
      this.table = table;
   }

   public final void run() {
      this.table.clearRoundState();
      SoundPlayer.getInstance().sendLeave(GameTable.roomId, GameTable.tableId);
      SoundPlayer.getInstance().leaveRoom(GameTable.roomId);
      if (GameTable.maxSeats == 2) {
         this.table.showRoundMessage("");
      }

      GameTable.repositionPlayers();
      GameDisplay.showWaiting();
      BaseScreen.cachedBackground = null;
      BaseScreen.buildBackgroundCache();
   }
}
