/*
 * Holds one shared chat input bar with three soft buttons: the right one clears and closes, the
 * left one sends, and the center one deletes a character. open() feeds the first key into the
 * field and turns input on only when that key produced text, storing the callback at the same
 * moment. update() then forwards further keys while input is on. The input flag is static and
 * shared with the three listener classes, which turn it off whenever the field ends up empty.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

import javax.microedition.lcdui.Graphics;

public final class ChatPanel extends Config {

    public static ChatPanel instance;
    public InputField inputField;
    public static boolean inputActive = false;
    public StringCallback listener;
    long lastSendTime;

    protected ChatPanel() {
        rightCommand = new Button("\u0110\u00f3ng", new CloseListener(this));
        leftCommand = new Button("Chat", new SendListener(this));
        centerCommand = new Button("X\u00f3a", new DeleteListener(this));
        inputField = new InputField();
        inputField.editable = false;
        inputField.setActive(true);
        // layout() sets the field's width, and the centering on the next line depends on that new
        // width.
        layout();
        inputField.x = (GameDisplay.width - inputField.width) / 2;
        inputField.setMaxLength(40);
    }

    public final void layout() {
        inputField.y = GameDisplay.height - BaseScreen.fallbackSize - inputField.height - 5 - GameDisplay.softkeyHeight / 2;
        inputField.width = GameDisplay.width - 10;
    }

    public final void update(int keyCode) {
        if (inputActive) {
            inputField.update(keyCode);
        }
        // When deleting the last character empties the field, input mode ends and update() stops
        // forwarding keys.
        if (inputField.getText().equals("")) {
            inputActive = false;
        }
    }

    public static ChatPanel getInstance() {
        if (instance == null) {
            return instance = new ChatPanel();
        }
        return instance;
    }

    public final void open(int keyCode, StringCallback callback) {
        // Keys are ignored while any dialog is showing.
        if (GameDisplay.currentDialog != null) {
            return;
        }
        inputField.update(keyCode);
        if (!inputField.getText().equals("")) {
            listener = callback;
            inputActive = true;
        }
    }

    public final void hide() {
        inputField.hide();
        super.hide();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        inputField.paint(g);
    }
}
