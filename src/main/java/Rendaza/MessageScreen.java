/*
 * Paints a scrollable titled panel built from marked-up text with inline images, with a close
 * command and an optional select command. setContent parses the markup into MenuItem lines in
 * items and Bounds image entries in bubbles, stacking them down one lineY cursor, then may shrink
 * the panel, centers it and computes maxScroll. update turns drag and key input into a scroll
 * target and eases scrollPos toward it; paint clips to the panel body and draws the visible lines
 * and images shifted by scrollPos. Scroll state and lineHeight are static, so every instance
 * shares them.
 */
package Rendaza;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Rendaza.main.GameDisplay;

public final class MessageScreen extends BaseScreen2
{
    /**
     * Top-left corner of the panel, set at the end of setContent to center it above the softkey
     * strip.
     */
    private int panelX;

    /**
     * Horizontal inset of content inside the panel: 9 * scale, or 10 when setContent narrows the
     * panel.
     */
    private int contentOffsetX;

    private int panelY;

    /**
     * updateLayout sets width and height to the full size; setContent can only shrink them, and
     * text wraps against the current width.
     */
    private int panelWidth;

    private int panelHeight;

    /**
     * MenuItem lines in content coordinates; a text starting with "¶" is a color rule and one
     * starting with "Ę" uses the small font.
     */
    public Vector items;

    /**
     * Bounds entries for images; paint reads x as the image key, y as the horizontal factor, width
     * as the top y, height as the drawImage anchor and index as the image height.
     */
    public Vector bubbles;

    /**
     * Image table supplied to setContent, looked up by tag key strings, and cleared by
     * CloseAction.
     */
    private Hashtable images;

    /**
     * Title, markup and button id are kept so refresh can rebuild the content.
     */
    private String title;

    private String rawText;

    private int selectedIndex;

    private int itemX;

    /**
     * Layout cursor: each text line adds lineHeight before it is placed, and each image moves it
     * to 10 pixels above the image bottom; the final value sizes the panel and maxScroll.
     */
    private int lineY;

    private int titleWidth;

    private byte buttonId;

    /**
     * Where update eases scrollPos toward, in content pixels.
     */
    private static int scrollTarget;

    private static int scrollPos;

    /**
     * Carries the easing's sub-pixel remainder in its low four bits between frames.
     */
    private static int scrollVelocity;

    private static int scrollDelta;

    /**
     * Largest resting scroll, never below 0; drags may pass it by up to 30 before update pulls
     * back.
     */
    private static int maxScroll;

    private static int overscroll;

    /**
     * Starts at 14 and each constructor replaces it with the small font's line height; it spaces
     * lines and pads the panel height and scroll limit.
     */
    private static int lineHeight = 14;

    /**
     * Widest wrapped line in pixels, reset in each setContent and used to narrow the panel.
     */
    private int maxLineWidth;

    /**
     * scrollPos at the start of the current drag; the pointer offset is added to it.
     */
    private int dragStartScroll;

    private boolean dragging;

    public static MessageScreen instance;

    /**
     * Builds a screen on first use and again after CloseAction has set instance to null; otherwise
     * returns the same one.
     */
    public static MessageScreen getInstance()
    {
        if (instance == null)
        {
            instance = new MessageScreen();
        }
        return instance;
    }

    public MessageScreen()
    {
        items = new Vector();
        bubbles = new Vector();

        title = "";

        rawText = "";

        itemX = 5;

        lineY = 5;

        titleWidth = 30;

        maxLineWidth = 0;

        dragStartScroll = 0;

        dragging = false;
        updateLayout();
        // The right command runs CloseAction, which empties this screen and drops the references
        // to it.
        rightCommand = new Button("Đóng", new CloseAction(this));
        lineHeight = GameDisplay.smallFont.lineHeight();
    }

    /**
     * Full panel size: the screen less 20 pixels each way, with the softkey strip also taken from
     * the height; a 240-wide screen gives 220.
     */
    private void updateLayout()
    {
        panelWidth = GameDisplay.width - 20;
        panelHeight = GameDisplay.height - GameDisplay.softkeyHeight - 20;
    }

