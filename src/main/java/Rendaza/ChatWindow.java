package Rendaza;

import java.util.Vector;

/**
 * One tab of the messages screen: its title, the player id it talks with, its lines, and its two
 * soft keys; chat tabs take typed text.
 */
public final class ChatWindow
{
    public String title;
    /**
     * The events tab uses 0. findWindow matches tabs by this id.
     */
    public int id;
    public Vector lines = new Vector();
    /**
     * Marks unread lines, shown as '*' in the tab bar. It is cleared when the tab becomes current.
     */
    public boolean isNew;
    public Button leftCommand;
    public Button rightCommand;
    /**
     * Only chat tabs open the chat input and send typed text.
     */
    public boolean chat;

    public ChatWindow(String title, int id, Button leftCommand, Button rightCommand, boolean chat)
    {
        this.title = title;
        this.id = id;
        this.leftCommand = leftCommand;
        this.rightCommand = rightCommand;
        this.chat = chat;
    }

    public void addLine(String line)
    {
        lines.addElement(line);
    }
}
