/*
 * Callback that holds a ShopDialog and a string and hands the string to the dialog's showText when
 * run.
 */
package Rendaza;

final class ShowTextAction implements Callback
{

    ShowTextAction(ShopDialog shopdialog, String s)
    {
        owner = shopdialog;
        message = s;
    }

    public final void run()
    {
        owner.showText(message);
    }

    private final String message;
    private ShopDialog owner;
}
