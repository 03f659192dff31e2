/*
 * Draws a timed speech bubble: a rounded box built from four corner sprites, filled strips and
 * one-pixel edges, with a tail image below and word-wrapped text centered inside. show() sizes the
 * box and starts the countdown. update() ticks the countdown down and keeps the bubble on screen
 * at the game table. draw() paints the bubble so that the setPosition() point marks its bottom
 * center.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpeechBubble {

    private int timer, x, y;
    public int height;
    private int width;
    private static SpriteSheet[] corners = new SpriteSheet[2];
    private static Image[] images = new Image[2];
    private String[] lines;
    private static short kcs;
    private byte style = 0x00;

    static {
        ImageLoader.load("/main.av");
        kcs = 8;
        corners[0] = SpriteSheet.load("c", kcs, kcs);
        corners[1] = SpriteSheet.load("cB", kcs, kcs);
        images[0] = ImageLoader.getImage("ar");
        images[1] = ImageLoader.getImage("ara");
        ImageLoader.dispose();
    }

    public SpeechBubble() {
    }

    public SpeechBubble(int i, String s, byte s2) {
        style = (byte) 0;
        show(i, s);
    }

    public final void setPosition(int ix, int iy) {
        x = ix;
        y = iy;
    }

    /**
     * Returns true once the countdown is at zero, which includes a bubble that show() never gave a
     * time.
     */
    public final boolean update() {
        if (timer > 0) {
            timer--;
        }
        if (timer == 0) {
            return true;
        } else if (GameDisplay.currentScreen instanceof GameTable) {
            if (y - height < 0) {
                y = height + 10;
            }
            if (x - 30 < 0) {
                x = 30 + 2;
            }
            if (x + 30 > GameDisplay.width) {
                x = (GameDisplay.width - 40);
            }
        }
        return false;
    }

    public final void show(int ix, String is) {
        width = (80 * Config.scale);
        lines = GameDisplay.font.wrapText(is, width - 25);
        height = GameDisplay.font.lineHeight() * lines.length + 4 + 4;
        // The box is at least two corners tall, which is 16 px.
        if (height < kcs << 1) {
            height = kcs << 1;
        }
        if (lines.length == 1) {
            width = 20 + GameDisplay.font.textWidth(lines[0]);
        }
        if (width < 30 * Config.scale) {
            width = 30 * Config.scale;
        }
        timer = ix;
    }

    public final void draw(Graphics g) {
        int j = Config.scale;
        // On the game table while a round is running, coordinates are used without scaling.
        if (GameDisplay.currentScreen == GameTable.instance && (GameTable.started || GameTable.roundActive)) {
            j = 1;
        }
        int ix = x * j - width / 2;
        int iy = y * j - height;
        int a = width;
        int b = height;
        int fi = (int) style == 1 ? 0xfff1cc : 0xffffff;
        int l = (int) style == 1 ? 0xe43a00 : 0x000001;
        int c = (int) style;
        // Frames 0, 1, 3 and 2 go to the top-left, top-right, bottom-left and bottom-right
        // corners. The fills then cover the gaps, and the one-pixel lines outline the straight
        // edges.
        corners[c].drawFrame(0, ix, iy, Sprite.TRANS_NONE, g);
        corners[c].drawFrame(1, ix + a - kcs, iy, Sprite.TRANS_NONE, g);
        corners[c].drawFrame(3, ix, iy + b - kcs, Sprite.TRANS_NONE, g);
        corners[c].drawFrame(2, ix + a - kcs, iy + b - kcs, Sprite.TRANS_NONE, g);
        g.setColor(fi);
        g.fillRect(ix + kcs, iy, a - (kcs << 1), kcs);
        g.fillRect(ix + kcs, iy + b - kcs, a - (kcs << 1), kcs - 1);
        g.fillRect(ix, iy + kcs, a, b - (kcs << 1));
        g.setColor(l);
        g.fillRect(ix + kcs, iy, a - (kcs << 1), 1);
        g.fillRect(ix + kcs, iy + b - 1, a - (kcs << 1), 1);
        g.fillRect(ix, iy + kcs, 1, b - (kcs << 1));
        g.fillRect(ix + a - 1, iy + kcs, 1, b - (kcs << 1));
        g.drawImage(images[style], x * j, y * j - 1, Graphics.HCENTER | Graphics.TOP);
        // The x term reduces to the bubble's center. Each row is offset so the whole text block is
        // centered on the box's middle.
        for (int i = 0; i < lines.length; i++) {
            GameDisplay.font.drawText(g, lines[i], x * j - width / 2 + width / 2, y * j - height / 2 + i * GameDisplay.font.lineHeight() - lines.length * GameDisplay.font.lineHeight() / 2, 2);
        }
    }
}
