/*
 * Close-button callback of the change-password form; it calls GameListScreen.closePasswordForm.
 */
package Rendaza;

final class ClosePasswordAction implements Callback {

    private GameListScreen screen;

    ClosePasswordAction(GameListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.closePasswordForm();
    }
}
