/*
 * Register button callback; it runs GameApp.onRegister, which validates the form first.
 */
package Rendaza;

final class RegisterAction
	implements Callback
{

	RegisterAction(GameApp owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		owner.onRegister();
	}

	private GameApp owner;
}
