/*
 * Shared popup that draws its text lines inside a frame near the bottom of the screen; its OK
 * button clears the waiting state and drops the shared instance, so the next getInstance builds a
 * new dialog.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessageDialog2 extends PopupBase {
    // singleton instance
    static MessageDialog2 instance;
    
    // list of message lines
    public Vector lines;
    
    private int lineY = 0;
    
    /**
     * Gets the singleton instance of the message dialog
     */
    public static MessageDialog2 getInstance() {
        if (instance == null)
            instance = new MessageDialog2();
        
        return instance;
    }
    
    public MessageDialog2() {
        leftCommand = new Button("OK", new MessageDialogOkAction(this));
    }
    
    public final void paint(Graphics g) {
        // lines must be set before paint runs. Lines are spaced 20 pixels apart from 107 pixels
        // above the bottom, so a height of 208 puts them at 101 and 121.
        lineY = GameDisplay.height - 110;
        
        GameDisplay.painter.drawFrame(g, 8, GameDisplay.height - 117, GameDisplay.width - 16, 94, 0);
        
        for (int i = 0; i < lines.size(); i++) {
            String line = (String)lines.elementAt(i);
            GameDisplay.font.drawText(g, line, 40, lineY + 3, 0); lineY += 20;
        }
        
        super.paint(g);
    }
}
