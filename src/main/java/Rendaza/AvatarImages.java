/*
 * Builds the avatar item and layout tables from a bundled text resource, and fetches avatar images
 * from the server by id on demand. init reads the whole stream, splits it into lines, and parses L
 * and P records. It then places each layout at its declared index in an array sized to the highest
 * index plus one. getImage returns the cached image or sends one request per id, recording that id
 * in loadingIds, so the draw methods draw nothing until an image appears in imageCache. clear
 * forgets both the cache and the pending ids, so every id will be requested again.
 */
package Rendaza;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Avatar item and image tables. Items and layouts are read once by init from the resource
 * /avatar.txt (UTF-8, one record per line, fields separated by '|', lines starting with '#' and
 * blank lines skipped):
 *
 * L|index|imageId|srcX|srcY|width|height
 *     a layout: an image region, stored at layouts[index].
 * P|id|type|category|gender|kind|layoutIndex|offsetX|offsetY|name
 *     a piece (PieceSprite): one layout index and one offset pair, repeated for all 15 frame rows.
 *
 * Images are fetched from the server by id (message -80) and cached in imageCache by decimal id.
 */
public final class AvatarImages
{
    /**
     * Length of each piece's per-row arrays; init gives every row the same tile and offsets.
     */
    private static final int FRAME_ROWS = 15;

    /**
     * Starts empty so getItem before init (or after a missing resource) scans nothing and returns
     * null.
     */
    public static Item[] items = new Item[0];

    /**
     * Indexed by the L record's own index, not file order; indices with no record stay null.
     */
    public static Layout[] layouts = new Layout[0];

    /**
     * Keys are String.valueOf(id), e.g. id 42 is stored under "42".
     */
    public static Hashtable imageCache = new Hashtable();

    public static Vector loadedIds = new Vector();

    /**
     * Ids already requested; getImage checks this so a missing image is asked for only once until
     * clear.
     */
    public static Vector loadingIds = new Vector();

    /**
     * -1 means none; FallbackHandler sets it from message -11 and clear resets it.
     */
    public static int selectedAvatar = -1;

    public static void init()
    {
        // layoutList and indexList are parallel: the i-th layout belongs at the i-th index.
        Vector itemList = new Vector();
        Vector layoutList = new Vector();
        Vector indexList = new Vector();
        int layoutCount = 0;
        try
        {
            InputStream in = AvatarImages.class.getResourceAsStream("/avatar.txt");
            // Returning here skips the table assignments below, so items and layouts keep their
            // previous contents.
            if (in == null)
            {
                return;
            }
            byte[] buf = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n;
            // The loop stops on -1 at end of stream, and also on a zero-length read.
            while ((n = in.read(buf)) > 0)
            {
                out.write(buf, 0, n);
            }
            in.close();
            String text = new String(out.toByteArray(), "UTF-8");
            int start = 0;
            while (start < text.length())
            {
                // A final line without a newline runs to the end of the text; trim also strips the
                // '\r' of CRLF endings.
                int end = text.indexOf('\n', start);
                if (end < 0)
                {
                    end = text.length();
                }
                String line = text.substring(start, end).trim();
                start = end + 1;
                if (line.length() == 0 || line.charAt(0) == '#')
                {
                    continue;
                }
                String[] f = split(line);
                // split always yields at least one field, so f[0] exists; records with too few
                // fields are skipped.
                if (f[0].equals("L") && f.length >= 7)
                {
                    int index = Integer.parseInt(f[1]);
                    Layout layout = new Layout();
                    // Narrowing casts wrap silently, e.g. 40000 becomes -25536.
                    layout.imageId = (short) Integer.parseInt(f[2]);
                    layout.srcX = (short) Integer.parseInt(f[3]);
                    layout.srcY = (short) Integer.parseInt(f[4]);
                    layout.width = (short) Integer.parseInt(f[5]);
                    layout.height = (short) Integer.parseInt(f[6]);
                    layoutList.addElement(layout);
                    indexList.addElement(new Integer(index));
                    // With indices 0 and 3, layoutCount becomes 4 and layouts[1] and [2] stay
                    // null.
                    if (index + 1 > layoutCount)
                    {
                        layoutCount = index + 1;
                    }
                }
                else if (f[0].equals("P") && f.length >= 10)
                {
                    PieceSprite piece = new PieceSprite();
                    piece.id = (short) Integer.parseInt(f[1]);
                    piece.type = (byte) Integer.parseInt(f[2]);
                    piece.category = (byte) Integer.parseInt(f[3]);
                    piece.gender = (byte) Integer.parseInt(f[4]);
                    piece.kind = (byte) Integer.parseInt(f[5]);
                    // A P record carries one tile and offset pair, copied into all FRAME_ROWS rows
                    // below.
                    short tile = (short) Integer.parseInt(f[6]);
                    byte dx = (byte) Integer.parseInt(f[7]);
                    byte dy = (byte) Integer.parseInt(f[8]);
                    piece.name = f[9];
                    piece.pieceId = piece.id;
                    piece.tileIds = new short[FRAME_ROWS];
                    piece.offsetX = new byte[FRAME_ROWS];
                    piece.offsetY = new byte[FRAME_ROWS];
                    for (int i = 0; i < FRAME_ROWS; i++)
                    {
                        piece.tileIds[i] = tile;
                        piece.offsetX[i] = dx;
                        piece.offsetY[i] = dy;
                    }
                    itemList.addElement(piece);
                }
            }
        }
        catch (Exception e)
        {
            // A bad number stops parsing at that line; records read before it are still installed
            // below.
            e.printStackTrace();
        }
        // Layouts are copied in file order, so a repeated index keeps the last record.
        layouts = new Layout[layoutCount];
        for (int i = 0; i < layoutList.size(); i++)
        {
            layouts[((Integer) indexList.elementAt(i)).intValue()] = (Layout) layoutList.elementAt(i);
        }
        // Items keep file order; getItem returns the first one whose id matches.
        items = new Item[itemList.size()];
        itemList.copyInto(items);
    }

