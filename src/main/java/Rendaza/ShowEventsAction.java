/*
 * Events button callback; it calls GameListScreen.openEvents, which opens the Scheduler over the
 * current screen.
 */
package Rendaza;

final class ShowEventsAction implements Callback {

    private GameListScreen screen;

    ShowEventsAction(GameListScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        GameListScreen.openEvents();
    }
}
