/*
 * Callback for the server screen's centre button: it reloads the server list by calling connect.
 */
package Rendaza;

final class ServerSelectUpdateAction
    implements Callback
{
    private ServerSelectScreen screen;
    
    ServerSelectUpdateAction(ServerSelectScreen screen)
    {
        this.screen = screen;
    }
    
    public final void run()
    {
        screen.connect();
    }
}