    /**
     * Empty fields are kept: "a||b" gives ["a","","b"], and a trailing '|' adds an empty last
     * field.
     */
    private static String[] split(String line)
    {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = line.indexOf('|', start)) >= 0)
        {
            parts.addElement(line.substring(start, end).trim());
            start = end + 1;
        }
        parts.addElement(line.substring(start).trim());
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Linear scan; returns null when no item has this id.
     */
    public static Item getItem(int id)
    {
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] != null && items[i].id == id)
            {
                return items[i];
            }
        }
        return null;
    }

    /**
     * Null both when the id is unknown and when the item is not a PieceSprite.
     */
    public static PieceSprite getPiece(int id)
    {
        Item item = getItem(id);
        return item instanceof PieceSprite ? (PieceSprite) item : null;
    }

    /**
     * Returns the cached image, or null after asking the server for it once (message -80).
     */
    public static Image getImage(int id)
    {
        String key = String.valueOf(id);
        Image image = (Image) imageCache.get(key);
        // The request goes out only if the image is neither cached nor already pending; this call
        // still returns null.
        if (image == null && !loadingIds.contains(key))
        {
            loadingIds.addElement(key);
            SoundPlayer sound = SoundPlayer.getInstance();
            sound.startMessage((byte) -80);
            // The id is written as a short, so ids beyond the short range are truncated on the
            // wire.
            sound.writeShort(id);
            sound.sendMessage();
        }
        return image;
    }

    public static void draw(Graphics g, int id, int x, int y, int anchor)
    {
        // Draws nothing while the image is pending.
        Image image = getImage(id);
        if (image != null)
        {
            g.drawImage(image, x, y, anchor);
        }
    }

    public static void drawIcon(Graphics g, int id, int x, int y, int anchor)
    {
        draw(g, id, x, y, anchor);
    }

    /**
     * Draws a region of image imageId; the region is given at scale 1 and multiplied by
     * Config.scale, and cut to the image so a smaller image never throws.
     */
    public static void draw(Graphics g, int imageId, int srcX, int srcY, int w, int h, int x, int y, int transform, int anchor)
    {
        Image image = getImage(imageId);
        if (image == null)
        {
            return;
        }
        // With scale 2, srcX 10 and w 20 become 20 and 40; on an image 50 wide, w is cut to 30.
        srcX *= Config.scale;
        srcY *= Config.scale;
        w *= Config.scale;
        h *= Config.scale;
        if (srcX + w > image.getWidth())
        {
            w = image.getWidth() - srcX;
        }
        if (srcY + h > image.getHeight())
        {
            h = image.getHeight() - srcY;
        }
        // Covers a negative origin and a region left empty after cutting, e.g. srcX beyond the
        // image width.
        if (srcX < 0 || srcY < 0 || w <= 0 || h <= 0)
        {
            return;
        }
        g.drawRegion(image, srcX, srcY, w, h, transform, x, y, anchor);
    }

    public static void drawRegion(Graphics g, int imageId, int srcX, int srcY, int w, int h, int x, int y, int transform, int anchor)
    {
        draw(g, imageId, srcX, srcY, w, h, x, y, transform, anchor);
    }

    public static void clear()
    {
        // Pending ids are dropped too, so the next getImage for any id sends a fresh request.
        imageCache = new Hashtable();
        loadedIds = new Vector();
        loadingIds = new Vector();
        selectedAvatar = -1;
        GameUtil.saveString("avatarongame", "1.8.8");
    }
}
