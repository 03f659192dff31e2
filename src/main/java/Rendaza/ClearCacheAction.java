/*
 * Menu callback that shows a confirmation message and then empties the avatar image cache through
 * AvatarImages.clear.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class ClearCacheAction
	implements Callback
{

	ClearCacheAction(GameApp gameapp)
	{
	}

	public final void run()
	{
		GameDisplay.showMessage("\u0110\u00E3 X\u00F3a b\u1ed9 nh\u1edb t\u1EA1m");
		AvatarImages.clear();
	}
}
