package Rendaza;

import javax.microedition.lcdui.Graphics;

import Rendaza.main.GameDisplay;

/**
 * Message box of GameDisplay's notices: wrapped text, with OK (closing, then running the next
 * callback) and Đóng where asked. A notice shown with a menu closes when the menu does.
 */
public final class Notice extends PopupBase implements Callback
{
    public final String text;
    private final String[] lines;
    private final Callback next;
    public final boolean withMenu;

    public Notice(String text, Callback next, boolean ok, boolean cancel, boolean withMenu)
    {
        this.text = text;
        // Wrapped once here, to the screen width less 30.
        lines = GameDisplay.font.wrapText(text, GameDisplay.width - 30);
        this.next = next;
        this.withMenu = withMenu;
        if (ok)
            leftCommand = new Button("OK", this);
        if (cancel)
            rightCommand = new Button("\u0110\u00f3ng", new CloseDialogAction(null));
    }

    public void run()
    {
        // The waiting state is cleared before the next callback, so the callback can show its own.
        GameDisplay.clearWaiting();
        if (next != null)
            next.run();
    }

    public void paint(Graphics g)
    {
        int lineHeight = GameDisplay.font.lineHeight();
        // For example, 3 lines of height 12 give a 52-pixel box.
        int boxHeight = lines.length * lineHeight + 16;
        int top = withMenu ? 10 : GameDisplay.centerY - boxHeight / 2;
        GameDisplay.painter.drawFrame(g, 8, top, GameDisplay.width - 16, boxHeight, 0);
        for (int i = 0; i < lines.length; i++)
            GameDisplay.font.drawText(g, lines[i], GameDisplay.centerX, top + 8 + i * lineHeight, 2);
        super.paint(g);
    }
}
