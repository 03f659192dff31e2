/*
 * Choose button callback: passes the target id, kind and current row index, with a trailing -1, to
 * SoundPlayer.sendSelection.
 */
package Rendaza;

final class SelectAction implements Callback {
	private FriendListScreen screen;

	private final int itemId;

	private final byte mode;

	SelectAction(FriendListScreen screen, int itemId, byte mode) {
		this.screen = screen;
		this.itemId = itemId;
		this.mode = mode;
	}

	public final void run() {
		SoundPlayer.getInstance().sendSelection(this.itemId, this.mode, this.screen.selectedIndex,
				(byte) -1);
	}
}
