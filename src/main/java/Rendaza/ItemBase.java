/*
 * Subclass of Seat that adds no members; MenuItem builds on it.
 */
package Rendaza;

public class ItemBase extends Seat {
}