    /**
     * updateLayout runs first because setContent only ever shrinks the panel and wraps against its
     * current width; without it a rebuild would start from the previous, possibly narrower size.
     */
    public final void refresh()
    {
        updateLayout();
        setContent(images, title, rawText, buttonId);
    }

    // Text after "Ę" up to the end of its line is drawn with the secondary font
    private void parseParagraphs(String input)
    {
        // For "abĘcd\nef", "ab" is parsed unmarked, "cd" with the "Ę" prefix and "ef" recursively;
        // the newline itself is dropped.
        int index;
        if ((index = input.indexOf("Ę")) != -1)
        {
            parseSegments(input.substring(0, index), "");
            String rest;
            int newline;
            if ((newline = (rest = input.substring(index + 1)).indexOf("\n")) != -1)
            {
                parseSegments(rest.substring(0, newline), "Ę");
                parseParagraphs(rest.substring(newline + 1));
                return;
            }
            parseSegments(rest, "Ę");
            return;
        }
        parseSegments(input, "");
    }

    // "ę" followed by one digit sets the alignment of the text up to the end of its line
    private void parseSegments(String segment, String prefix)
    {
        // An empty segment adds no item and leaves lineY unchanged.
        if (segment.equals(""))
        {
            return;
        }
        int index;
        if ((index = segment.indexOf("ę")) != -1)
        {
            String before;
            if (!(before = segment.substring(0, index)).equals(""))
            {
                addTextItems(before, prefix, 0);
            }
            // The marker must be followed by a decimal digit; otherwise substring or parseInt
            // throws.
            int align = Integer.parseInt(segment.substring(index + 1, index + 2));
            String after;
            int newline;
            // "Hię2Score\nmore" adds "Hi" with align 0 and "Score" with align 2, then parses
            // "more" with the same prefix.
            if ((newline = (after = segment.substring(index + 2, segment.length())).indexOf("\n")) != -1)
            {
                addTextItems(after.substring(0, newline), prefix, align);
                parseSegments(after.substring(newline + 1), prefix);
                return;
            }
            addTextItems(after, prefix, align);
            return;
        }
        addTextItems(segment, prefix, 0);
    }

    /**
     * align is passed on to drawText; 0 is the default, 1 and 2 shift the line
     * in paint.
     */
    private void addTextItems(String content, String prefix, int align)
    {
        int fontIndex = 0;
        String[] lines;
        // Content containing "tem" is wrapped and measured with smallFont; paint picks the font
        // only by the "Ę" prefix, so this choice sets only wrapping and maxLineWidth.
        if (content.indexOf("tem") != -1)
        {
            fontIndex = 1;
            // The wrap width is the panel width less 30 and 8 * scale; panelWidth 220 at scale 1
            // wraps at 182.
            lines = GameDisplay.smallFont.wrapText(content, panelWidth - 30 - 8 * scale);
        }
        else
        {
            lines = GameDisplay.font.wrapText(content, panelWidth - 30 - 8 * scale);
        }
        for (int i = 0; i < lines.length; i++)
        {
            int lineWidth;
            if (fontIndex == 1)
            {
                lineWidth = GameDisplay.smallFont.textWidth(lines[i]);
            }
            else
            {
                lineWidth = GameDisplay.font.textWidth(lines[i]);
            }
            if (lineWidth > maxLineWidth)
            {
                maxLineWidth = lineWidth;
            }
            // lineY grows before each item is made, so the first line sits one lineHeight below
            // the cursor; every wrapped piece gets the prefix, so a marked paragraph keeps the
            // small font across wraps.
            MenuItem menuItem;
            (menuItem = new MenuItem(itemX, lineY += lineHeight, new StringBuffer(String.valueOf(prefix)).append(lines[i]).toString())).align = align;
            items.addElement(menuItem);
        }
    }

