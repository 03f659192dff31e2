package Rendaza;

import Rendaza.main.GameDisplay;

/**
 * The shop item dialog's state, as its actions use it.
 */
public final class ShopDialog
{
    /**
     * Points back at this same object, so actions reaching the dialog through list use this state.
     */
    public ShopDialog list = this;
    public Callback pendingAction;
    public int itemIndex;
    public int quantity;

    public void resetQuantity()
    {
        quantity = 0;
    }

    /**
     * Refreshing only clears the quantity.
     */
    public void refresh()
    {
        resetQuantity();
    }

    public void showText(String text)
    {
        GameDisplay.showMessage(text);
    }
}
