/*
 * Edits a single line of text held in a StringBuffer, with cursorPos as the insertion index. Keys
 * reach it through handleKey, and update(int) simply forwards to it. update() advances a blink
 * counter that paint uses to flash the cursor. The field is also its own Callback, so its button
 * deletes one character. setFocused, setActive and hide all set the same focus flag, which here
 * only changes the frame colour and whether the cursor shows.
 */
package Rendaza;

import javax.microedition.lcdui.Graphics;

import Rendaza.main.GameDisplay;

/**
 * One-line text entry: typed characters are inserted at the cursor, -8 deletes before it, Left and
 * Right (-3, -4) move it, a password field shows stars. Input type 1 takes digits only, 2 is a
 * password, others take any text.
 */
public final class InputField implements Callback
{
    public static GameDisplay canvas;
    public int x;
    public int y;
    public int width = 100;
    public int height = 18;
    public int cursorPos = 0;
    public boolean editable = true;
    public boolean showFrame = true;
    public final InputField component = this;
    /**
     * The button's action is this object, so pressing it runs run() and deletes before the cursor.
     */
    public final Button command = new Button("X\u00f3a", this);
    private StringBuffer text = new StringBuffer();
    private boolean focused;
    private int inputType = 3;
    /**
     * Checked before each insertion; a full field ignores further characters.
     */
    private int maxLength = 30;
    /**
     * Counts update() calls; the cursor shows while blink % 10 < 5, five frames on and five off.
     */
    private int blink;

    public void setText(String value)
    {
        text = new StringBuffer(value == null ? "" : value);
        // After setText the cursor sits at the end, ready to append.
        cursorPos = text.length();
    }

    public String getText()
    {
        return text.toString();
    }

    public void setFocused(boolean focused)
    {
        this.focused = focused;
    }

    public boolean isFocused()
    {
        return focused;
    }

    public void setActive(boolean active)
    {
        focused = active;
    }

    public void hide()
    {
        focused = false;
    }

    public void setInputType(int type)
    {
        inputType = type;
    }

    public void setMaxLength(int length)
    {
        maxLength = length;
    }

    public void deleteChar()
    {
        if (cursorPos > 0)
        {
            // Decrement first, then delete: in "abcd" with the cursor at 3, 'c' goes and the
            // cursor becomes 2. At 0 nothing happens.
            text.deleteCharAt(--cursorPos);
        }
    }

    /**
     * The right soft key of a focused field deletes one character.
     */
    public void run()
    {
        deleteChar();
    }

    public void handleKey(int key)
    {
        if (key == -8)
        {
            deleteChar();
        }
        else if (key == -3 || key == -4)
        {
            // Clamped to 0..length, so Left at the start and Right at the end do nothing.
            cursorPos = Math.max(0, Math.min(text.length(), cursorPos + (key == -3 ? -1 : 1)));
        }
        else if (key >= 32 && text.length() < maxLength && (inputType != 1 || (key >= '0' && key <= '9')))
        {
            // Brings a cursor past the end back to the end before inserting.
            if (cursorPos > text.length())
                cursorPos = text.length();
            text.insert(cursorPos++, (char) key);
        }
    }

    public void update(int key)
    {
        handleKey(key);
    }

    public void update()
    {
        blink++;
    }

    public void paint(Graphics g)
    {
        if (showFrame)
        {
            g.setColor(0xffffff);
            g.fillRect(x, y, width, height);
            g.setColor(focused ? 0xe43a00 : 0x808080);
            g.drawRect(x, y, width - 1, height - 1);
        }
        String shown = getText();
        // A star per character keeps the shown width in step with the real text, so the cursor
        // position still matches.
        if (inputType == 2)
        {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < shown.length(); i++)
                stars.append('*');
            shown = stars.toString();
        }
        // Vertically centred: height 18 with lineHeight 12 gives top = y + 3.
        int top = y + (height - GameDisplay.font.lineHeight()) / 2;
        GameDisplay.font.drawText(g, shown, x + 3, top, 0);
        if (focused && blink % 10 < 5)
        {
            // The cursor x is the width of the shown text before cursorPos, starred for passwords.
            int cursorX = x + 3 + GameDisplay.font.textWidth(shown.substring(0, Math.min(cursorPos, shown.length())));
            g.setColor(0);
            g.drawLine(cursorX, top, cursorX, top + GameDisplay.font.lineHeight() - 1);
        }
    }
}