    // "µ" alternates between plain text and image tags of the form key,kind,stacked;
    // "¶" separates lines, and a hex value before it becomes a colored rule
    public final void setContent(Hashtable images, String title, String rawText, byte buttonId)
    {
        // With buttonId -1 no select command is made and any earlier leftCommand stays as it was.
        if (buttonId != -1)
        {
            leftCommand = new Button("Chọn", new SelectAction2(this, buttonId));
        }
        this.buttonId = buttonId;
        maxLineWidth = 0;
        // The title width follows the title text's pixel width, with a floor of 50 + 20 * scale.
        titleWidth = GameDisplay.font.textWidth(title) + 20 * scale;
        if (titleWidth < 50 + 20 * scale)
        {
            titleWidth = 50 + 20 * scale;
        }
        this.images = images;
        this.title = title;
        this.rawText = rawText;
        // Earlier lines and images are dropped and the cursor restarts at x 0, y -10.
        items.removeAllElements();
        bubbles.removeAllElements();
        // toggle 0 means the next µ-delimited piece is text, 1 means an image tag; text comes
        // first.
        int toggle = 0;
        itemX = 0;
        lineY = -10;
        int index;
        while ((index = rawText.indexOf("µ")) != -1)
        {
            String segment = rawText.substring(0, index);
            rawText = rawText.substring(index + 1, rawText.length());
            if (toggle != 0)
            {
                // A tag needs two commas, numeric fields and a key present in images, or parsing
                // or the image lookup throws.
                int comma1 = segment.indexOf(",");
                String key = segment.substring(0, comma1);
                String tagRest;
                int comma2 = (tagRest = segment.substring(comma1 + 1, segment.length())).indexOf(",");
                int kind = Integer.parseInt(tagRest.substring(0, comma2));
                String tagFlag;
                boolean stacked = Integer.parseInt(tagFlag = tagRest.substring(comma2 + 1, tagRest.length())) != 0;
                Image image = (Image)images.get(new StringBuffer(String.valueOf(key)).toString());
                int align = 0;
                // Kind 17 gives horizontal factor 1 and kind 24 factor 2; any other kind gives 0,
                // the left edge.
                if (kind == 17)
                {
                    align = 1;
                }
                else if (kind == 24)
                {
                    align = 2;
                }
                // The image top goes 5 pixels below where the next text line would sit.
                Bounds item = new Bounds(Integer.parseInt(key), align, lineY + lineHeight + 5, kind, stacked);
                image.getWidth();
                item.index = image.getHeight();
                if (stacked)
                {
                    // Stacked images share a row with the previous one, aligned at the bottom
                    Bounds previous = (Bounds)bubbles.elementAt(bubbles.size() - 1);
                    // Previous top 40 and height 20 with a new height of 30: the previous image
                    // moves to 50 and the new top is 50 + 20 - 30 = 40, so both bottoms are at 70.
                    // A stacked tag needs an earlier image in bubbles.
                    int previousHeight = ((Image)images.get(new StringBuffer(String.valueOf(previous.x)).toString())).getHeight();
                    if (image.getHeight() > previousHeight)
                    {
                        previous.width += image.getHeight() - previousHeight;
                    }
                    item.width = previous.width + previousHeight - image.getHeight();
                }
                // The next text line, placed lineHeight further down, starts just below the image.
                lineY = item.width + image.getHeight() - 10;
                bubbles.addElement(item);
                segment = "";
            }
            toggle = (toggle != 0) ? 0 : 1;
            while (true)
            {
                int markerIndex;
                // Each "¶" ends a piece; a piece that parses as hex becomes a rule item, anything
                // else is parsed as text.
                if ((markerIndex = segment.indexOf("¶")) != -1)
                {
                    String hex = segment.substring(0, markerIndex);
                    segment = segment.substring(markerIndex + 1, segment.length());
                    try
                    {
                        // An empty piece fails parseInt and so adds nothing.
                        Integer.parseInt(hex, 16);
                        parseParagraphs(new StringBuffer("¶").append(hex).toString());
                        // The rule item took a full lineHeight, so half is given back; with
                        // lineHeight 14 a rule advances the cursor by 7.
                        lineY -= lineHeight / 2;
                        continue;
                    }
                    catch (Exception e)
                    {
                        parseParagraphs(hex);
                        continue;
                    }
                }
                if (!segment.equals(""))
                {
                    // The text after the last "¶" is parsed without its final character.
                    parseParagraphs(segment.substring(0, segment.length() - 1));
                }
                // When no µ remains but "¶" does, the tail is moved into segment and run through
                // this loop once more; input with no µ at all never enters it.
                if (rawText.indexOf("µ") != -1 || rawText.indexOf("¶") == -1)
                {
                    break;
                }
                segment = rawText;
                rawText = "";
            }
        }
        // Whatever remains is parsed as paragraphs, where "¶" is not split.
        parseParagraphs(rawText);
        contentOffsetX = 9 * scale;
        if (maxLineWidth > 120 && maxLineWidth < panelWidth - 30)
        {
            panelWidth = maxLineWidth + 20;
            contentOffsetX = 10;
        }
        // Short content shrinks the height to the content plus two lines and 30 pixels; lineY 100
        // with lineHeight 14 gives 158.
        if (lineY + 10 + (lineHeight << 1) < panelHeight - 30)
        {
            panelHeight = lineY + 10 + (lineHeight << 1) + 20;
        }
        // maxScroll is how far the content runs past the visible body, which is the panel height
        // less the title, two margins and two lines.
        if ((maxScroll = lineY - (panelHeight - Emoticons.titleHeight - 2 * margin - (lineHeight << 1))) < 0)
        {
            maxScroll = 0;
        }
        scrollTarget = 0;
        scrollPos = 0;
        // Centering uses the size after any shrinking.
        panelX = (GameDisplay.width - panelWidth) / 2;
        panelY = (GameDisplay.height - GameDisplay.softkeyHeight - panelHeight) / 2;
    }

