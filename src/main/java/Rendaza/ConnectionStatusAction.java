/*
 * Callback for the connection-status menu entry; its run method does nothing.
 */
package Rendaza;

final class ConnectionStatusAction
	implements Callback
{

	ConnectionStatusAction(GameApp owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
	}

	private GameApp owner;
}
