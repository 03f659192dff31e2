/*
 * Change-password menu callback; it makes GameListScreen build and show its form.
 */
package Rendaza;

final class ShowPasswordFormAction implements Callback {

    private GameListScreen screen;

    ShowPasswordFormAction(GameListScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.showPasswordForm();
    }
}
