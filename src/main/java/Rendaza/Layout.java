package Rendaza;

/**
 * An avatar part's place in its image: the image id, the source x and y, and the size.
 */
public final class Layout
{
    public short left;

    public short imageId;

    public short srcX;

    public short srcY;

    public short width;

    public short height;
}
