/*
 * Leaves register mode and returns focus to the account row; updatePositions puts the fields back
 * off screen so tick slides them in again.
 */
package Rendaza;

final class SwitchToLoginAction
	implements Callback
{

	SwitchToLoginAction(GameApp owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		owner.registerMode = false;
		owner.confirmField.setFocused(false);
		owner.passwordField.setFocused(false);
		owner.accountField.setFocused(true);
		owner.focusedComponent = owner.accountField.component;
		owner.selectedField = 0;
		owner.updatePositions();
	}

	private GameApp owner;
}
