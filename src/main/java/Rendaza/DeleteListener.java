/*
 * Center-button action for the chat bar: it removes one character and, once the text is empty,
 * ends input mode the same way closing does.
 */
package Rendaza;

final class DeleteListener implements Callback {

    private ChatPanel chatPanel;

    DeleteListener(ChatPanel chatPanel) {
        this.chatPanel = chatPanel;
    }

    public final void run() {
        chatPanel.inputField.deleteChar();
        if (chatPanel.inputField.getText().equals("")) {
            ChatPanel.inputActive = false;
            chatPanel.inputField.setActive(true);
        }
    }
}
