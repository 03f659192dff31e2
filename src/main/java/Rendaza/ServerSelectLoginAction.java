/*
 * Callback for the server screen's left button. With a group open and a server chosen, it shows a
 * waiting message and sends the login through GameApp. With the group closed, it opens it, lays
 * out the list, picks a server and recentres; with the group open on its title row, it closes it.
 */
package Rendaza;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

final class ServerSelectLoginAction
    implements Callback
{
    private ServerSelectScreen screen;
    
    ServerSelectLoginAction(ServerSelectScreen screen)
    {
        this.screen = screen;
    }
    
    public final void run()
    {
        if (ServerSelectScreen.isExpanded(screen) &&
                screen.subIndex > 0)
        {
            GameDisplay.showWaiting("Đang đăng nhập");
            
            GameApp.getInstance().sendLogin();
        }
        else if (!ServerSelectScreen.isExpanded(screen))
        {
            ServerSelectScreen.setExpanded(screen, true);
            
            screen.layoutList();
            
            // Adds 1 so the pick lands past slot 0, which holds the group's title.
            screen.subIndex =
                1 + GameUtil.nextInt(
                    GameMidlet.serverNames[
                        screen.selectedIndex].length - 1);
            
            ServerSelectScreen.updateScroll(screen);
        }
        else
        {
            ServerSelectScreen.setExpanded(screen, false);
        }
    }
}
