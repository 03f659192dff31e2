/*
 * Confirms exit by telling the MIDlet runtime, through notifyDestroyed, that the app has ended.
 */
package Rendaza;

import Rendaza.main.GameMidlet;

final class ExitConfirmAction2
	implements Callback
{

	ExitConfirmAction2(ExitAction exitaction)
	{
	}

	public final void run()
	{
		GameMidlet.instance.notifyDestroyed();
	}
}
