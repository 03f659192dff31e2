package Rendaza;

import javax.microedition.lcdui.Graphics;

import Rendaza.main.GameDisplay;

/**
 * Base of every screen and popup: the three soft-key commands, their keys and their painting.
 */
public abstract class Config
{
    /**
     * AvatarImages.draw multiplies its region coordinates by this.
     */
    public static int scale = 1;
    public static int margin = 4;
    public static int topOffset = 0;

    public Button leftCommand;
    public Button centerCommand;
    public Button rightCommand;
    public boolean selectionHidden = false;
    public boolean handled = false;
    public InputField focusedComponent;

    /**
     * Per-frame input; the soft keys run their commands here.
     */
    public void update()
    {
        updateButtons();
    }

    /**
     * -6 is the left soft key, -7 the right one and -5 the select key, which takes the left
     * command where there is no centre one.
     */
    public void updateButtons()
    {
        int key = GameDisplay.softKey;
        // With no centre command, the select key runs the left one.
        Button command = key == -6 ? leftCommand : key == -7 ? rightCommand : key == -5 ? (centerCommand != null ? centerCommand : leftCommand) : null;
        if (command != null && command.action != null)
        {
            // The key is cleared before the action runs. The press is not handled again next
            // frame, and a key the action sets itself is kept.
            GameDisplay.softKey = 0;
            command.action.run();
        }
    }

    public void onKeyPressed(int keyCode)
    {
    }

    public void paint(Graphics g)
    {
        paintButtons(g);
    }

    public void paintButtons(Graphics g)
    {
        GameDisplay.painter.drawButtons(g, leftCommand, centerCommand, rightCommand);
    }

    public void hide()
    {
        handled = false;
    }
}
