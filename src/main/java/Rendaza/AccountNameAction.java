/*
 * Input-dialog callback: an empty entry is ignored, and any other entry calls promptAccountName,
 * which opens the same account-name prompt again.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class AccountNameAction
	implements Callback
{

	AccountNameAction(GameApp owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		if(GameDisplay.inputDialog.panel.getText().equals(""))
		{
			return;
		} else
		{
			owner.promptAccountName();
			return;
		}
	}

	private GameApp owner;
}
