/*
 * Select command that runs the menu's currently selected entry.
 */
package Rendaza;

final class TableMenuSelectAction implements Callback {
	private TableMenu owner;

	TableMenuSelectAction(TableMenu owner) {
		this.owner = owner;
	}

	public final void run() {
		TableMenu.activateSelected(this.owner);
	}
}
