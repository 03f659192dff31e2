/*
 * Callback that passes the string given at construction to GameMidlet.openUrl when run.
 */
package Rendaza;

import Rendaza.main.GameMidlet;

final class ShowMessageAction implements Callback
{

    ShowMessageAction(ShopDialog shopdialog, String s)
    {
        message = s;
    }

    public final void run()
    {
        GameMidlet.openUrl(message);
    }

    private final String message;
}
