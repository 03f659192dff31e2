package Rendaza;

/**
 * A position on screen.
 */
public class Seat
{
    /**
     * Where the seat sits on screen.
     */
    public int x;
    public int y;
}
