/*
 * Asks for a quantity before buying: when owner.quantity is 0 it resets the quantity, otherwise it
 * opens the input prompt with a PurchaseAction.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class QuantityPromptAction implements Callback
{

    QuantityPromptAction(ShopDialog shopdialog)
    {
        owner = shopdialog;
    }

    public final void run()
    {
        if(owner.quantity == 0)
        {
            owner.resetQuantity();
        } else
        {
            GameDisplay.inputDialog.show("S\u1ed1 l\u01b0\u1ee3ng: ",new PurchaseAction(owner), 1);
            GameDisplay.currentDialog = GameDisplay.inputDialog;
        }
    }

    private ShopDialog owner;
}
