/*
 * Holds a two-element int array created by the constructor.
 */
package Rendaza;

public final class IntPair
{
    public int[] values;

    public IntPair()
    {
        values = new int[2];
    }
}
