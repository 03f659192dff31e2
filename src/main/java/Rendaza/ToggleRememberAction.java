/*
 * Flips the remember flag; stored credentials change only when GameApp.saveCredentials runs.
 */
package Rendaza;

final class ToggleRememberAction
	implements Callback
{

	ToggleRememberAction(GameApp owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		if(owner.rememberLogin)
		{
			owner.rememberLogin = false;
			return;
		} else
		{
			owner.rememberLogin = true;
			return;
		}
	}

	private GameApp owner;
}
