/*
 * Sends the stored choice id, type and index through sendSelection, with -1 as the last byte; the
 * screen argument is not stored.
 */
package Rendaza;

/**
 * One answer of the server's choices (-77): sends its index.
 */
final class ChoiceAction implements Callback
{
	private final int choiceId;
	private final int choiceType;
	private final int index;

	ChoiceAction(FriendScreen screen, int choiceId, int choiceType, int index)
	{
		this.choiceId = choiceId;
		this.choiceType = choiceType;
		this.index = index;
	}

	public final void run()
	{
		SoundPlayer.getInstance().sendSelection(choiceId, (byte) choiceType, index, (byte) -1);
	}
}
