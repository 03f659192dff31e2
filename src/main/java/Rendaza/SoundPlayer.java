/*
 * Builds each request in a Message: startMessage opens one with its type byte, the write methods
 * append fields in order to its output stream, and sendMessage passes it to SocketClient.onReceive
 * and forgets it. Each public request method runs that whole sequence, so the field order inside
 * it is the layout the other side reads. One shared instance holds the message being built and the
 * support hash that login appends. Calls must keep that order: a write after sendMessage, or
 * before any startMessage, meets a null message and throws.
 */
package Rendaza;

import java.io.IOException;

import Rendaza.main.GameMidlet;

/**
 * Builds and sends the requests to the game server. Request codes (answers in brackets):
 *   -27 key exchange (SocketClient)              -4 login: account, password, version, support hash [-4, or -5 refused]
 *   -30 register: account, password [-30]         -31 registration SMS sent: text, address
 *   -23 top-up list [-23]                         -11 avatar after a login with none [-11]
 *   -35 create character: gender, parts [-35]     -62 change password: old, new [-9]
 *    -1 list size [-1]                            -59 rooms of a game [-59]
 *   -83 chosen entry: id, kind, index, menu id    -60 prompt answer: id, mode, text
 *   -58 message screen choice                     -81 ranking page [-81]
 *   -82 friend list [-81 "friendlist"]            -21 add friend [-21 to the other]
 *   -19 answer a friend request [-19 to the other] -6 chat to a player [-6 to the other]
 *   -80 image [-80]
 * Table requests start with room and table: 12 leave, 14 bet, 15 ready, 16 chat, 18 start,
 * 24 password, 26 player count, 27 kick; 19 leave room starts with the room only.
 */
public final class SoundPlayer
{
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static SoundPlayer instance = new SoundPlayer();
    private Message message;
    /**
     * Stays 0 until setSupportHash is called; login writes whatever it holds at that moment.
     */
    private int supportHash;
    public int music;

    public static SoundPlayer getInstance()
    {
        return instance;
    }

    public void startMessage(byte type)
    {
        // Replaces any message still being built, dropping its fields.
        message = new Message(type);
    }

    public void writeString(String value)
    {
        try
        {
            // writeUTF prefixes the text with its length in two bytes. A failed write is only
            // printed; the message keeps the fields written so far and can still be sent.
            message.getOutput().writeUTF(value);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void writeInt(int value)
    {
        try
        {
            message.getOutput().writeInt(value);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void writeShort(int value)
    {
        try
        {
            message.getOutput().writeShort(value);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void writeByte(int value)
    {
        try
        {
            // Only the low 8 bits go out, so values from -128 to 255 survive as one byte.
            message.getOutput().writeByte(value);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void sendMessage()
    {
        // From here until the next startMessage the builder holds no message.
        SocketClient.getInstance().onReceive(message);
        message = null;
    }

    public void setSupportHash(int hash)
    {
        supportHash = hash;
    }

    public void setMusic(int music)
    {
        this.music = music;
    }

    public void login(String account, String password, String version)
    {
        startMessage((byte) -4);
        writeString(account);
        writeString(password);
        writeString(version);
        writeInt(supportHash);
        sendMessage();
    }

    public void sendRegister(String text, String address)
    {
        startMessage((byte) -31);
        writeString(text);
        writeString(address);
        sendMessage();
    }

    public void createCharacter()
    {
        startMessage((byte) -35);
        writeByte(GameMidlet.player.gender);
        // The count goes out as one byte, followed by that many two-byte part values in the list's
        // order.
        writeByte(GameMidlet.player.effects.size());
        for (int i = 0; i < GameMidlet.player.effects.size(); i++)
            writeShort(((ShortHolder) GameMidlet.player.effects.elementAt(i)).value);
        sendMessage();
    }

    public void changePassword(String oldPassword, String newPassword)
    {
        startMessage((byte) -62);
        writeString(oldPassword);
        writeString(newPassword);
        sendMessage();
    }

    public void requestRoomList(int listSize)
    {
        startMessage((byte) -1);
        writeByte(listSize);
        sendMessage();
    }

    public void requestGameInfo(int gameId)
    {
        startMessage((byte) -59);
        writeInt(gameId);
        sendMessage();
    }

    public void sendSelection(int id, byte kind, int index, byte menuId)
    {
        // The id and index go as four bytes each, kind and menu id as one byte each.
        startMessage((byte) -83);
        writeInt(id);
        writeByte(kind);
        writeInt(index);
        writeByte(menuId);
        sendMessage();
    }

    public void joinCity(int id, byte mode, String text)
    {
        startMessage((byte) -60);
        writeInt(id);
        writeByte(mode);
        writeString(text);
        sendMessage();
    }

    public void handleSelect(byte id)
    {
        startMessage((byte) -58);
        writeByte(id);
        sendMessage();
    }

    public void requestRanking(int page)
    {
        startMessage((byte) -81);
        writeInt(page);
        sendMessage();
    }

    public void requestFriendList()
    {
        startMessage((byte) -82);
        sendMessage();
    }

    public void requestAddFriend(int id)
    {
        startMessage((byte) -21);
        writeInt(id);
        sendMessage();
    }

    public void answerFriendRequest(int id, boolean accept)
    {
        startMessage((byte) -19);
        writeInt(id);
        // true goes as 1, false as 0.
        writeByte(accept ? 1 : 0);
        sendMessage();
    }

    public void sendPrivateChat(int id, String text)
    {
        startMessage((byte) -6);
        writeInt(id);
        writeString(text);
        sendMessage();
    }

    private void startTable(int type, byte room, byte table)
    {
        // Every table request starts with its type, room and table; the caller appends its own
        // fields and then sends.
        startMessage((byte) type);
        writeByte(room);
        writeByte(table);
    }

    public void sendLeave(byte room, byte table)
    {
        startTable(12, room, table);
        sendMessage();
    }

    public void sendBet(byte room, byte table, int amount)
    {
        startTable(14, room, table);
        writeInt(amount);
        sendMessage();
    }

    public void sendReady(byte room, byte table, boolean ready)
    {
        startTable(15, room, table);
        writeByte(ready ? 1 : 0);
        sendMessage();
    }

    public void sendChat(byte room, byte table, String text)
    {
        startTable(16, room, table);
        writeString(text);
        sendMessage();
    }

    public void sendStart(byte room, byte table)
    {
        startTable(18, room, table);
        sendMessage();
    }

    public void sendPassword(byte room, byte table, String password)
    {
        startTable(24, room, table);
        writeString(password);
        sendMessage();
    }

    public void setPlayerCount(byte room, byte table, int count)
    {
        startTable(26, room, table);
        writeByte(count);
        sendMessage();
    }

    public void sendKick(byte room, byte table, int id)
    {
        startTable(27, room, table);
        writeInt(id);
        sendMessage();
    }

    public void leaveRoom(byte room)
    {
        // Leaving a room carries the room byte but no table, so it is built without startTable.
        startMessage((byte) 19);
        writeByte(room);
        sendMessage();
    }
}
