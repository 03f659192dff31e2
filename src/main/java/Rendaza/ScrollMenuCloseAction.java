/*
 * Callback for the menu's close button. It only clears active and leaves the items in place.
 */
package Rendaza;

final class ScrollMenuCloseAction implements Callback
{

    ScrollMenuCloseAction(ScrollMenu menu)
    {
        this.menu = menu;
    }

    public final void run()
    {
        menu.active = false;
    }

    private ScrollMenu menu;
}
