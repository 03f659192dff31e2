/*
 * Left-button action for the chat bar: it passes the current text to the callback given to open(),
 * then clears the field and ends input mode.
 */
package Rendaza;

final class SendListener implements Callback {

    private ChatPanel chatPanel;

    SendListener(ChatPanel chatPanel) {
        this.chatPanel = chatPanel;
    }

    public final void run() {
        long now = System.currentTimeMillis();
        // Presses within 2000 ms of the last send are dropped. The timestamp advances only when a
        // callback actually received the text.
        if (now - chatPanel.lastSendTime < 2000L) {
            return;
        }
        if (chatPanel.listener != null) {
            chatPanel.listener.accept(chatPanel.inputField.getText());
            chatPanel.inputField.setText("");
            ChatPanel.inputActive = false;
            chatPanel.inputField.setActive(true);
            chatPanel.lastSendTime = now;
        }
    }
}
