/*
 * Menu soft-key callback; it makes GameListScreen show its options list.
 */
package Rendaza;

final class ShowOptionsAction implements Callback {

    private GameListScreen screen;

    ShowOptionsAction(GameListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.showOptions();
    }
}
