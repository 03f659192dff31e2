package Rendaza;

import Rendaza.main.GameDisplay;

/**
 * The list under a screen: Up and Down move its row and scroll it into view, a tap picks a row.
 * It tells the current screen the row through setSubIndex, the flag set for a tap on the row
 * already chosen.
 */
public final class Scroller
{
    /**
     * Static, so every Scroller shares one scroll position and range; setup or reset on any of
     * them moves the others too.
     */
    public static int scrollY;
    public static int scrollRange;
    public boolean active;
    private int x;
    private int y;
    private int width;
    private int rowHeight;
    private int viewHeight;
    private int count;
    private int index;

    public final void setup(int x, int y, int itemWidth, int rowHeight, int viewWidth, int contentHeight, int contentWidth, int viewHeight, int count)
    {
        this.x = x;
        this.y = y;
        this.width = viewWidth;
        this.rowHeight = rowHeight;
        this.viewHeight = viewHeight;
        this.count = count;
        // Content shorter than the view gives no scrolling: content 300 and view 200 allow 100,
        // content 150 allows 0.
        scrollRange = contentHeight - viewHeight;
        if (scrollRange < 0)
            scrollRange = 0;
        scrollY = 0;
        index = 0;
        active = true;
    }

    public final void setVisible(boolean visible)
    {
        active = visible;
    }

    public final void reset()
    {
        active = false;
        scrollY = 0;
        index = 0;
    }

    /**
     * Chooses a row and scrolls just enough to show it.
     */
    public final void select(int row)
    {
        // Out-of-range rows are ignored, so Up on the first row and Down on the last change
        // nothing.
        if (row < 0 || row >= count)
            return;
        index = row;
        // Scrolls only as far as needed: with rows of 20 and a view of 100, row 6 ends at 140, so
        // scrollY becomes 40.
        if (index * rowHeight < scrollY)
            scrollY = index * rowHeight;
        if ((index + 1) * rowHeight > scrollY + viewHeight)
            scrollY = (index + 1) * rowHeight - viewHeight;
        if (scrollY > scrollRange)
            scrollY = scrollRange;
        GameDisplay.currentScreen.setSelectionHidden(false);
        GameDisplay.currentScreen.setSubIndex(index, false);
    }

    public final void update()
    {
        // Up wins when both Up and Down are set in the same pass.
        if (GameDisplay.isKeyPressed(2))
            select(index - 1);
        else if (GameDisplay.isKeyPressed(8))
            select(index + 1);
        if (GameDisplay.pointerReleased && GameDisplay.isPointerIn(x, y, width, viewHeight))
        {
            // Rows count from the top of the content, not the view: a tap 30 below y with scrollY
            // 40 and rows of 20 is row 3.
            int row = (GameDisplay.pointerY - y + scrollY) / rowHeight;
            if (row >= 0 && row < count)
            {
                // A tap on the row already chosen is reported with the flag set; any other tap
                // only moves the choice.
                boolean again = row == index;
                index = row;
                GameDisplay.currentScreen.setSubIndex(row, again);
            }
        }
    }
}
