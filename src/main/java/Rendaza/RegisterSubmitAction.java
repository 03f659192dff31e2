/*
 * Submits a registration. It first shows a confirmation, then sends the prefix, the suffix, a
 * space and the saved GameApp.lastPassword to the stored address through SoundPlayer.sendRegister.
 * Finally it empties the saved password.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class RegisterSubmitAction implements Callback {
    private final String prefix;
    private final String suffix;
    private final String address;

    RegisterSubmitAction(CityListManager cityListManager, String prefix, String suffix, String address) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.address = address;
    }

    public final void run() {
        GameDisplay.showMessage("\u0110\u00e3 g\u1eedi th\u00f4ng tin \u0111\u0103ng k\u00fd. Xin tho\u00e1t game v\u00e0 ch\u1edd gi\u00e2y l\u00e1t.");
        SoundPlayer soundPlayer = SoundPlayer.getInstance();
        // For example, prefix "A", suffix "B" and password "p" produce the text "AB p".
        StringBuffer stringBuffer = new StringBuffer(String.valueOf(this.prefix)).append(this.suffix).append(" ");
        GameApp.getInstance();
        String string = String.valueOf(stringBuffer.append(GameApp.lastPassword).toString());
        soundPlayer.sendRegister(string, this.address);
        GameApp.getInstance();
        // The password is cleared only after the outgoing text has been built from it.
        GameApp.lastPassword = "";
    }
}