    public final void update()
    {
        int moved = 0;
        if (overscroll != 0)
        {
            overscroll += (-(overscroll) >> 1);
        }
        if (overscroll == -1)
        {
            overscroll = 0;
        }
        // A press inside the panel starts a drag and records the scroll it began from.
        if (GameDisplay.pointerPressed && GameDisplay.isPointerIn(panelX, panelY, panelWidth, panelHeight) && !dragging)
        {
            dragStartScroll = scrollPos;
            dragging = true;
        }
        if (dragging)
        {
            if (GameDisplay.pointerDragged)
            {
                // Moving the pointer up scrolls down; the target may pass either end by up to 30
                // pixels.
                if ((scrollTarget = dragStartScroll + (GameDisplay.pressY - GameDisplay.pointerY)) < -30)
                {
                    scrollTarget = -30;
                }
                if (scrollTarget > maxScroll + 30)
                {
                    scrollTarget = maxScroll + 30;
                }
            }
            if (GameDisplay.pointerReleased)
            {
                dragging = false;
                int delta;
                // A release less than 10 pixels vertically from the press is handled as a tap.
                if (Math.abs(delta = GameDisplay.pointerY - GameDisplay.pressY) < 10)
                {
                    int top = panelY + Emoticons.titleHeight + margin;
                    int row = (scrollTarget + GameDisplay.pressY - top) / panelHeight;
                    if (scrollPos < maxScroll)
                    {
                        selectedIndex = row;
                    }
                    if (selectedIndex < 0)
                    {
                        selectedIndex = 0;
                    }
                }
            }
        }
        // keys[2] steps the target back and keys[8] forward by 14 pixels; unlike drags these are
        // clamped to 0..maxScroll.
        if (GameDisplay.keys[2])
        {
            scrollTarget -= 14;
            moved = 1;
        }
        else if (GameDisplay.keys[8])
        {
            moved = 1;
            scrollTarget += 14;
        }
        if (moved != 0)
        {
            if (scrollTarget < 0)
            {
                scrollTarget = 0;
            }
            if (scrollTarget > maxScroll)
            {
                scrollTarget = maxScroll;
            }
        }
        // Ease the scroll position towards the target in 1/16 steps
        if (scrollPos != scrollTarget)
        {
            // Precedence makes this (target - pos) << 2, so after >> 4 each frame covers about a
            // quarter of the rest: 0 to 100 moves 25, then 18 with 12 carried over.
            scrollDelta = scrollTarget - scrollPos << 2;
            scrollVelocity += scrollDelta;
            scrollPos += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
        // Once an overshoot has nearly settled, the target snaps back inside 0..maxScroll so the
        // view springs back.
        if (Math.abs(scrollTarget - scrollPos) < 15 && scrollPos < 0)
        {
            scrollTarget = 0;
        }
        if (Math.abs(scrollTarget - scrollPos) < 10 && scrollPos > maxScroll)
        {
            scrollTarget = maxScroll;
        }
        super.update();
    }

    public final void paint(Graphics graphics)
    {
        GameDisplay.paintBackground(graphics);
        GameDisplay.painter.drawTitledPanel(graphics, panelX, panelY, panelHeight, panelWidth, 0, 0, Emoticons.getInstance().itemWidth, titleWidth, Emoticons.titleHeight, 1, 1, Emoticons.getInstance().itemOffsets, Emoticons.getInstance().itemIds, title);
        // Clip to the panel body below the title, then translate so items drawn in content
        // coordinates appear shifted up by scrollPos.
        graphics.setClip(panelX + 4, panelY + Emoticons.titleHeight + 4 * scale, panelWidth - 8, panelHeight - Emoticons.titleHeight - 8 * scale);
        graphics.translate(panelX + contentOffsetX, panelY + Emoticons.titleHeight);
        graphics.translate(0, -scrollPos);
        graphics.setColor(0);
        for (int i = 0; i < items.size(); i++)
        {
            MenuItem menuItem;
            // Only lines from 10 pixels above the view to one panel height below it are drawn.
            if ((menuItem = (MenuItem)items.elementAt(i)).y > scrollPos - 10 && menuItem.y < scrollPos + panelHeight)
            {
                // A rule needs at least two hex digits after "¶"; it is drawn 1 pixel high across
                // the screen width less twice the item x.
                if (menuItem.text.length() > 2 && menuItem.text.substring(0, 1).equals("¶"))
                {
                    int color = Integer.parseInt(menuItem.text.substring(1, menuItem.text.length()), 16);
                    Emoticons.fillColorRect(menuItem.x, menuItem.y, GameDisplay.width - (menuItem.x << 1), 1, color, graphics);
                }
                else
                {
                    int left = menuItem.x;
                    if (menuItem.align == 2)
                    {
                        left += (panelWidth - 30) / 2 + 4;
                    }
                    else if (menuItem.align == 1)
                    {
                        left += panelWidth - 30 + 10;
                    }
                    // A "Ę" line with at least two characters after the marker drops the marker
                    // and uses smallFont.
                    if (menuItem.text.length() > 2 && menuItem.text.substring(0, 1).equals("Ę"))
                    {
                        GameDisplay.smallFont.drawText(graphics, menuItem.text.substring(1, menuItem.text.length()), left, menuItem.y, menuItem.align);
                    }
                    else
                    {
                        GameDisplay.font.drawText(graphics, menuItem.text, left, menuItem.y, menuItem.align);
                    }
                }
            }
        }
        for (int i = 0; i < bubbles.size(); i++)
        {
            Bounds bubble;
            // Images are culled by their top (width) and height (index) against the view; x is the
            // factor times half the inner width, so factor 1 in a 200 panel with inset 9 gives 91.
            if ((bubble = (Bounds)bubbles.elementAt(i)).width + bubble.index > scrollPos && bubble.width < scrollPos + panelHeight)
            {
                graphics.drawImage((Image)images.get(new StringBuffer(String.valueOf(bubble.x)).toString()), bubble.y * ((panelWidth - (contentOffsetX << 1)) / 2), bubble.width, bubble.height);
            }
        }
        super.paint(graphics);
    }

    /**
     * Gives CloseAction the private image table.
     */
    static Hashtable getImages(MessageScreen screen)
    {
        return screen.images;
    }
}
