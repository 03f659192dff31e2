/*
 * Close command: deactivates the shared scroller, drops the menu's rows, clears busy and re-enters
 * the parent screen.
 */
package Rendaza;

import java.util.Vector;

import Rendaza.main.GameDisplay;

final class TableMenuCloseAction implements Callback {
	private TableMenu owner;

	TableMenuCloseAction(TableMenu owner) {
		this.owner = owner;
	}

	public final void run() {
		Scroller popup;
		(popup = GameDisplay.scroller).active = false;
		TableMenu.clearRows(this.owner, (Vector[]) null);
		this.owner.busy = false;
		TableMenu.parentScreen.onEnter();
	}
}
