/*
 * Common base for the game's screens, built on Config. onEnter clears input, makes the screen
 * GameDisplay's current screen and turns on full-screen mode; subclasses must implement tick and
 * may override the other hooks. paint draws either the display background or Config's own
 * painting, then a connection line and any overlay images. The static helpers tile tileImage into
 * one background image, which is created on first use and then reused.
 */
package Rendaza;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends Config
{
    /**
     * Secondary selection index; the base setter stores any value as given and ignores its flag,
     * while subclasses may clamp it.
     */
    public int subIndex = 0;

    public static int rowHeight;
    public static Image cachedBackground, tileImage, extraImage,
                        overlayImage, overlayImage2;
    public static int unreadCount = 0;
    public static int state;

    public void setSelectionHidden(boolean hidden)
    {
        selectionHidden = hidden;
    }

    public void onEnter()
    {
        GameDisplay.resetInput();
        
        GameDisplay.currentScreen = this;
        
        GameDisplay.instance.setFullScreenMode(true);
        
    }

    public void paint(Graphics g) {
        // While a menu, a dialog or chat input is open, only the display background is drawn and
        // Config's own painting is skipped.
        if (GameDisplay.menu.active ||
            GameDisplay.currentDialog != null ||
            ChatPanel.inputActive)
        {
            GameDisplay.paintBackground(g);
        }
        else
        {
            super.paint(g);
        }

        // version or connection status
        if (!SocketClient.getInstance().isConnected())
            GameDisplay.font.drawText(g, "1.8.8",
                GameDisplay.versionPos.x, GameDisplay.versionPos.y, GameDisplay.versionPos.z);
        else if (GameDisplay.currentScreen == ServerSelectScreen.instance)
            GameDisplay.font.drawText(g, String.valueOf(SocketClient.getInstance().statusText),
                GameDisplay.versionPos.x, GameDisplay.versionPos.y, GameDisplay.versionPos.z);
        else if (unreadCount > 0 && GameDisplay.currentScreen != TableMenu.getInstance())
        {
            // Reached only when connected, not on the server selection screen, with unread items
            // waiting and outside the table menu.
            GameDisplay.painter.draw(g);
        }
        if (overlayImage != null)
        {
            if (isOverlayShown()) {
                g.drawImage(overlayImage, 43, 30,
                    Graphics.VCENTER | Graphics.HCENTER);
                
                // The second overlay image sits 70 pixels right of the first and is drawn only
                // when the platform definition equals 9.
                if (GameMidlet.platformDefinition == 9) {
                    g.drawImage(overlayImage2, 113, 30,
                        Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        }
    }

    public void paintOverlay(Graphics g)
    {
    }

    public boolean isOverlayShown()
    {
        return GameDisplay.overlay.active;
    }
    
    public void setSubIndex(int index, boolean flag)
    {
        this.subIndex = index;
    }

    public abstract void tick();

    public void onKeyPressed(int keyCode)
    {
    }

    public static int defaultSize = 20;

    public static int fallbackSize = 20;
    
    public static void drawTiledBackground(Graphics g)
    {
        // Draws one column and one row more than whole 24-pixel tiles need, so a partial tile
        // covers the edge: a width of 176 gives 176 / 24 + 1 = 8 columns, or 192 pixels.
        for (int x = 0; x < GameDisplay.width / 24 + 1; x++)
        {
            for (int y = 0; y < GameDisplay.height / 24 + 1; y++)
            {
                g.drawImage(tileImage, x * 24, y * 24, 0);
            }
        }
    }

    public static void drawCachedBackground(Graphics g)
    {
        if (cachedBackground == null)
        {
            buildBackgroundCache();
        }

        g.drawImage(cachedBackground, 0, 0, 0);
    }

    static
    {
        int[] colorsA = {4802889, 3092271};
        int[] colorsB = {14400144, 12689526};
    }

    public static void buildBackgroundCache()
    {
        int canvasWidth = GameDisplay.width;
        int canvasHeight = GameDisplay.height + GameDisplay.softkeyHeight;

        // The image is created only on the first call; later calls paint the tiles again into the
        // same image. Its height includes the softkey area.
        if (cachedBackground == null)
        {
            cachedBackground = Image.createImage(canvasWidth, canvasHeight);
        }

        Graphics g = cachedBackground.getGraphics();
        drawTiledBackground(g);
    }
}
