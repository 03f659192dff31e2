package Rendaza;

import java.util.Vector;

/**
 * One tab of the messages screen: its title, the player id it talks with, its lines, and its two
 * soft keys; chat tabs take typed text.
 */
public final class ChatWindow
{
    public String title;
    public int id;
    public Vector lines = new Vector();
    public boolean isNew;
    public Button command;
    public Button style;
    public boolean chat;

    public ChatWindow(String title, int id, Button command, Button style, boolean chat)
    {
        this.title = title;
        this.id = id;
        this.command = command;
        this.style = style;
        this.chat = chat;
    }

    public void addLine(String line)
    {
        lines.addElement(line);
    }
}
