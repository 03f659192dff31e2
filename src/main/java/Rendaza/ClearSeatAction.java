/*
 * Runs GameTable.resetTable; the table argument is ignored.
 */
package Rendaza;

final class ClearSeatAction implements Callback {
   ClearSeatAction(GameTable table) {
   }

   public final void run() {
      GameTable.resetTable();
   }
}
