/*
 * Message button callback that opens chat with the screen's selected friend.
 */
package Rendaza;

final class MessageAction implements Callback {
	private FriendListScreen screen;

	MessageAction(FriendListScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.openChat();
	}
}
