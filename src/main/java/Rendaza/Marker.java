/*
 * An empty final class with no fields or methods.
 */
package Rendaza;

public final class Marker
{
}
