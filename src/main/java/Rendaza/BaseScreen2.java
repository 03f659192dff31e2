/*
 * An empty abstract subclass of Config, extended by MessageScreen.
 */
package Rendaza;

public abstract class BaseScreen2 extends Config
{
}
