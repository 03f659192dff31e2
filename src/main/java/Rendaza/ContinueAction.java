package Rendaza;

/**
 * "Tiếp tục": ready for the next round.
 */
final class ContinueAction implements Callback {
   /**
    * The table whose player readyUp marks ready.
    */
   private GameTable table;

   ContinueAction(GameTable table) {
      this.table = table;
   }

   public final void run() {
      this.table.readyUp();
   }
}
