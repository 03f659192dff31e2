/*
 * Runs a popup list of Button items driven by keys or by pointer taps and drags. show sizes,
 * places and resets the list. Each frame, update turns input into selectedIndex and targetScroll,
 * animate eases scrollPos toward targetScroll, and paint draws the rows in view. Choosing a row
 * clears active and runs that Button's action.
 */
package Rendaza;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import Rendaza.main.GameDisplay;

public final class ScrollMenu extends Config
{

    public ScrollMenu()
    {
        count = 0;
        dragStartScroll = 0;
        dragging = false;
        // The left soft button runs the highlighted row and the right one only clears active.
        leftCommand = new Button("Ch\u1ecdn", new ScrollMenuSelectAction(this));
        rightCommand = new Button("\u0110\u00f3ng", new ScrollMenuCloseAction(this));
    }

    /**
     * An out-of-range index, even one past the end, falls back to row 0 and not to the last row.
     */
    private void clampIndex()
    {
        if(selectedIndex < 0)
            selectedIndex = 0;
        if(selectedIndex >= count)
            selectedIndex = 0;
    }

    public final void show(Vector vector, int i)
    {
        // An empty vector leaves the menu and its previous items untouched.
        if(vector.size() == 0)
            return;
        // Icons are cleared on every call, so iconIds must be assigned after show.
        iconIds = null;
        slideOffset = GameDisplay.height;
        topIndex = 0;
        items = vector;
        count = items.size();
        height = 0;
        width = 0;
        for(int k = 0; k < count; k++)
        {
            Button menuitem = (Button)items.elementAt(k);
            int j;
            // Width is the widest label plus 20, then held between a third of the screen and the
            // screen width minus 4.
            if((j = GameDisplay.font.textWidth(menuitem.label) + 20) > width)
                width = j;
            height += BaseScreen.rowHeight;
        }

        if(width < GameDisplay.width / 3)
            width = GameDisplay.width / 3;
        if(width > GameDisplay.width - 4)
            width = GameDisplay.width - 4;
        height += 4;
        // Mode 0 pins the box to the left, 1 pins it to the right, and any other value centers it.
        if(i == 0)
            left = 2 * (GameDisplay.quality != 0 ? 2 : 1);
        else
        if(i == 1)
            left = (GameDisplay.width - width) - 2;
        else
            left = (GameDisplay.width >> 1) - (width >> 1);
        // At most five rows show: with rowHeight 20 and 8 items, height drops from 164 to 104 and
        // maxScroll becomes 60.
        if(count > 5)
            height = BaseScreen.rowHeight * 5 + 4;
        listMinY = (GameDisplay.height - height) - 25;
        listY = GameDisplay.height - BaseScreen.rowHeight;
        active = true;
        selectedIndex = 0;
        maxScroll = (count - 5) * BaseScreen.rowHeight;
        if(maxScroll < 0)
            maxScroll = 0;
        targetScroll = 0;
        scrollPos = 0;
        pendingItem = null;
        if(GameDisplay.dirty)
            GameDisplay.refresh();
        pendingAction = null;
    }

    private void selectCurrent()
    {
        // active is cleared before the action runs, so an action that calls show again leaves the
        // menu active.
        active = false;
        ((Button)items.elementAt(selectedIndex)).action.run();
    }

    public final void update()
    {
        boolean flag = false;
        // Keys 2 or 4 step back and 8 or 6 step forward, wrapping at either end.
        if(GameDisplay.isKeyPressed(2) || GameDisplay.isKeyPressed(4))
        {
            flag = true;
            selectedIndex--;
            if(selectedIndex < 0)
                selectedIndex = count - 1;
            selectionHidden = false;
        } else
        if(GameDisplay.isKeyPressed(8) || GameDisplay.isKeyPressed(6))
        {
            flag = true;
            selectedIndex++;
            if(selectedIndex > count - 1)
                selectedIndex = 0;
            selectionHidden = false;
        }
        // A press inside the padded box starts a drag and records the current scroll and the time
        // in 10 ms ticks.
        if(GameDisplay.pointerPressed && GameDisplay.isPointerIn(left - 2, listY - 7, width + 4, height + 15))
        {
            handled = true;
            GameDisplay.pointerPressed = false;
            dragStartScroll = scrollPos;
            dragging = true;
            dragStartTime = System.currentTimeMillis() / 10L;
        }
        if(dragging)
        {
            int i = GameDisplay.pointerY - GameDisplay.pressY;
            if(GameDisplay.pointerDragged)
            {
                // Movement under 20 * scale counts as a tap. The handled row comes from the press
                // point plus the current scroll, divided by the row height.
                if(Math.abs(i) < 20 * scale)
                {
                    int l = listY;
                    selectedIndex = (targetScroll + GameDisplay.pressY - l) / BaseScreen.rowHeight;
                    clampIndex();
                }
                // A move past the threshold hides the highlight, and a still press held 100 to 200
                // ms shows it again.
                if(GameUtil.abs(i) >= 20 * scale)
                {
                    selectionHidden = true;
                } else
                if((System.currentTimeMillis() / 10L - dragStartTime > 10L) && System.currentTimeMillis() / 10L - dragStartTime < 20L)
                    selectionHidden = false;
                // The target moves against the finger, with 15 pixels of overscroll allowed.
                // scrollPos copies it except at the upper clamp, where animate closes the gap.
                targetScroll = dragStartScroll - i;
                if(targetScroll < -15)
                    targetScroll = -15;
                if(targetScroll > maxScroll + 15)
                    targetScroll = maxScroll + 15;
                else
                    scrollPos = targetScroll;
            }
            // A short release inside the box is a tap that runs the pressed row: targetScroll 40,
            // a press 50 px below listY and rowHeight 20 give row 4.
            if(GameDisplay.pointerReleased && GameDisplay.isPointerIn(left - 2, listY - 7, width + 4, height + 15) && Math.abs(i) < 20 * scale)
            {
                if(System.currentTimeMillis() / 10L - dragStartTime <= 10L)
                    selectionHidden = false;
                if(!selectionHidden)
                {
                    int i1 = listY;
                    selectedIndex = (targetScroll + GameDisplay.pressY - i1) / BaseScreen.rowHeight;
                    clampIndex();
                    selectCurrent();
                }
            }
        }
        if(GameDisplay.pointerReleased)
            dragging = false;
        if(flag)
        {
            // Key moves keep the chosen row two rows below the top, so row 4 at rowHeight 20 gives
            // 40, clamped to 0..maxScroll. Wrapping to either end jumps there without easing.
            targetScroll = selectedIndex * BaseScreen.rowHeight - 2 * BaseScreen.rowHeight;
            if(targetScroll > maxScroll)
                targetScroll = maxScroll;
            if(targetScroll < 0)
                targetScroll = 0;
            if(selectedIndex == count - 1 || selectedIndex == 0)
                scrollPos = targetScroll;
        }
        super.updateButtons();
    }

