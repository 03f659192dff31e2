/*
 * Closing callback for a shop dialog: hides the shared item view, refreshes the owner's list and
 * clears the owner's pending action.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class CloseDialogAction2 implements Callback
{

    CloseDialogAction2(ShopDialog shopdialog)
    {
        owner = shopdialog;
    }

    public final void run()
    {
        GameDisplay.item.visible = false;
        owner.list.refresh();
        owner.pendingAction = null;
    }

    private ShopDialog owner;
}
