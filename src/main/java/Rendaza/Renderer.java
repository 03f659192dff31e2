/*
 * Declares drawing operations an implementation supplies: titled panels, button rows, boxes,
 * frames, lines, outlines, text, cursors, backgrounds and seat sprites in shadow, front and
 * flipped forms, plus update, reset, clear, prepare and a line count. Only signatures appear here,
 * so implementations decide how coordinates and anchors are read.
 */
package Rendaza;

import javax.microedition.lcdui.Graphics;

public interface Renderer
{
    /**
     * Height comes before width here, unlike drawBox, drawFrame, drawOutline and drawCursor.
     */
    void drawTitledPanel(Graphics graphics, int x, int y, int height, int width, int selected, int scroll, int itemWidth, int titleWidth, int titleHeight, int count, int visibleCount, int[] xs, int[] ys, String title);

    void drawButtons(Graphics graphics, Button first, Button second, Button third);

    void drawBox(Graphics graphics, int x, int y, int width, int height);

    void update();

    void reset();

    void drawSprite(Graphics graphics, SeatBase sprite);

    void drawSpriteShadow(Graphics graphics, SeatBase sprite);

    void drawSpriteFront(Graphics graphics, SeatBase sprite);

    void drawSpriteFlip(Graphics graphics, SeatBase sprite, boolean flip);

    void draw(Graphics graphics);

    void clear();

    int getLineCount();

    void drawFrame(Graphics graphics, int x, int y, int width, int height, int frame);

    void drawLine(Graphics graphics, int x1, int y1, int x2, int y2);

    void drawOutline(Graphics graphics, int x, int y, int width, int height);

    void drawText(Graphics graphics, String text, int x, int y, int align);

    void drawCursor(Graphics graphics, int x, int y, int width, int height);

    void drawBackground(Graphics graphics);

    void drawAt(Graphics graphics, int x, int y);

    void drawLabeled(Graphics graphics, String label, String value, String suffix);

    void prepare();
}
