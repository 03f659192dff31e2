/*
 * Checks the change-password form of GameListScreen and, when every check passes, sends fields 0
 * and 1 to changePassword and closes the form.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class SubmitPasswordAction implements Callback {

    private GameListScreen screen;

    SubmitPasswordAction(GameListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        // Checks stop at the first failure and show the matching passwordMessages entry, so only
        // one message appears per press.
        if (screen.fields[0].getText().equals("")) {
            GameDisplay.showMessage(Strings.passwordMessages[0]);
            return;
        }
        if (screen.fields[1].getText().equals("")) {
            GameDisplay.showMessage(Strings.passwordMessages[1]);
            return;
        }
        if (screen.fields[2].getText().equals("")) {
            GameDisplay.showMessage(Strings.passwordMessages[2]);
            return;
        }
        // Fields 1 and 2 must match, and field 1 must differ from field 0.
        if (!screen.fields[1].getText().equals(screen.fields[2].getText())) {
            GameDisplay.showMessage(Strings.passwordMessages[3]);
            return;
        }
        if (screen.fields[0].getText().equals(screen.fields[1].getText())) {
            GameDisplay.showMessage(Strings.passwordMessages[4]);
            return;
        }
        SoundPlayer.getInstance().changePassword(screen.fields[0].getText(), screen.fields[1].getText());
        GameDisplay.showWaiting();
        // While the form is open, leftCommand is its Close button, so this hides the form after
        // the request is sent.
        screen.leftCommand.action.run();
    }
}
