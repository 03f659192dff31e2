/*
 * Reads a resource pack in one pass: a count byte, then a name and size for each entry, then all
 * entry bytes, with names and bytes XOR-decoded by a repeating key. load builds the single shared
 * instance for a quality-prefixed path, getImage finds an entry by name plus ".png" and decodes it
 * into an Image, and dispose drops the instance. getImage therefore works only between load and
 * dispose.
 */
package Rendaza;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    private static ImageLoader instance;
    private String path;
    private String[] names;
    private int[] offsets;
    private int[] sizes;
    private byte[] data;
    private int count;
    private int bytesRead;
    /**
     * The key bytes are applied cyclically, so keyLength must stay non-zero for the modulo in
     * decrypt.
     */
    private byte[] key = "KEY_PLACEHOLDER".getBytes();
    private int keyLength = key.length;
    private DataInputStream input;

    public ImageLoader() {
    }

    /**
     * Closes the stream and releases the decoded data for garbage collection; load must have run
     * first.
     */
    public static void dispose() {
        instance.closeStream();
        instance = null;
        System.gc();
    }

    private ImageLoader(String qualityPath) {
        // Offsets are cumulative: sizes 100 and 250 give offsets 0 and 100 and a 350-byte data
        // array. An IOException is printed, and the stream is still closed.
        int offset = 0;
        int totalSize = 0;
        this.path = qualityPath;
        this.bytesRead = 0;
        this.input = new DataInputStream(getClass().getResourceAsStream(this.path));
        try {
            this.count = input.readUnsignedByte();
            this.bytesRead++;
            this.names = new String[count];
            this.offsets = new int[count];
            this.sizes = new int[count];
            for (int i = 0; i < count; i++) {
                byte nameLength;
                // The name length is read as a signed byte; the name bytes follow, then a two-byte
                // unsigned size.
                byte[] nameBytes = new byte[(nameLength = input.readByte())];
                input.readFully(nameBytes);
                decrypt(nameBytes);
                this.names[i] = new String(nameBytes);
                this.offsets[i] = offset;
                this.sizes[i] = input.readUnsignedShort();
                offset += this.sizes[i];
                totalSize += this.sizes[i];
                // bytesRead counts header bytes: one length byte, the name, and two size bytes per
                // entry.
                this.bytesRead = this.bytesRead + nameLength + 3;
            }

            data = new byte[totalSize];
            input.readFully(data);
            decrypt(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeStream();
    }

    public static Image getImage(String key) {
        // Names are stored with their extension, so getImage("up") looks for "up.png".
        return instance.findImage(new StringBuffer(String.valueOf(key)).append(".png").toString());
    }

    public static void load(String resourcePath) {
        // The path is the quality name followed by resourcePath, for example onEnter's "/main.av".
        instance = new ImageLoader(new StringBuffer(String.valueOf(Strings.getQualityName())).append(resourcePath).toString());
    }

    private void decrypt(byte[] data) {
        // XOR undoes itself. The key index restarts at 0 for each array, so names and the data
        // blob are each decoded from key[0].
        int length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] ^= key[i % keyLength];
        }
    }

    private void closeStream() {
        try {
            if (input == null) {
                return;
            }
            input.close();
            return;
        } catch (IOException exception) {
            return;
        }
    }

    private Image findImage(String key) {
        // Linear search by exact name. A miss returns null, and each hit decodes a new Image from
        // the shared data array.
        for (int i = 0; i < this.count; i++) {
            if (this.names[i].compareTo(key) == 0) {
                return Image.createImage(this.data, this.offsets[i], this.sizes[i]);
            }
        }
        return null;
    }
}
