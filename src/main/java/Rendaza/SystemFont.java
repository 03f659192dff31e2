/*
 * Draws and measures text with one system font in a fixed colour, and breaks text into lines by
 * measuring candidate lines with that same font. splitText underlies both the wrapping and
 * formatText, and all of them need non-null text.
 */
package Rendaza;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * TextRenderer on the host's Font, in one colour. Align 0 is left, 1 right, 2 centred.
 */
public final class SystemFont implements TextRenderer
{
    private final Font font;
    private final int color;

    public SystemFont(int style, int size, int color)
    {
        font = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    public void drawText(Graphics g, String text, int x, int y, int align)
    {
        if (text == null)
            return;
        g.setFont(font);
        g.setColor(color);
        // TOP anchors the text by its top edge, so y is the top of the line, not the baseline.
        g.drawString(text, x, y, Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT));
    }

    public int textWidth(String text)
    {
        return text == null ? 0 : font.stringWidth(text);
    }

    public String[] wrapText(String text, int maxWidth)
    {
        Vector lines = wrapTextToVector(text, maxWidth);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Breaks at new lines, and between words where a line grows wider than maxWidth.
     */
    public Vector wrapTextToVector(String text, int maxWidth)
    {
        Vector lines = new Vector();
        String[] paragraphs = splitText(text, "\n");
        for (int i = 0; i < paragraphs.length; i++)
        {
            String[] words = splitText(paragraphs[i], " ");
            StringBuffer line = new StringBuffer();
            for (int j = 0; j < words.length; j++)
            {
                // The candidate line is measured whole; a word that would push it past maxWidth
                // starts the next line instead.
                String tried = line.length() == 0 ? words[j] : line + " " + words[j];
                // An empty line always takes the word, so a word wider than maxWidth still gets a
                // line of its own, unbroken.
                if (line.length() > 0 && textWidth(tried) > maxWidth)
                {
                    lines.addElement(line.toString());
                    line = new StringBuffer(words[j]);
                }
                else
                {
                    line = new StringBuffer(tried);
                }
            }
            // Each paragraph ends with its own line, so a blank paragraph gives an empty string.
            lines.addElement(line.toString());
        }
        return lines;
    }

    public String formatText(String text, String replace1, String replace2)
    {
        // Swaps every replace1 for replace2: "a%b%" with "%" and "x" splits into "a", "b", "" and
        // gives "axbx".
        String[] parts = splitText(text, replace1);
        StringBuffer result = new StringBuffer(parts[0]);
        for (int i = 1; i < parts.length; i++)
            result.append(replace2).append(parts[i]);
        return result.toString();
    }

    /**
     * Keeps empty parts, so "a*" gives "a" and "".
     */
    public String[] splitText(String text, String delimiter)
    {
        Vector parts = new Vector();
        int start = 0;
        int index;
        // The delimiter must not be empty: an empty one is found at start each time and start
        // never moves.
        while ((index = text.indexOf(delimiter, start)) != -1)
        {
            parts.addElement(text.substring(start, index));
            start = index + delimiter.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public int lineHeight()
    {
        return font.getHeight();
    }

    public String trimText(String text)
    {
        return text.trim();
    }
}
