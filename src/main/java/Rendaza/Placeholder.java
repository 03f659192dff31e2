/*
 * An empty final class with only a no-argument constructor.
 */
package Rendaza;

public final class Placeholder
{
    public Placeholder()
    {
    }
}
