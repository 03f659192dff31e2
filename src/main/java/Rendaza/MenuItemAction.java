package Rendaza;

/**
 * A server menu entry of a list: sends the selected row with the entry's id.
 */
final class MenuItemAction implements Callback {
	private final FriendMenuAction owner;
	private final int targetId;
	private final byte kind;
	private final byte[] ids;
	private final int index;

	MenuItemAction(FriendMenuAction owner, int targetId, byte kind, byte[] ids, int index) {
		this.owner = owner;
		this.targetId = targetId;
		this.kind = kind;
		this.ids = ids;
		this.index = index;
	}

	public final void run() {
		// Sends the row selected when the entry runs, not when it was made, and the entry's own
		// id.
		SoundPlayer.getInstance().sendSelection(this.targetId, this.kind, this.owner.owner.selectedIndex, this.ids[this.index]);
	}
}
