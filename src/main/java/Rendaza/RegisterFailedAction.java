/*
 * Shows a fixed notice through GameDisplay.showMessage. It sends nothing and changes no state.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class RegisterFailedAction implements Callback {
    RegisterFailedAction(CityListManager cityListManager) {
    }

    public final void run() {
        GameDisplay.showMessage("Kh\u00f4ng th\u1ec3 g\u1edfi tin nh\u1eafn \u0111\u0103ng k\u00fd.");
    }
}
