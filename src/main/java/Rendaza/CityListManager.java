/*
 * Fills the shared scroll menu with one button per city and reacts when a chosen city cannot be
 * reached. Each button carries a CityEntryAction that holds its index. The first failure offers a
 * refresh of the city list through a dialog, and later failures show only a plain notice.
 */
package Rendaza;

import Rendaza.main.GameDisplay;
import java.util.Vector;

public final class CityListManager {
    /**
     * Set after the first failure, so only the first failure offers the refresh dialog.
     */
    private boolean alerted = false;
    public static boolean citiesLoaded;

    public final void showCityUnavailable() {
        if (!this.alerted) {
            GameDisplay.showDialog("Kết nối thất bại. Bạn có muốn cập nhật lại danh sách Thành Phố.", new CityRefreshAction(this));
        } else {
            GameDisplay.showMessage("Thành phố này đang tạm dừng hoạt động, xin đăng nhập thành phố khác hoặc đăng nhập lại sau.");
        }
        this.alerted = true;
    }

    public final void populateCities(int selectedCity, byte mode, String[] cityNames, short[] population) {
        if (GameDisplay.menu.active) {
            GameDisplay.menu.active = false;
        }
        GameDisplay.refresh();
        Vector<Button> vector = new Vector<>();
        int index = 0;
        while (index < cityNames.length) {
            // The index given to each entry action matches that city's position in cityNames.
            vector.addElement(new Button(cityNames[index], new CityEntryAction(this, selectedCity, mode, index)));
            ++index;
        }
        ScrollMenu gameNotify = GameDisplay.menu;
        short[] entityType = population;
        index = 0;
        Vector<Button> elements = vector;
        ScrollMenu scrollMenu = gameNotify;
        scrollMenu.show(elements, 0);
        // The population array is stored as the menu's icon ids, and the menu is widened by one
        // row height only when that array is non-null.
        ScrollMenu.iconIds = entityType;
        if (entityType != null) {
            scrollMenu.width += BaseScreen.rowHeight;
        }
    }
}
