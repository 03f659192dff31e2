/*
 * Close button callback: hands its list screen to resetState, which leaves the list.
 */
package Rendaza;

final class FriendListCloseAction implements Callback {
	private FriendListScreen screen;

	FriendListCloseAction(FriendListScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		FriendListScreen.resetState(screen);
	}
}
