/*
 * Holds a Vector of ChatWindow tabs, with the events tab created first, and currentIndex pointing
 * at the tab on show. refresh clamps the index and copies that tab's soft keys onto the screen,
 * where Config.updateButtons runs them. Player messages arrive through addMessage; text typed in
 * ChatPanel comes back through accept and is sent as a private chat. update switches tabs with
 * wrap-around, and paint shows the tab strip as the panel title and the newest lines that fit.
 */
package Rendaza;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

/**
 * The messages screen: one tab per chat or request, Left and Right switch tabs; the first tab
 * holds the notices. Its Đóng goes back to the screen it was opened over (returnScreen).
 */
public final class Scheduler extends BaseScreen implements StringCallback, Callback
{
    /**
     * Created on first getInstance; the constructor resets eventsTab each time it runs.
     */
    private static Scheduler instance;
    /**
     * Its right button is reused by every chat tab, so all tabs share one close action.
     */
    public static ChatWindow eventsTab;
    public static BaseScreen returnScreen;
    public Vector list = new Vector();
    public int currentIndex;

    public static Scheduler getInstance()
    {
        if (instance == null)
            instance = new Scheduler();
        return instance;
    }

    public Scheduler()
    {
        eventsTab = new ChatWindow("S\u1ef1 ki\u1ec7n", 0, null, new Button("\u0110\u00f3ng", this), false);
        list.addElement(eventsTab);
    }

    public void open(BaseScreen back)
    {
        // Opening over itself keeps the earlier return screen, so Đóng cannot lead back to the
        // messages screen.
        if (back != this)
            returnScreen = back;
        unreadCount = 0;
        refresh();
        onEnter();
    }

    /**
     * Đóng: back to the screen the messages were opened over.
     */
    public void run()
    {
        // Chat input is switched off before leaving so it does not stay active on the next screen.
        ChatPanel.inputActive = false;
        if (returnScreen != null)
            returnScreen.onEnter();
        else
            GameListScreen.getInstance().onEnter();
    }

    public void addWindow(ChatWindow window)
    {
        list.addElement(window);
        refresh();
    }

    public ChatWindow getDialog(int index)
    {
        return (ChatWindow) list.elementAt(index);
    }

    public void removeDialog(ChatWindow window)
    {
        list.removeElement(window);
        refresh();
    }

    public ChatWindow findWindow(int id)
    {
        for (int i = 0; i < list.size(); i++)
        {
            // The events tab has id 0, so findWindow(0) returns it.
            if (getDialog(i).id == id)
                return getDialog(i);
        }
        return null;
    }

    /**
     * A message from a player goes to the tab of that player, opened when there is none.
     */
    public void addMessage(int senderId, String senderName, String text)
    {
        ChatWindow window = findWindow(senderId);
        if (window == null)
        {
            // A new tab gets a Chat key bound to this screen and the events tab's shared close
            // key.
            window = new ChatWindow(senderName, senderId, new Button("Chat", new ChatAction(this)), eventsTab.rightCommand, true);
            addWindow(window);
        }
        window.addLine(senderName + ": " + text);
        // The flag shows as '*' in the tab strip until refresh selects the tab.
        window.isNew = true;
    }

    public void refresh()
    {
        // Clamps after removals: with 3 tabs, an index of 5 becomes 2.
        if (currentIndex >= list.size())
            currentIndex = list.size() - 1;
        if (currentIndex < 0)
            currentIndex = 0;
        ChatWindow window = getDialog(currentIndex);
        window.isNew = false;
        // The screen's soft keys are replaced by the tab's, so a change of tab also changes the
        // commands.
        leftCommand = window.leftCommand;
        rightCommand = window.rightCommand;
    }

    public void accept(String text)
    {
        ChatWindow window = getDialog(currentIndex);
        // Blank text and non-chat tabs send nothing; sent text is echoed locally under the
        // player's own name.
        if (text.trim().equals("") || !window.chat)
            return;
        SoundPlayer.getInstance().sendPrivateChat(window.id, text);
        window.addLine(GameMidlet.player.name + ": " + text);
    }

    public void onKeyPressed(int key)
    {
        // On a chat tab any key opens ChatPanel with this screen as the receiver; on the events
        // tab keys do nothing.
        if (getDialog(currentIndex).chat)
            ChatPanel.getInstance().open(key, this);
    }

    public void update()
    {
        if (GameDisplay.isKeyPressed(4) || GameDisplay.isKeyPressed(6))
        {
            // Key 4 moves left and key 6 right; left from the first tab wraps to the last, right
            // from the last wraps to the first.
            currentIndex += GameDisplay.isKeyPressed(4) ? -1 : 1;
            if (currentIndex < 0)
                currentIndex = list.size() - 1;
            if (currentIndex >= list.size())
                currentIndex = 0;
            refresh();
        }
        // Runs after the switch, so the soft keys act on the newly selected tab.
        super.update();
    }

    public void tick()
    {
    }

    public void paint(Graphics g)
    {
        GameDisplay.painter.drawBackground(g);
        ChatWindow window = getDialog(currentIndex);
        int lineHeight = GameDisplay.font.lineHeight();
        StringBuffer tabs = new StringBuffer();
        for (int i = 0; i < list.size(); i++)
        {
            ChatWindow tab = getDialog(i);
            // Tabs A (current) and B (new) give "[A] B* ".
            tabs.append(i == currentIndex ? "[" : " ").append(tab.title).append(tab.isNew ? "*" : "").append(i == currentIndex ? "]" : " ");
        }
        GameDisplay.painter.drawTitledPanel(g, 2, 2, GameDisplay.height - 4, GameDisplay.width - 4, 0, 0, 0, 0, lineHeight + 4, 1, 1, null, null, tabs.toString());
        Vector shown = new Vector();
        for (int i = 0; i < window.lines.size(); i++)
        {
            Vector wrapped = GameDisplay.font.wrapTextToVector((String) window.lines.elementAt(i), GameDisplay.width - 16);
            for (int j = 0; j < wrapped.size(); j++)
                shown.addElement(wrapped.elementAt(j));
        }
        // With height 200 and lineHeight 16, rows is (200 - 16 - 16) / 16 = 10; with 14 wrapped
        // lines, first is 4, so the last 10 lines are shown.
        int rows = (GameDisplay.height - lineHeight - 16) / lineHeight;
        int first = shown.size() > rows ? shown.size() - rows : 0;
        for (int i = first; i < shown.size(); i++)
            GameDisplay.font.drawText(g, (String) shown.elementAt(i), 8, lineHeight + 10 + (i - first) * lineHeight, 0);
        super.paint(g);
    }
}
