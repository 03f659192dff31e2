package Rendaza;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A second player for tests with two: speaks the game protocol to the stand-in from a socket
 * (key exchange, XOR, frames), as another client would.
 */
final class Peer {
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    /**
     * XOR key; each direction moves through it with its own position.
     */
    private byte[] key;
    /**
     * Every byte sent or received, headers included, uses up one key byte.
     */
    private int readPos, writePos;
    int id;

    /** Registers the account (the stand-in refuses one that exists) and logs in. */
    Peer(String account, String password) throws IOException {
        socket = new Socket("127.0.0.1", Client.server.getPort());
        // A frame that never comes ends await after 10 s with a SocketTimeoutException.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        // The opening request goes in the clear, before any key is known.
        out.write(new byte[] {-27, 0, 0});
        // Also in the clear, and readPos does not move.
        in.readByte();
        byte[] data = new byte[in.readUnsignedShort()];
        in.readFully(data);
        // data[0] is read as a signed byte, so the key holds at most 127 bytes.
        key = new byte[data[0]];
        System.arraycopy(data, 1, key, 0, key.length);
        for (int i = 0; i < key.length - 1; i++) {
            // Chains the key: each byte is XORed with the one before it after chaining; key {1, 2,
            // 3} becomes {1, 3, 0}.
            key[i + 1] ^= key[i];
        }
        // Registers, confirms as the SMS would, then logs in; the first int of the -4 reply is the
        // player's id.
        send(-30, account, password);
        send(-31, "GAME DK " + password, "8x55"); // as the client does once the registration SMS went through
        send(-4, account, password, "1.8.8", 0);
        id = await(-4).readInt();
    }

    /** Sends a frame; values are written by their type (Byte, Short, Integer, Boolean, String). */
    void send(int type, Object... values) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(buffer);
        for (Object value : values) {
            // Any value that is none of the first four types must be a String, else the cast
            // throws.
            if (value instanceof Byte) data.writeByte((Byte) value);
            else if (value instanceof Short) data.writeShort((Short) value);
            else if (value instanceof Integer) data.writeInt((Integer) value);
            else if (value instanceof Boolean) data.writeBoolean((Boolean) value);
            else data.writeUTF((String) value);
        }
        byte[] body = buffer.toByteArray();
        // Type byte, then the body length in two bytes, high byte first; a 300-byte body gives
        // 0x01 and 0x2C.
        byte[] frame = new byte[body.length + 3];
        frame[0] = (byte) type;
        // Only the low 16 bits of the length are sent, so a body must stay under 65536 bytes.
        frame[1] = (byte) (body.length >> 8);
        frame[2] = (byte) body.length;
        System.arraycopy(body, 0, frame, 3, body.length);
        for (int i = 0; i < frame.length; i++) {
            // The header is XORed along with the body.
            frame[i] ^= key[writePos++ % key.length];
        }
        out.write(frame);
        out.flush();
    }

    /** Reads frames until one of this type comes, and returns its data. */
    DataInputStream await(int type) throws IOException {
        while (true) {
            // Frames of other types are still decrypted in full, so that readPos stays in step
            // with the stream.
            int got = decrypt(in.readByte());
            // The length is read high byte first, each masked to 0..255, e.g. 0x01 and 0x2C give
            // 300.
            byte[] data = new byte[(decrypt(in.readByte()) & 255) << 8 | decrypt(in.readByte()) & 255];
            in.readFully(data);
            for (int i = 0; i < data.length; i++) {
                data[i] = decrypt(data[i]);
            }
            if (got == type) {
                return new DataInputStream(new ByteArrayInputStream(data));
            }
        }
    }

    private byte decrypt(byte value) {
        return (byte) (value ^ key[readPos++ % key.length]);
    }

    void close() throws IOException {
        socket.close();
    }
}
