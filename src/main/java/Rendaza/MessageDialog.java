/*
 * Popup that draws a wrapped message above one frameless input panel, just above the soft-key bar.
 * show clears the panel, wraps the text and sets Close and OK commands. update and onKeyPressed
 * feed the panel, and its command becomes the right soft key.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

import javax.microedition.lcdui.Graphics;

public final class MessageDialog extends PopupBase {

    private String[] lines;
    public InputField panel;
    private Callback okListener;
    private Callback closeListener;
    private int dialogWidth = 110 * scale;
    private int dialogHeight = 70 * scale;

    public MessageDialog() {
        panel = new InputField();
        panel.showFrame = false;
        panel.width = dialogWidth - 10;
        layoutPanel();
        panel.setFocused(true);
    }

    public final void layoutPanel() {
        panel.x = GameDisplay.centerX - panel.width / 2;
        // This simplifies to softKeys[0].y - 5 - panel.height - 8, which places the panel at the
        // dialog's bottom.
        panel.y = GameDisplay.height - (GameDisplay.height - GameDisplay.softKeys[0].y + 5) - panel.height - 8;
    }

    public final void show(String message, Callback action, int inputMode) {
        panel.setText("");
        panel.setInputType(inputMode);
        int i = dialogWidth - 20;
        // The wrap width leaves 10 px inside each side of the dialog.
        this.lines = GameDisplay.font.wrapText(message, i);
        okListener = action;
        // Close only clears the waiting state; OK runs the action the caller passed in.
        closeListener = new CloseDialogAction(this);
        leftCommand = new Button("Đóng", this.closeListener);
        centerCommand = new Button("OK", this.okListener);
    }

    public final void paint(Graphics g) {
        GameDisplay.painter.drawFrame(g, GameDisplay.centerX - dialogWidth / 2,
                GameDisplay.height - dialogHeight - (GameDisplay.height - GameDisplay.softKeys[0].y + 5),
                dialogWidth, dialogHeight, 0);
        int y = GameDisplay.height - dialogHeight - (GameDisplay.height - GameDisplay.softKeys[0].y + 5)
                + (dialogHeight - panel.height - 8) / 2;
        // Centers the lines on y, the middle of the space above the panel. With 3 lines of 12 px,
        // baseY = y - 18, giving lines at y-18, y-6 and y+6.
        int baseY = y - (lines.length >> 1) * GameDisplay.font.lineHeight() - GameDisplay.font.lineHeight() / 2;
        for (int i = 0; i < lines.length; i++) {
            GameDisplay.font.drawText(g, lines[i], GameDisplay.centerX,
                    baseY + i * GameDisplay.font.lineHeight(), 2);
        }
        panel.paint(g);
        super.paint(g);
    }

    public final void onKeyPressed(int i) {
        panel.handleKey(i);
    }

    public final void update() {
        panel.update();
        if (panel.isFocused()) {
            // While focused, the panel's own command becomes the right soft key.
            this.rightCommand = panel.command;
        }
        super.update();
    }
    
}
