package Rendaza;

import Rendaza.main.GameCanvas;

final class QuitAction implements Callback {
   private GameTable table;

   QuitAction(GameTable table) {
      this.table = table;
   }

   /**
    * Round state is cleared before leave is sent; a two-seat table also shows the empty leave
    * message.
    */
   public final void run() {
      this.table.clearRoundState();
      Game.getInstance().sendLeave(GameTable.roomId, GameTable.tableId);
      TableClient.getInstance().leaveRoom(GameTable.roomId);
      if (GameTable.maxSeats == 2) {
         this.table.sendChat("");
      }

      GameTable.repositionPlayers();
      GameCanvas.showWaiting();
      BaseScreen.cachedBackground = null;
      BaseScreen.buildBackgroundCache();
   }
}
