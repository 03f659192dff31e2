/*
 * Forgot-password menu callback: on the login screen it opens an account-name input dialog
 * answered by ForgotAccountAction, and from any other screen it goes straight to
 * GameApp.promptAccountName.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class ForgotPasswordAction
	implements Callback
{

	ForgotPasswordAction(GameApp owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		if(GameDisplay.currentScreen == GameApp.instance)
		{
			GameDisplay.inputDialog.show("T\u00EAn t\u00E0i kho\u1EA3n", new ForgotAccountAction(this), 3);
			GameDisplay.currentDialog = GameDisplay.inputDialog;
		} else
		{
			owner.promptAccountName();
		}
	}

	final GameApp owner;
}
