package Rendaza;

/**
 * A player of the table's "Kết bạn" list: sends that player a friend request.
 */
final class PlayerSelectAction implements Callback {
   private GameActor player;

   PlayerSelectAction(GameActor player) {
      this.player = player;
   }

   public final void run() {
      FriendScreen.requestFriend(this.player);
   }
}
