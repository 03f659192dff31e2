/*
 * Holds a short numeric label that waits a given number of updates, then moves vertically on each
 * update and removes itself from GameDisplay.floatingTexts once its age passes 40. The constructor
 * formats the value, update advances the delay, then the age and position, and draw renders the
 * text only once the delay has run out, at x and y times the current scale.
 */
package Rendaza;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Rendaza.main.GameDisplay;

/**
 * Short-lived score label that rises and drifts, then removes itself from
 * GameDisplay.floatingTexts.
 */
public final class FloatingText
{
    private String text;

    private int x;

    private int y;

    /**
     * Counts updates after the delay ends; the label removes itself at age 41.
     */
    private int age;

    /**
     * While positive, update only counts it down and draw returns at once.
     */
    private int delay;

    private boolean done;

    private Image icon;

    /**
     * Pixels added to y per update from age 3 on; ages 1 and 2 move y by -2 * drift instead.
     */
    private byte drift;
    private byte anchor;

    public FloatingText(int x, int y, int value, int drift, Image icon, int delay)
    {
        text = "";
        done = false;
        anchor = -1;
        this.delay = delay;
        this.drift = (byte)drift;
        this.x = x;
        this.y = y;
        // Positive values get a plus sign, negatives keep the minus from append, and zero becomes
        // empty: 5 gives "+5", -3 gives "-3".
        if (value > 0)
        {
            text = "+";
        }
        String current = text;
        text = new StringBuffer(String.valueOf(current)).append(value).toString();
        if (value == 0)
        {
            text = "";
        }
        this.icon = null;
        done = false;
        anchor = -1;
    }

    public final void update()
    {
        if (delay > 0)
        {
            delay--;
            return;
        }
        age++;
        // y still moves on the call that removes the label.
        if (age > 40)
        {
            icon = null;
            GameDisplay.floatingTexts.removeElement(this);
        }
        // Rises quickly for the first frames, then drifts
        if (age < 3)
        {
            y += -2 * drift;
            return;
        }
        y += drift;
    }

    public final void draw(Graphics graphics)
    {
        if (delay > 0)
        {
            return;
        }
        int scale = Config.scale;
        // While the game table is showing and started or in a round, coordinates are used
        // unscaled.
        if (GameDisplay.currentScreen == GameTable.instance && (GameTable.started || GameTable.roundActive))
        {
            scale = 1;
        }
        GameDisplay.font.drawText(graphics, text, x * scale, y * scale, 2);
        if (icon != null)
        {
            graphics.drawImage(icon, x * scale, y * scale, 33);
            return;
        }
    }
}
