package Rendaza;

/**
 * "Đánh": start the round.
 */
final class PlayAction implements Callback {
   PlayAction(GameTable table) {
   }

   public final void run() {
      GameTable.startMatch();
   }
}
