/*
 * Singleton screen that routes friend traffic. It sends add-friend requests unless the cached
 * friend list already holds the actor, and it turns incoming requests into scheduler windows with
 * accept and reject buttons. It also shows server answers and multiple-choice prompts as dialogs.
 * The loaded FriendListScreen cache is the shared state, and it is cleared whenever an answer may
 * have changed it.
 */
package Rendaza;

import java.util.Vector;

import Rendaza.main.GameDisplay;

public final class FriendScreen extends BaseScreen
{

	public static FriendScreen getInstance()
	{
		if(instance == null)
			instance = new FriendScreen();
		return instance;
	}

	public static void requestFriend(GameActor actor)
	{
		if(actor == null)
			return;
		// The duplicate check works only while a friend list is cached; with none cached, the
		// request is always sent.
		if(FriendListScreen.savedItems != null && FriendListScreen.findItemById(actor.id) != null)
		{
			GameDisplay.showMessage("Ng\u01B0\u1EDDi n\u00E0y \u0111\u00E3 l\u00E0 b\u1EA1n c\u1EE7a b\u1EA1n.");
			return;
		} else
		{
			SoundPlayer.getInstance().requestAddFriend(actor.id);
			GameDisplay.showMessage(new StringBuffer().append("Xin ch\u1EDD ").append(actor.name).append("  ").append("\u0110\u1ed3ng \u00fd").toString());
			return;
		}
	}

	public final void showFriendRequest(GameActor actor, String message)
	{
		ChatWindow dialog = new ChatWindow("K\u1EBFt b\u1EA1n", -2, new Button("\u0110\u1ED3ng \u00fd", new AcceptFriendAction(this, actor)), new Button("T\u1EEB ch\u1ED1i", new RejectFriendAction(this, actor)), false);
		dialog.addLine(message);
		dialog.isNew = true;
		Scheduler.getInstance().addWindow(dialog);
		// The unread count rises only when the window arrives while another screen is showing.
		if(GameDisplay.currentScreen != Scheduler.getInstance())
			BaseScreen.unreadCount++;
	}

	public static void showFriendAnswer(boolean dropCache, String message)
	{
		if(dropCache)
		{
			FriendListScreen.getInstance();
			FriendListScreen.clearCache();
		}
		GameDisplay.showMessage(message);
	}

	public final void showChoices(int choiceId, int choiceType, String message, String responses[])
	{
		Vector buttons = new Vector();
		// Each button carries its response index i, so the first response answers 0; an empty
		// array gives a dialog with no buttons.
		for(int i = 0; i < responses.length; i++)
			buttons.addElement(new Button(responses[i], new ChoiceAction(this, choiceId, choiceType, i)));
		GameDisplay.showDialog(message, buttons);
	}

	public final void onEnter()
	{
		super.onEnter();
	}

	public final void tick()
	{
	}
	private static FriendScreen instance;
	public static byte pendingType = -1;
	public static Vector friends;
}
