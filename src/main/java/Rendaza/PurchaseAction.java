/*
 * Buy callback for the quantity prompt: reads the typed number, compares it with the player's
 * value for the owner's item, then either shows a message or completes the purchase.
 */
package Rendaza;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

final class PurchaseAction implements Callback
{

    PurchaseAction(ShopDialog shopdialog)
    {
        owner = shopdialog;
    }

    public final void run()
    {
        try
        {
            // Empty input returns before any purchase step starts.
            if(GameDisplay.inputDialog.panel.getText().equals(""))
                return;
            GameDisplay.startPurchase();
            int i = Integer.parseInt(GameDisplay.inputDialog.panel.getText());
            // With a stored value of 3, an entry of 5 shows the message, while 5 and 5 completes.
            if(GameMidlet.player.values[owner.itemIndex] < i)
            {
                GameDisplay.showMessage("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
            } else
            {
                GameDisplay.completePurchase();
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private ShopDialog owner;
}
