/*
 * Sends the player count as 2 plus the menu index, so entries 0 to 2 give 2 to 4.
 */
package Rendaza;

final class PlayerCountSetAction implements Callback {
   private final int index;

   PlayerCountSetAction(GameTable table, int index) {
      this.index = index;
   }

   public final void run() {
      SoundPlayer.getInstance().setPlayerCount(GameTable.roomId, GameTable.tableId, 2 + this.index);
   }
}
