/*
 * Opens the terms page through GameMidlet.openUrl, for the terms dialog's third button.
 */
package Rendaza;

import Rendaza.main.GameMidlet;

final class OpenTermsAction
	implements Callback
{

	OpenTermsAction(GameApp gameapp)
	{
	}

	public final void run()
	{
		GameMidlet.openUrl("http://portal.example/dieukhoan.htm");
	}
}
