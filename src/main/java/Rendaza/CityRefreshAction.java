/*
 * Restarts the server connection through the shared ServerSelectScreen instance.
 */
package Rendaza;

final class CityRefreshAction implements Callback {
    CityRefreshAction(CityListManager cityListManager) {
    }

    public final void run() {
        ServerSelectScreen.getInstance().connect();
    }
}
