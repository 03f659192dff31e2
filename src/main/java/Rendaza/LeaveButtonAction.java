package Rendaza;

/**
 * "Rời bàn": leaves the table, asking first where leaving counts as a loss.
 */
final class LeaveButtonAction implements Callback {
   private GameTable table;

   LeaveButtonAction(GameTable table) {
      this.table = table;
   }

   public final void run() {
      this.table.confirmExit();
   }
}
