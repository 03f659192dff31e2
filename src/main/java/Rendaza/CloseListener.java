/*
 * Right-button action for the chat bar: it empties the text, ends input mode and makes the field
 * active again.
 */
package Rendaza;

final class CloseListener implements Callback {

    private ChatPanel chatPanel;

    CloseListener(ChatPanel chatPanel) {
        this.chatPanel = chatPanel;
    }

    public final void run() {
        chatPanel.inputField.setText("");
        ChatPanel.inputActive = false;
        chatPanel.inputField.setActive(true);
    }
}
