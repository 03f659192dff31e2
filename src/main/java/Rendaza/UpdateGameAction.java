/*
 * Opens an update-check page through GameMidlet.openUrl, with a query built from fixed game,
 * version and provider values.
 */
package Rendaza;

import Rendaza.main.GameMidlet;

final class UpdateGameAction
	implements Callback
{

	UpdateGameAction(GameApp gameapp)
	{
	}

	public final void run()
	{
		GameMidlet.openUrl(new StringBuffer().append("http://portal.example/?info=checkupdate&game=").append(8).append("&version=").append("1.8.8").append("&provider=").append(0).toString());
	}
}
