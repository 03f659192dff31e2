/*
 * Callback for the account-name prompt opened by ForgotPasswordAction: empty input is ignored, and
 * otherwise it reaches the login screen through the outer action and calls promptAccountName.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class ForgotAccountAction
	implements Callback
{

	ForgotAccountAction(ForgotPasswordAction forgotpasswordaction)
	{
		owner = forgotpasswordaction;
	}

	public final void run()
	{
		if(GameDisplay.inputDialog.panel.getText().equals(""))
		{
			return;
		} else
		{
			owner.owner.promptAccountName();
			return;
		}
	}

	private ForgotPasswordAction owner;
}
