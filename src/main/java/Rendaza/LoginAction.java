/*
 * Login button callback that runs GameApp.onLogin on its screen.
 */
package Rendaza;

final class LoginAction
	implements Callback
{

	LoginAction(GameApp owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		owner.onLogin();
	}

	private GameApp owner;
}
