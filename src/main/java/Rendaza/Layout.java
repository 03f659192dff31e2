package Rendaza;

/**
 * Plain holder of rectangle edges and size in shorts.
 */
public final class Layout
{
    public short left;

    public short top;

    public short right;

    public short bottom;

    public short width;

    public short height;
}
