/*
 * Callback for the server screen's right button: it closes any open group, selects the first
 * group's title row and passes control to GameApp's onEnter.
 */
package Rendaza;

final class ServerSelectCloseAction
    implements Callback
{
    private ServerSelectScreen screen;
    
    ServerSelectCloseAction(ServerSelectScreen screen)
    {
        this.screen = screen;
    }
    
    public final void run()
    {
        ServerSelectScreen.setExpanded(screen, false);
        
        screen.selectedIndex = screen.subIndex = 0;
        
        GameApp.getInstance().onEnter();
    }
}
