/*
 * Menu callback that asks for confirmation; only the dialog's ExitConfirmAction2 button ends the
 * app.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class ExitAction
	implements Callback
{

	ExitAction(GameApp gameapp)
	{
	}

	public final void run()
	{
		GameDisplay.showDialog("B\u1EA1n c\u00F3 mu\u1ED1n tho\u00E1t?", new ExitConfirmAction2(this));
	}
}