    public final void paint(Graphics g)
    {
        g.translate(0, slideOffset);
        if(count != 0)
        {
            // Undoes all translation, slideOffset included, so the box is placed by left and listY
            // in screen coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            GameDisplay.paintBackground(g);
            GameDisplay.painter.drawBox(g, left - 2, listY - 4, width + 4, height + 6);
            g.setClip(left, listY, width, height);
            g.translate(left + 3, listY + 1);
            g.translate(0, -scrollPos);
            int k = (BaseScreen.rowHeight - GameDisplay.font.lineHeight()) / 2;
            int j = 0;
            for(int i = 0; i < count; i++)
            {
                g.setColor(0);
                if(!selectionHidden && i == selectedIndex)
                    GameDisplay.painter.drawLine(g, j - 1, i * BaseScreen.rowHeight, width - 4, BaseScreen.rowHeight);
                int l = 0;
                // An icon is drawn only when iconIds has a non -1 entry for the row and its image
                // loads. The label then shifts right by the icon's width.
                if(iconIds != null && i < iconIds.length && iconIds[i] != -1 && AvatarImages.getImage(iconIds[i]) != null)
                {
                    l = AvatarImages.getImage(iconIds[i]).getWidth();
                    AvatarImages.draw(g, iconIds[i], 3, i * BaseScreen.rowHeight + k + 1, 0);
                }
                GameDisplay.painter.drawText(g, ((Button)items.elementAt(i)).label, l + 5, i * BaseScreen.rowHeight + k, 0);
            }

        }
        super.paintButtons(g);
    }

    public final void animate()
    {
        // slideOffset halves each frame, from 320 to 160 to 80. A value of -1 would stick because
        // 1 >> 1 is 0, so it is reset.
        if(slideOffset != 0)
            slideOffset += -slideOffset >> 1;
        if(slideOffset == -1)
            slideOffset = 0;
        if(bounceOffset != 0)
        {
            bounceAccel = 0 - bounceOffset << 2;
            bounceVelocity += bounceAccel;
            bounceOffset += bounceVelocity >> 4;
            bounceVelocity &= 0xf;
        }
        // eases scrollPos toward targetScroll using 1/16 fixed-point steps
        if(scrollPos != targetScroll)
        {
            // From scrollPos 0 and target 60 with no velocity, accel is 240 and pos moves 15 with
            // velocity left at 0. Next, accel is 180, pos moves 11 and velocity keeps 4 as a
            // carried fraction.
            scrollAccel = targetScroll - scrollPos << 2;
            scrollVelocity += scrollAccel;
            scrollPos += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
        // listY steps a quarter of the gap but is then set to listMinY anyway, so each call ends
        // with it at listMinY.
        if(listY > listMinY)
        {
            int i = (listY - listMinY) >> 2;
            if(i <= 0)
                i = 1;
            listY -= i;
        }
        listY = listMinY;
        // Once an overscroll has nearly settled, the target snaps to the nearest end, so the list
        // bounces back into range.
        if(Math.abs(targetScroll - scrollPos) < 15 && scrollPos < 0)
            targetScroll = 0;
        if(Math.abs(targetScroll - scrollPos) < 10 && scrollPos > maxScroll)
            targetScroll = maxScroll;
    }

    static void selectFromAction(ScrollMenu scrollmenu)
    {
        scrollmenu.selectCurrent();
    }

    public boolean active;
    private Vector items;
    private int selectedIndex;
    private int topIndex;
    private int left;
    private int listMinY;
    public int width;
    private int height;
    private int listY;
    private int bounceOffset;
    private int bounceVelocity;
    private int bounceAccel;
    private int targetScroll;
    private int scrollPos;
    private int scrollVelocity;
    private int scrollAccel;
    private int maxScroll;
    private int slideOffset;
    private int count;
    private int dragStartScroll;
    private boolean dragging;
    private long dragStartTime;
    private static Button pendingItem;
    public static Callback pendingAction;
    /**
     * Optional icon id per row, cleared by every show, where -1 means no icon.
     */
    public static short iconIds[];
}
