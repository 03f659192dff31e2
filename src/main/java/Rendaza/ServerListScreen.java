/*
 * Shows top-up entries, two text lines each, and keeps the left soft key bound to the selected
 * one. setEntries resets the selection and rebuilds that key, and Up or Down moves the selection
 * with wrap-around and rebuilds it again. The right key calls this object's run, which re-enters
 * the screen given to setReturnScreen, so that must be called with another screen before the key
 * is used.
 */
package Rendaza;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import Rendaza.main.GameDisplay;

/**
 * The top-up list (-23): each entry shows its title and footer; Chọn sends the footer as an SMS to
 * the entry's subtitle address (sms://...), Đóng goes back to the screen it was opened over.
 */
public final class ServerListScreen extends BaseScreen implements Callback
{
    private static ServerListScreen instance;
    private Vector entries = new Vector();
    private BaseScreen returnScreen;
    private int selectedIndex;

    public static ServerListScreen getInstance()
    {
        if (instance == null)
            instance = new ServerListScreen();
        return instance;
    }

    public ServerListScreen()
    {
        rightCommand = new Button("\u0110\u00f3ng", this);
    }

    public void setEntries(Vector entries)
    {
        this.entries = entries;
        selectedIndex = 0;
        select();
    }

    public void setReturnScreen(BaseScreen screen)
    {
        // Ignoring this screen keeps Đóng from leading back to itself when the list is reopened
        // from here.
        if (screen != this)
            returnScreen = screen;
        onEnter();
    }

    private void select()
    {
        // With an empty list or a selection past the end, no Chọn key is offered.
        leftCommand = null;
        if (selectedIndex < entries.size())
        {
            StringTriple entry = (StringTriple) entries.elementAt(selectedIndex);
            leftCommand = new Button("Ch\u1ecdn", new ConfirmDialogAction(null, entry.footer, entry.subtitle));
        }
    }

    /**
     * Đóng.
     */
    public void run()
    {
        returnScreen.onEnter();
    }

    public void update()
    {
        if (entries.size() > 0 && (GameDisplay.isKeyPressed(2) || GameDisplay.isKeyPressed(8)))
        {
            // Adding size - 1 steps back one place modulo size: with 3 entries, Up from 0 gives (0
            // + 2) % 3 = 2, and Down from 2 gives 0. The size check above keeps the modulo away
            // from zero.
            selectedIndex = (selectedIndex + (GameDisplay.isKeyPressed(2) ? entries.size() - 1 : 1)) % entries.size();
            select();
        }
        super.update();
    }

    public void tick()
    {
    }

    public void paint(Graphics g)
    {
        GameDisplay.painter.drawBackground(g);
        int lineHeight = GameDisplay.font.lineHeight();
        GameDisplay.painter.drawTitledPanel(g, 2, 2, GameDisplay.height - 4, GameDisplay.width - 4, 0, 0, 0, 0, lineHeight + 4, 1, 1, null, null, "N\u1ea1p ti\u1ec1n");
        for (int i = 0; i < entries.size(); i++)
        {
            StringTriple entry = (StringTriple) entries.elementAt(i);
            // Each entry takes two lines below the title bar: with a line height of 12, entry 1
            // starts at 12 + 10 + 24 = 46.
            int y = lineHeight + 10 + i * 2 * lineHeight;
            if (i == selectedIndex)
                GameDisplay.painter.drawCursor(g, 6, y, GameDisplay.width - 12, 2 * lineHeight);
            GameDisplay.font.drawText(g, entry.title, 10, y, 0);
            GameDisplay.smallFont.drawText(g, entry.footer, 10, y + lineHeight, 0);
        }
        super.paint(g);
    }
}
