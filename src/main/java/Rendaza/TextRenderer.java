/*
 * Text operations the screens use through GameDisplay.font: drawing with alignment, measuring,
 * wrapping, splitting and line height.
 */
package Rendaza;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public interface TextRenderer {

    public void drawText(Graphics g, String text, int x, int y, int align);

    public int textWidth(String text);

    /**
     * MessageDialog calls this with dialogWidth minus 20 to fit its message.
     */
    public String[] wrapText(String text, int maxWidth);

    public Vector wrapTextToVector(String text, int maxWidth);

    public String formatText(String text, String replace1, String replace2);

    public String[] splitText(String text, String delimiter);

    public int lineHeight();

    public String trimText(String text);
}
