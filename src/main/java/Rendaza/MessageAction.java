package Rendaza;

/**
 * Opens a chat with the selected friend.
 */
final class MessageAction implements Callback {
	private FriendListScreen screen;

	MessageAction(FriendListScreen screen) {
		this.screen = screen;
	}

	/** The table's "Tin nhắn": the messages, over the table. */
	MessageAction(GameTable table) {
	}

	public final void run() {
		if (this.screen == null) {
			GameTable.showRanking();
			return;
		}
		this.screen.openChat();
	}
}
