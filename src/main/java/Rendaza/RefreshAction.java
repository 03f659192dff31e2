/*
 * Callback that only calls refresh on its ShopDialog.
 */
package Rendaza;

final class RefreshAction implements Callback
{

    RefreshAction(ShopDialog shopdialog)
    {
        owner = shopdialog;
    }

    public final void run()
    {
        owner.refresh();
    }

    private ShopDialog owner;
}
