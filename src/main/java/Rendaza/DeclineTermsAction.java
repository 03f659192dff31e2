/*
 * Callback for the terms dialog's decline button; run changes nothing here.
 */
package Rendaza;

final class DeclineTermsAction
	implements Callback
{

	DeclineTermsAction(GameApp gameapp)
	{
	}

	public final void run()
	{
	}
}
