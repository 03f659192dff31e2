package Rendaza;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The table: seats, names, the owner's and ready markers and the soft keys GameTable chooses.
 */
public class TableScreen extends GameTable
{
    private static TableScreen screen;
    public Vector items = new Vector();

    public static TableScreen getInstance()
    {
        if (screen == null)
            screen = new TableScreen();
        return screen;
    }

    public void tick()
    {
        super.tick();
        // Labels are set after the table's own tick, so they follow this frame's state.
        updateMenuLabels();
    }

    public void paint(Graphics g)
    {
        // Drawn bottom up: overlay, seats, names, then the table's own layer on top.
        paintOverlay(g);
        paintSeats(g);
        paintPlayerNames(g);
        super.paint(g);
    }
}
