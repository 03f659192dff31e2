/*
 * Update menu callback that asks SoundPlayer for the friend list again.
 */
package Rendaza;

final class UpdateAction implements Callback {

	UpdateAction(FriendMenuAction owner) {
		super();
	}

	public final void run() {
		SoundPlayer.getInstance().requestFriendList();
	}
}
