/*
 * Opens the kick menu of the table it was built with.
 */
package Rendaza;

final class InviteAction implements Callback {
   private GameTable table;

   InviteAction(GameTable table) {
      this.table = table;
   }

   public final void run() {
      this.table.kickMenu();
   }
}
