package Rendaza;

/**
 * The owner's "Bắt đầu".
 */
final class StartAction implements Callback {
   private GameTable table;

   StartAction(GameTable table) {
      this.table = table;
   }

   public final void run() {
      GameTable.startMatch();
   }
}
