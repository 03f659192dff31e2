/*
 * Callback for the menu's select button. It runs the highlighted row through selectFromAction.
 */
package Rendaza;

final class ScrollMenuSelectAction implements Callback
{

    ScrollMenuSelectAction(ScrollMenu menu)
    {
        this.menu = menu;
    }

    public final void run()
    {
        ScrollMenu.selectFromAction(menu);
    }

    private ScrollMenu menu;
}
