/*
 * Cuts one image into frames stacked vertically, each frameWidth by frameHeight starting at source
 * x 0, and draws a chosen frame with a transform.
 */
package Rendaza;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
    public int frameWidth;

    public int frameHeight;

    private int frameCount;

    private Image image;

    public SpriteSheet(Image image, int frameWidth, int frameHeight)
    {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Frames are counted by rounding down; a frameHeight of 0 throws ArithmeticException.
        frameCount = image.getHeight() / frameHeight;
    }

    public static SpriteSheet load(String path, int frameWidth, int frameHeight)
    {
        return new SpriteSheet(ImageLoader.getImage(path), frameWidth, frameHeight);
    }

    /**
     * Frames outside 0..frameCount-1 draw nothing; a 64-pixel-high image with frameHeight 16 has
     * frames 0 to 3.
     */
    public final void drawFrameTransformed(int frame, int x, int y, int transform, int anchor, Graphics graphics)
    {
        if (frame < 0 || frame >= frameCount)
        {
            return;
        }
        graphics.drawRegion(image, 0, frame * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
    }

    /**
     * Unlike drawFrameTransformed, this checks no range and always uses anchor 0.
     */
    public final void drawFrame(int frame, int x, int y, int transform, Graphics graphics)
    {
        graphics.drawRegion(image, 0, frame * frameHeight, frameWidth, frameHeight, transform, x, y, 0);
    }
}
