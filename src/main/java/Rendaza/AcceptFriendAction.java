/*
 * Handles the accept button of a friend-request window: it clears a loaded friend list cache,
 * sends an acceptance for the actor's id, closes the scheduler's current window and shows a
 * message with the actor's name.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class AcceptFriendAction
	implements Callback
{

	AcceptFriendAction(FriendScreen gfriendscreen, GameActor gameactor)
	{
		model = gameactor;
	}

	public final void run()
	{
		ChatWindow dialog = Scheduler.getInstance().getDialog(Scheduler.getInstance().currentIndex);
		if(FriendListScreen.savedItems != null)
		{
			FriendListScreen.getInstance();
			FriendListScreen.clearCache();
		}
		SoundPlayer.getInstance().answerFriendRequest(model.id, true);
		Scheduler.getInstance().removeDialog(dialog);
		GameDisplay.showMessage(new StringBuffer().append("K\u1EBFt b\u1EA1n v\u1EDBi ").append(model.name).append(".").toString());
	}

	private final GameActor model;
}
