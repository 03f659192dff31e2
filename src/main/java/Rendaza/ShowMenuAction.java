/*
 * Menu button callback that opens the login screen's menu.
 */
package Rendaza;

final class ShowMenuAction
	implements Callback
{

	ShowMenuAction(GameApp owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		owner.showMenu();
	}

	private GameApp owner;
}
