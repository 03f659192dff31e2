package Rendaza;

import java.util.Vector;

import Rendaza.main.GameDisplay;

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
        updateMenuLabels();
    }

    public void paint(Graphics g)
    {
        paintOverlay(g);
        paintSeats(g);
        if (maxSeats == 2)
            paintPlayerNames(g);
        else
            paintMoney(g);
        super.paint(g);
    }

    /**
     * More than two seats: each player's money under it and the bubbles over it, where
     * paintPlayerNames would pile every opponent's name bar at the top.
     */
    private static void paintMoney(Graphics g)
    {
        for (int seat = 0; seat < maxSeats; seat++)
        {
            GameActor player = (GameActor) players.elementAt(seat);
            if (player.id != -1)
                GameDisplay.font.drawText(g, player.priceText, player.x, player.y + 2, 2);
        }
        paintSpeech(g);
    }
}
