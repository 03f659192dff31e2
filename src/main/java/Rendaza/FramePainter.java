/*
 * Implements Renderer with solid fills, rectangle outlines and one logo image loaded at
 * construction, drawing all text through GameDisplay.font. The sprite methods cast the SeatBase to
 * GameActor and hand off to its own drawing. Several methods read state shared on BaseScreen: the
 * unread count, the tile image and the cached background.
 */
package Rendaza;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Rendaza.main.GameDisplay;

/**
 * The one Renderer: panels, boxes, the soft-key bar, selections, the logo and the unread-message
 * mark, drawn with plain fills.
 */
public final class FramePainter implements Renderer
{
    /**
     * Null if loading failed or after clear; drawAt then draws nothing.
     */
    private Image logo;

    public FramePainter()
    {
        try
        {
            // On an IOException the stack trace is printed and the painter works without a logo.
            logo = Image.createImage("/ongame/logoOn.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Callers pass the height before the width, and the title band's height tenth.
     */
    public void drawTitledPanel(Graphics g, int x, int y, int height, int width, int selected, int scroll, int itemWidth, int titleWidth, int titleHeight, int count, int visibleCount, int[] xs, int[] ys, String title)
    {
        // Of its many parameters, only the box position and size, titleHeight and title are used.
        drawBox(g, x, y, width, height);
        g.setColor(0x3a6ea5);
        g.fillRect(x + 2, y + 2, width - 4, titleHeight);
        // With titleHeight 20 and lineHeight 14, the text top sits at y + 2 + 3 = y + 5.
        GameDisplay.font.drawText(g, title, x + width / 2, y + 2 + (titleHeight - GameDisplay.font.lineHeight()) / 2, 2);
    }

    public void drawButtons(Graphics g, Button left, Button center, Button right)
    {
        // Common painting comes first, so the bar drawn next lies on top of it, below the content
        // height.
        GameDisplay.paintCommon(g);
        g.setColor(0x20406a);
        g.fillRect(0, GameDisplay.height, GameDisplay.width, GameDisplay.softkeyHeight);
        Button[] buttons = { left, center, right };
        // A null button leaves its slot empty; each slot uses softKeys[i].x, y and z, with z as
        // the alignment.
        for (int i = 0; i < 3; i++)
        {
            if (buttons[i] != null)
                GameDisplay.font.drawText(g, buttons[i].label, GameDisplay.softKeys[i].x, GameDisplay.softKeys[i].y, GameDisplay.softKeys[i].z);
        }
    }

    public void drawBox(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(0xfff1cc);
        g.fillRect(x, y, width, height);
        g.setColor(0x8a5a00);
        // drawRect covers width + 1 pixels, so width - 1 keeps the outline on the filled area.
        g.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * Nothing here animates, so there is nothing to step or reset.
     */
    public void update()
    {
    }

    public void reset()
    {
    }

    /**
     * The sprite must be a GameActor, or the cast throws ClassCastException.
     */
    public void drawSprite(Graphics g, SeatBase sprite)
    {
        ((GameActor) sprite).drawEffects(g, sprite.x, sprite.y, false);
    }

    public void drawSpriteShadow(Graphics g, SeatBase sprite)
    {
        // The effect image is centred on the sprite's position.
        g.drawImage(EffectAssets.effectImage, sprite.x, sprite.y, Graphics.HCENTER | Graphics.VCENTER);
    }

    public void drawSpriteFront(Graphics g, SeatBase sprite)
    {
        ((GameActor) sprite).drawInfo(g, sprite.x, sprite.y);
    }

    public void drawSpriteFlip(Graphics g, SeatBase sprite, boolean flip)
    {
        ((GameActor) sprite).drawEffects(g, sprite.x, sprite.y, flip);
    }

    /**
     * The unread-message mark: the letter image and the count, top right.
     */
    public void draw(Graphics g)
    {
        // Nothing is drawn when the count is zero or negative.
        if (BaseScreen.unreadCount <= 0)
            return;
        // The image and the count share one anchor point 20 px in from the right edge, 4 px down.
        int x = GameDisplay.width - 20;
        if (BaseScreen.extraImage != null)
            g.drawImage(BaseScreen.extraImage, x, 4, Graphics.TOP | Graphics.HCENTER);
        GameDisplay.font.drawText(g, String.valueOf(BaseScreen.unreadCount), x, 4, 2);
    }

    public void clear()
    {
        logo = null;
    }

    /**
     * Returns the unread count, not a count of wrapped lines.
     */
    public int getLineCount()
    {
        return BaseScreen.unreadCount;
    }

    /**
     * The frame argument is ignored; every frame is the same box.
     */
    public void drawFrame(Graphics g, int x, int y, int width, int height, int frame)
    {
        drawBox(g, x, y, width, height);
    }

    /**
     * The selection bar of a list row.
     */
    public void drawLine(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(0xdaa417);
        g.fillRect(x, y, width, height);
    }

    public void drawOutline(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(0);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public void drawText(Graphics g, String text, int x, int y, int align)
    {
        GameDisplay.font.drawText(g, text, x, y, align);
    }

    public void drawCursor(Graphics g, int x, int y, int width, int height)
    {
        drawLine(g, x, y, width, height);
    }

    public void drawBackground(Graphics g)
    {
        // The clip is reset to the whole screen, soft-key bar included, so clipping left from
        // earlier drawing cannot cut the background.
        g.setClip(0, 0, GameDisplay.width, GameDisplay.height + GameDisplay.softkeyHeight);
        g.setColor(0x9cc3e6);
        g.fillRect(0, 0, GameDisplay.width, GameDisplay.height + GameDisplay.softkeyHeight);
        if (BaseScreen.tileImage != null)
            BaseScreen.drawTiledBackground(g);
    }

    /**
     * The logo is centred on (x, y).
     */
    public void drawAt(Graphics g, int x, int y)
    {
        if (logo != null)
            g.drawImage(logo, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * The titled panel laid out by Emoticons, with the label as its title.
     */
    public void drawLabeled(Graphics g, String label, String value, String suffix)
    {
        Emoticons panel = Emoticons.getInstance();
        // Height is passed before width, matching drawTitledPanel's order.
        drawTitledPanel(g, panel.x, panel.y, panel.height, panel.width, 0, 0, panel.itemWidth, panel.titleWidth, Emoticons.titleHeight, 1, 1, null, null, label + value + suffix);
    }

    public void prepare()
    {
        // Clearing BaseScreen.cachedBackground is the only preparation done.
        BaseScreen.cachedBackground = null;
    }
}
