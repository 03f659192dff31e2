/*
 * When run, passes the byte index given by MessageScreen.setContent to SoundPlayer.handleSelect.
 */
package Rendaza;

final class SelectAction2
    implements Callback
{
    private final byte index;

    SelectAction2(MessageScreen screen, byte index)
    {
        this.index = index;
    }

    public final void run()
    {
        SoundPlayer.getInstance().handleSelect(index);
    }
}
