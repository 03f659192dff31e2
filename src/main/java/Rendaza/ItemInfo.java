/*
 * Plain mutable record of one item's kind, price, rank, slot, label and its visible and enabled
 * flags.
 */
package Rendaza;

public final class ItemInfo
{

    public ItemInfo()
    {
    }

    public byte kind;
    public int price;
    public byte rank;
    public boolean visible;
    public byte slot;
    public String label;
    public boolean enabled;
}
