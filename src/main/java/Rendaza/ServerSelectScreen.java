/*
 * Singleton screen that downloads the server groups and lets the player pick one server to log
 * into. connect tries GameMidlet.serverListUrls in order and fills the parallel GameMidlet arrays
 * serverNames, serverHosts and serverPorts, where slot 0 of each serverNames row is the group
 * title. selectedIndex picks a group; while it is expanded, subIndex picks a server whose rows are
 * inserted under it. Keys and drags change the selection and scrollPos, and tick eases the drawn
 * offset snapPos toward it.
 */
package Rendaza;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ServerSelectScreen extends BaseScreen
{
    /**
     * Singleton instance
     */
    public static ServerSelectScreen instance;
    
    /**
     * Returns the singleton instance of ServerSelectScreen
     */
    public static ServerSelectScreen getInstance()
    {
        if (instance == null)
        {
            instance = new ServerSelectScreen();
        }
        return instance;
    }
    
    /**
     * Icon drawn beside each server entry
     */
    private Image icon;

    /**
     * Expanded or not
     */
    private boolean expanded = false;

    /**
     * Entry index
     */
    public int selectedIndex;

    /**
     * Target scroll offset in pixels, set by dragging, clampScroll and layoutList; paint uses
     * snapPos, which tick moves toward this value.
     */
    private static int scrollPos;
    
    private static int snapPos;
    private static int velocity;
    private static int delta;
    
    /**
     * Maximum scroll allowed
     */
    private static int maxScroll;
    private static int listWidth, listAreaHeight, listHeight;
    
    /**
     * List upper left corner
     */
    private static int listLeft, listTop;

    public ServerSelectScreen() 
    {
        int[] serverColors = {20858, 3579585, 3579585, 3069911,
            3647690, 5291742, 638706};
        
        // icon drawn beside each server entry
        ImageLoader.load("/effect.av");
        // The icon comes from the /effect.av pack, which is disposed right after the lookup.
        icon = ImageLoader.getImage("tp");
        ImageLoader.dispose();
        
        // menu
        leftCommand = new Button("Chọn", new ServerSelectLoginAction(this));
        centerCommand = new Button("Cập nhật", new ServerSelectUpdateAction(this));
        rightCommand = new Button("Đóng", new ServerSelectCloseAction(this));
    }
    public final void onEnter()
    {
        super.onEnter();

        layoutList();
        
        retryIndex = 0;
    }
    
    // http url connection index for retrying when connection fails
    private int retryIndex = 0;

    /**
     * Fetches the server list, trying each URL in turn
     */
    public final void connect()
    {        
        String s;
        // Each pass shows the waiting message and tries one URL, and a null reply moves on to the
        // next. After the last one fails, a message is shown, retryIndex returns to 0 and the old
        // server arrays are kept.
        while (true)
        {
            GameDisplay.showWaiting("Xin chờ");
            if (retryIndex >= GameMidlet.serverListUrls.length)
            {
                GameDisplay.showMessage("Không thể kết nối, xin kiểm tra lại GPRS/3G/Wifi.");
                retryIndex = 0;
                return;
            }
            s = GameMidlet.httpGet(GameMidlet.serverListUrls[retryIndex]);
            if (s != null)
            {
                break;
            }
            retryIndex++;
        }

        // Text before the first '*' is ignored and each later part is one group. Split on
        // newlines, its first part is the title, the middle parts are name:host:port entries and
        // the last part is skipped: Group, A:h:1x, B:h:2x, end give names {Group, A, B} plus two
        // hosts and two ports. Each group must split into at least two parts, since the host and
        // port arrays are sized parts minus 2.
        String vars[] = GameDisplay.font.splitText(s, "*");
        
        GameMidlet.serverPorts = new int[vars.length - 1][];
        GameMidlet.serverHosts = new String[vars.length - 1][];
        GameMidlet.serverNames = new String[vars.length - 1][];
        
        for (int j = 1; j < vars.length; j++)
        {
            String servers[] = GameDisplay.font.splitText(vars[j], "\n");

            GameMidlet.serverNames[j - 1] = new String[servers.length - 1];
            GameMidlet.serverHosts[j - 1] = new String[servers.length - 2];
            GameMidlet.serverPorts[j - 1] = new int[servers.length - 2];
            
            GameMidlet.serverNames[j - 1][0] = servers[0];
            
            for (int i = 1; i < servers.length - 1; i++)
            {
                String data[] = GameDisplay.font.splitText(servers[i], ":");

                GameMidlet.serverNames[j - 1][i] = data[0];
                GameMidlet.serverHosts[j - 1][i - 1] = data[1];
                // The last character of the port field is cut off before parsing, so 1x gives port
                // 1.
                data[2] = data[2].substring(0, data[2].length() - 1);
                GameMidlet.serverPorts[j - 1][i - 1] = Integer.parseInt(data[2]);
            }
        }
        
        AvatarImages.clear();
        // The old selection may point past the new list: start again from its first group, closed.
        expanded = false;
        selectedIndex = subIndex = 0;
        
        GameDisplay.clearWaiting();
        
        layoutList();
    }
    
    // drag-to-scroll state
    private boolean dragging;
    private int dragStartOffset;

    // time is tracked in units of 10 ms
    private long dragStartTime;

    /**
     * The box fills the screen width and the height above the softkeys, with its top at 14.
     * maxScroll is content minus visible height: 5 groups, rowHeight 20, an open group of 4 names
     * and listHeight 120 give 100 + 80 - 120 = 60, and a negative result becomes 0. Both offsets
     * reset to 0, so every relayout scrolls back to the top.
     */
    public final void layoutList()
    {
        listWidth = GameDisplay.width;
        listAreaHeight = GameDisplay.height - GameDisplay.softkeyHeight;
        
        // base layout
        Emoticons.getInstance().select("Chọn Máy Chủ", listWidth, listAreaHeight, 1);
        Emoticons.getInstance().y = 14;
        // inner list
        listLeft = Emoticons.getInstance().x + 4;
        listTop = Emoticons.getInstance().y + Emoticons.titleHeight + margin;
        listHeight = Emoticons.getInstance().height - (Emoticons.titleHeight + (margin << 1));

        // maximum scroll
        maxScroll = GameMidlet.serverNames.length * rowHeight +
                (expanded
                 ? GameMidlet.serverNames[selectedIndex].length * rowHeight
                 : 0) - listHeight;

        // reset scroll
        snapPos = scrollPos = 0;
        
        if (maxScroll < 0)
            maxScroll = 0;
    }

    public final void tick()
    {
        // Moves snapPos a quarter of the gap per tick: the gap times 4 is added to velocity,
        // snapPos moves by velocity / 16 and the low 4 bits are kept as a remainder. From 0 toward
        // 100, velocity 400 moves snapPos to 25; then 300 moves it 18 to 43, leaving 12.
        if (snapPos != scrollPos) {
            delta = scrollPos - snapPos << 2;
            velocity += delta;
            snapPos += velocity >> 4;
            velocity &= 15;
        }
    }

    /**
     * Wraps the group index: with 5 groups, 5 becomes 0 and -1 becomes 4.
     */
    private void setSelected(int selectI)
    {
        this.selectedIndex = selectI;
        
        if (this.selectedIndex >= GameMidlet.serverNames.length)
            this.selectedIndex = 0;

        if (this.selectedIndex < 0)
            this.selectedIndex = GameMidlet.serverNames.length - 1;
    }
    
    /**
     * Slot 0 is the title, so stepping past either end of the servers returns to 0, and with the
     * flag set the group also closes and the list is relaid. In a group of 3 names, subIndex 2
     * plus 1 reaches 3 and closes it.
     */
    public final void setSubIndex(int value, boolean flag)
    {
        subIndex = value;

        if (subIndex >= GameMidlet.serverNames[selectedIndex].length)
        {
            subIndex = 0;
            if (flag)
            {
                expanded = false;
                layoutList();
            }
                
        }

        if (subIndex <= 0)
        {
            subIndex = 0;
            if (flag)
            {
                expanded = false;
                layoutList();
            }
        }
    }

    public final void update()
    {
        boolean dirty = false;

        // keys 8 and 2 move the selection down and up
        if (GameDisplay.isKeyPressed(8))
        {
            dirty = true;

            if (!expanded)
                setSelected(selectedIndex + 1);
            else
                setSubIndex(subIndex + 1, true);
        }
        else if (GameDisplay.isKeyPressed(2))
        {
            dirty = true;

            if (!expanded)
                setSelected(selectedIndex - 1);
            else
                setSubIndex(subIndex - 1, true);
        }
        
        // pointer pressed inside the list: start dragging
        if (GameDisplay.pointerPressed &&
            GameDisplay.isPointerIn(listLeft, listTop, Emoticons.getInstance().width, listHeight))
        {
            // Clearing pointerPressed consumes the press, so super.update later in this call sees
            // none.
            this.handled = true;

            GameDisplay.pointerPressed = false;
            dragging = true;
            dragStartOffset = snapPos;
            dragStartTime = System.currentTimeMillis() / 10L;
        }
        
        // update scrolling while dragging
        if (dragging)
        {
            int dragDist = GameDisplay.pressY - GameDisplay.pointerY;

            if (GameDisplay.pointerDragged)
            {
                // Row under the pointer in content terms: scrollPos 40, pointer 25 below listTop
                // and rowHeight 20 give (40 + 25) / 20 = 3; when open, that row minus
                // selectedIndex is the server slot. A move of 20 scaled pixels hides the
                // highlight, and a shorter one 100 to 200 ms after the press shows it again.
                int entryIndexMouse = (scrollPos +
                        GameDisplay.pointerY - listTop) / rowHeight;

                
                if (expanded)
                {
                    if (entryIndexMouse - selectedIndex > 0 &&
                        entryIndexMouse - selectedIndex < GameMidlet.serverNames[selectedIndex].length)
                        subIndex = (entryIndexMouse - selectedIndex);
                }
                else if (entryIndexMouse >= 0 && entryIndexMouse < GameMidlet.serverNames.length)
                {
                    selectedIndex = entryIndexMouse;
                }
                
                // a long drag hides the selection highlight
                if (GameUtil.abs(dragDist)
                        >= 20 * scale)
                    selectionHidden = true;
                else if (System.currentTimeMillis() / 10L - dragStartTime > 10L &&
                         System.currentTimeMillis() / 10L - dragStartTime < 20L)
                    selectionHidden = false;
                
                // The offset may overshoot by 15 pixels at either end; past the bottom limit
                // snapPos is not copied this frame, and tick eases it instead.
                scrollPos = dragStartOffset + dragDist;
                
                if (scrollPos < -15)
                    scrollPos = -15;
                
                if (scrollPos > maxScroll + 15)
                    scrollPos = maxScroll + 15;
                else
                    snapPos = scrollPos;
            }
            
            // released inside the list after a short move: pick the entry under the pointer
            if (GameDisplay.pointerReleased &&
                GameDisplay.isPointerIn(listLeft, listTop, Emoticons.getInstance().width, listHeight))
            {
                // A release counts as a tap only if the pointer moved less than 20 scaled pixels;
                // a press of at most 100 ms also shows the highlight again.
                if (Math.abs(dragDist) < 20 * scale)
                {
                    if (System.currentTimeMillis() / 10L - dragStartTime <= 10L)
                        selectionHidden = false;
                    
                    if (!selectionHidden)
                    {
                        int entryIndexMouse;
                        
                        entryIndexMouse = (scrollPos +
                                GameDisplay.pointerY - listTop) / rowHeight;
                        
                        if (expanded)
                        {
                            if (entryIndexMouse - selectedIndex > 0 &&
                                entryIndexMouse - selectedIndex < GameMidlet.serverNames[selectedIndex].length)
                            {
                                // Tapping a server row selects it and runs the left button's
                                // action, which logs in because the group is open and subIndex is
                                // above 0.
                                subIndex = entryIndexMouse - selectedIndex;
                                leftCommand.action.run();
                            }
                            else
                            {
                                if (entryIndexMouse - selectedIndex <= 0)
                                {
                                    // Rows up to the open group's title keep their group numbers,
                                    // so the tapped row becomes the selected group and the list
                                    // closes.
                                    expanded = false;
                                    subIndex = 0;
                                    selectedIndex = entryIndexMouse;
                                    layoutList();
                                    dirty = true;
                                }
                                else if (entryIndexMouse >= (selectedIndex + GameMidlet.serverNames[selectedIndex].length) &&
                                    entryIndexMouse < (GameMidlet.serverNames[selectedIndex].length - 1 + GameMidlet.serverNames.length))
                                {
                                    expanded = false;
                                    subIndex = 0;
                                    // Rows below the open group shift by its length minus 1: with
                                    // group 1 holding 4 names, its servers fill rows 2 to 4, so
                                    // row 5 maps to 5 - 4 + 1 = 2.
                                    selectedIndex = entryIndexMouse - GameMidlet.serverNames[selectedIndex].length + 1;
                                    layoutList();
                                    dirty = true;
                                }
                            }
                        }
                        else
                        {
                            if (entryIndexMouse >= 0 && entryIndexMouse < GameMidlet.serverNames.length)
                            {
                                // In the closed list a tap selects the group and runs the left
                                // action, which opens it with a randomly picked server.
                                selectedIndex = entryIndexMouse;
                                leftCommand.action.run();
                            }
                        }
                    }
                }
            }
        }
        
        if (GameDisplay.pointerReleased) dragging = false;

        if (dirty)
            clampScroll();

        super.update();
    }

    private void clampScroll()
    {
        // Centres the selected row: selectedIndex 3, subIndex 2, rowHeight 20 and listHeight 120
        // give 5 * 20 - 60 = 40, which is then limited to the range 0 to maxScroll.
        scrollPos = (selectedIndex + (expanded ? subIndex : 0)) * rowHeight - listHeight / 2;
        if (scrollPos < 0)
            scrollPos = 0;
        if (scrollPos > maxScroll)
            scrollPos = maxScroll;
    }
        
    public final void paint(final Graphics g)
    {
        GameDisplay.paintBackground(g);
        
        GameDisplay.painter.drawLabeled(g, "CHỌN MÁY CHỦ", "", "");
        
        g.translate(listLeft, listTop);
        
        g.setClip(-2, 0, Emoticons.getInstance().width, Emoticons.getInstance().height - (Emoticons.titleHeight + (margin << 1)));
        g.translate(0, -snapPos);

        if (!selectionHidden)
        {
            g.setColor(14328855);
            // The highlight row is selectedIndex, plus subIndex when open, the same row arithmetic
            // used for taps.
            g.fillRect(-2,
                    selectedIndex * rowHeight +
                    (expanded ? subIndex * rowHeight : 0),
                    Emoticons.getInstance().width - 4 * scale,
                    rowHeight);
        }
        
        // draw server entries
        int dy = (rowHeight - GameDisplay.font.lineHeight()) / 2;
        for (int j = 0; j < GameMidlet.serverNames.length; j++)
        {
            GameDisplay.font.drawText(g, GameMidlet.serverNames[j][0], 24 * scale, dy, 0);
            Emoticons.sprites.drawFrameTransformed(0, 14 * scale, dy + GameDisplay.font.lineHeight() / 2, 5, 3, g);
            dy += rowHeight;

            // The open group gets one extra row per server under its title, which is why the rows
            // below it are offset by its length minus 1.
            if (expanded && selectedIndex == j)
            {
                for (int i = 1; i < GameMidlet.serverNames[j].length; i++)
                {
                    GameDisplay.font.drawText(g, GameMidlet.serverNames[j][i], 36 * scale, dy, 0);
                    g.drawImage(icon, 24 * scale, 
                        dy + GameDisplay.font.lineHeight() / 2,
                        Graphics.VCENTER | Graphics.HCENTER);

                    dy += rowHeight;
                }
            }
        }
        
        super.paint(g);
    }

    static boolean isExpanded(ServerSelectScreen screen)
    {
        return screen.expanded;
    }

    static void setExpanded(ServerSelectScreen screen, boolean expanded)
    {
        screen.expanded = expanded;
    }

    static void updateScroll(ServerSelectScreen screen)
    {
        screen.clampScroll();
    }
}
