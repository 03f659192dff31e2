/*
 * Shows the table's main menu; wired to the Menu soft key.
 */
package Rendaza;

final class OpenMenuAction implements Callback {
   private GameTable table;

   OpenMenuAction(GameTable table) {
      this.table = table;
   }

   public final void run() {
      this.table.showMainMenu();
   }
}
