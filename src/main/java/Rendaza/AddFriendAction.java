package Rendaza;

/**
 * The table's "Kết bạn": lists the other seated players to send a friend request to.
 */
final class AddFriendAction implements Callback {
   private GameTable table;

   AddFriendAction(GameTable table) {
      this.table = table;
   }

   public final void run() {
      GameTable.kickMenu();
   }
}
