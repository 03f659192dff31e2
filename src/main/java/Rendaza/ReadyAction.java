package Rendaza;

/**
 * "Sẵn sàng": toggles the local player's ready flag.
 */
final class ReadyAction implements Callback {
   private GameTable table;

   ReadyAction(GameTable table) {
      this.table = table;
   }

   public final void run() {
      this.table.readyUp();
   }
}
