package Rendaza;

/**
 * A soft-key or menu command: its label, the callback it runs and an optional icon.
 */
public final class Button
{
    public String label;
    public Callback action;
    /**
     * -1 when the command has no icon.
     */
    public short iconId = -1;

    public Button(String label, Callback action)
    {
        this.label = label;
        this.action = action;
    }
}
