/*
 * Sends a kick for the captured actor, reading its id when run, not when built.
 */
package Rendaza;

final class KickPlayerAction implements Callback {
   private final GameActor player;

   KickPlayerAction(GameTable table, GameActor player) {
      this.player = player;
   }

   public final void run() {
      SoundPlayer.getInstance().sendKick(GameTable.roomId, GameTable.tableId, this.player.id);
   }
}
