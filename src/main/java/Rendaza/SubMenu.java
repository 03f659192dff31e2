/*
 * Subclass of Item that adds no members of its own.
 */
package Rendaza;

public final class SubMenu extends Item {
}
