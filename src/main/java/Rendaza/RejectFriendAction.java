/*
 * Reject button of a friend-request window: it sends a refusal for the actor's id and closes the
 * scheduler's current window, without touching the friend list cache or showing a message.
 */
package Rendaza;

final class RejectFriendAction implements Callback {

    public final void run() {
       ChatWindow dialog = Scheduler.getInstance().getDialog(Scheduler.getInstance().currentIndex);
       SoundPlayer.getInstance().answerFriendRequest(model.id, false);
       Scheduler.getInstance().removeDialog(dialog);
       return;
    }

    RejectFriendAction(FriendScreen screen, GameActor actor) {
       this.model = actor;
    }
    private final GameActor model;
}
