/*
 * Enters register mode, which shows the confirm field, focuses the account row, and moves the
 * fields off screen so tick slides them in again.
 */
package Rendaza;

final class SwitchToRegisterAction
	implements Callback
{

	SwitchToRegisterAction(GameApp owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		owner.registerMode = true;
		owner.confirmField.setFocused(false);
		owner.passwordField.setFocused(false);
		owner.accountField.setFocused(true);
		owner.focusedComponent = owner.accountField.component;
		owner.selectedField = 0;
		owner.updatePositions();
	}

	private GameApp owner;
}
