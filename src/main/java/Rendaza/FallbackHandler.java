package Rendaza;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import Rendaza.main.GameDisplay;

/**
 * Handles what MessageHandler2's first switch leaves once the player is logged in: notices, the
 * avatar answer and the table's messages; the round's packets (20 and up) go to the listener.
 * Table messages start with room and table:
 *   10 joined: game id, owner, bet, seat count, then each seat's player (id -1 when empty)
 *   11 seat taken: seat, player   12 left: id   13 owner: id   14 bet: amount
 *   15 ready: id, flag            16 chat: id, text   17 money: id, amount
 *   18 match on: whether a round is being played that the player only watches
 * A player is: id, name, money, exp, icon id, ready flag, part count, parts.
 */
public final class FallbackHandler implements MessageHandler {
    public PacketListener listener;

    public final void onMessage(Message msg) {
        try {
            DataInputStream in = msg.getInput();
            // These types carry no room and table prefix.
            switch (msg.type) {
                case -5:
                    GameDisplay.showMessage(in.readUTF());
                    return;
                case -11:
                    // The avatar answer ends the waiting state and returns to the game list.
                    AvatarImages.selectedAvatar = in.readShort();
                    GameDisplay.waiting = false;
                    GameListScreen.getInstance().onEnter();
                    return;
                case 10: {
                    byte room = in.readByte();
                    byte table = in.readByte();
                    GameConfig.gameId = in.readByte();
                    int owner = in.readInt();
                    int bet = in.readInt();
                    // Signed byte. One player record follows per seat, and an empty seat has id
                    // -1.
                    int seats = in.readByte();
                    Vector players = new Vector();
                    for (int i = 0; i < seats; i++) {
                        players.addElement(readPlayer(in));
                    }
                    // The board games (Cờ tướng 5, Caro 1) seat two; the card games seat more.
                    PacketHandler.setupScreen(GameConfig.gameId == 1 ? 1 : 0);
                    // Only tables with more than two seats change maxSeats and the title. Game 7
                    // takes the second mode name, others the first. Two-seat tables keep the
                    // earlier values.
                    if (seats > 2) {
                        GameTable.maxSeats = seats;
                        GameConfig.tableTitle = Strings.modeNames[GameConfig.gameId == 7 ? 1 : 0];
                    }
                    // The round flags are cleared before joining, so a newly joined table shows no
                    // round until 18 arrives.
                    GameTable.started = GameTable.roundActive = GameTable.ended = false;
                    GameContext.current.joinTable(room, table, owner, bet, players);
                    GameTable.clearAllSeats();
                    GameContext.current.onEnter();
                    GameDisplay.clearWaiting();
                    return;
                }
                case 20:
                case 21:
                case 22:
                case 23:
                case 25:
                case 37:
                    if (this.listener != null) {
                        this.listener.onReceive(msg);
                    }
                    return;
            }
            // || stops early, so room and table are read only for types 11 to 18. They are read in
            // that order, as Java evaluates arguments left to right. Messages for another table
            // are dropped.
            if (msg.type < 11 || msg.type > 18 || !GameTable.isSameTable(in.readByte(), in.readByte())) {
                return;
            }
            switch (msg.type) {
                case 11: {
                    int seat = in.readByte();
                    GameTable.setSeatPlayer(seat, readPlayer(in));
                    return;
                }
                case 12:
                    GameTable.removePlayer(in.readInt());
                    return;
                case 13:
                    GameTable.setOwner(in.readInt());
                    return;
                case 14:
                    GameContext.current.setBet(in.readInt());
                    return;
                case 15:
                    GameTable.setPlayerReady(in.readInt(), in.readBoolean());
                    GameDisplay.clearWaiting();
                    return;
                case 16: {
                    int id = in.readInt();
                    GameTable.showPlayerMessage(id, in.readUTF());
                    return;
                }
                case 17: {
                    int id = in.readInt();
                    GameTable.showEffect(id, in.readInt());
                    return;
                }
                // The table has started. The flag says whether a round is being played that the
                // player only watches.
                case 18:
                    GameTable.started = true;
                    GameTable.roundActive = in.readBoolean();
                    GameTable.ended = false;
                    GameDisplay.clearWaiting();
                    return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The field order must match the server's player record. effects is replaced first, so parts
     * never pile up on an old list.
     */
    private static GameActor readPlayer(DataInputStream in) throws IOException {
        GameActor player = new GameActor();
        player.id = in.readInt();
        player.setName(in.readUTF());
        player.setValue(in.readInt());
        player.setExp(in.readInt());
        player.iconId = in.readShort();
        player.selected = in.readBoolean();
        player.effects = new Vector();
        int parts = in.readByte();
        for (int i = 0; i < parts; i++) {
            player.addEffect(new ShortHolder(in.readShort()));
        }
        return player;
    }

    /**
     * Connection failure and close are ignored here.
     */
    public final void onConnectFailed() {
    }

    public final void onClosed() {
    }
}
