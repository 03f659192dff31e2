/*
 * Builds the Menu popup for a list screen from the labels the server sent. The friend list,
 * recognised by the key stored in title, gets an update entry first. Each label then becomes a
 * button that carries the target id, the kind, the id bytes and the label's own index.
 */
package Rendaza;

import java.util.Vector;

import Rendaza.main.GameDisplay;

final class FriendMenuAction implements Callback {
	final FriendListScreen owner;

	private final String title;

	private final String[] items;

	private final int targetId;

	private final byte kind;

	private final byte[] data;

	FriendMenuAction(FriendListScreen owner, String title, String[] items,
			int targetId, byte kind, byte[] data) {
		this.owner = owner;
		this.title = title;
		this.items = items;
		this.targetId = targetId;
		this.kind = kind;
		this.data = data;
	}

	public final void run() {
		Vector vector = new Vector();
		if (!FriendListScreen.isLocked(owner)
				&& title.equals(FriendListScreen.listKey)) {
			vector
					.addElement(new Button("Cập nhật", new UpdateAction(this)));
		}
		for (int index = 0; index < items.length; ++index) {
			vector.addElement(new Button(items[index], new MenuItemAction(
					this, targetId, kind, data, index)));
		}
		GameDisplay.menu.show(vector, 0);
	}

}
