/*
 * Its run method does nothing, so it can be passed wherever a callback is required.
 */
package Rendaza;

final class NoOpAction implements Callback {
    NoOpAction(CityListManager cityListManager) {
    }

    NoOpAction(GameTable table) {
    }

    public final void run() {
    }
}
