/*
 * Exit menu callback; asks GameListScreen to show its logout confirmation dialog.
 */
package Rendaza;

final class ExitConfirmAction implements Callback {

    private GameListScreen screen;

    ExitConfirmAction(GameListScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.confirmExit();
    }
}
