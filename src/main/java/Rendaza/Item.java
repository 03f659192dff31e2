package Rendaza;

import javax.microedition.lcdui.Graphics;

/**
 * An avatar item: its id, name, type (10 pants, 20 shirt, 30 face, 50 hair), draw category and
 * gender (0 for both).
 */
public class Item
{
    public short id;
    public String name;
    public byte type;
    public byte category;
    public byte gender;
    /**
     * AvatarImages.init sets it equal to id.
     */
    public short pieceId;

    /**
     * The base item draws nothing.
     */
    public void draw(Graphics graphics, int frame, int x, int y, int facing)
    {
    }
}
