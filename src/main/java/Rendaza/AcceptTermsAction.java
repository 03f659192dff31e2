/*
 * Runs when the player accepts the terms in the register dialog: it shows a waiting notice,
 * connects, and sends a register request with the account and password from the login screen, both
 * lowercased.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class AcceptTermsAction
	implements Callback
{

	AcceptTermsAction(GameApp owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
	    GameDisplay.showWaiting("\u0110ang \u0111\u0103ng k\u00FD");
	    GameDisplay.connect();
	    // lastPassword keeps the password as typed, before lowercasing.
	    GameApp.lastPassword = owner.passwordField.getText();
	    SoundPlayer session = SoundPlayer.getInstance();
	    String account = owner.accountField.getText().toLowerCase();
	    String pass = owner.passwordField.getText().toLowerCase();
	    // register request: command -30 followed by account and password
	    session.startMessage((byte)-30);
	    session.writeString(account);
	    session.writeString(pass);
	    session.sendMessage();
	}

	private GameApp owner;
}
