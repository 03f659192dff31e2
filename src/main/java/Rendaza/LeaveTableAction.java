package Rendaza;

final class LeaveTableAction implements Callback {
   private GameTable table;

   LeaveTableAction(GameTable table) {
      this.table = table;
   }

   /**
    * Restores lobby layout after the leave message: clears chat, round flag and turn timer.
    */
   public final void run() {
      this.table.refreshSeats();
      GameTable.resetTable();
      GameTable.started = false;
      this.table.timerPlayerId = -1;
      // the owner's "Xin chờ" since the start becomes "Bắt đầu" again
      this.table.centerCommand = null;
      GameTable.turnElapsed = 0;
   }
}
