/*
 * Receives in-table game packets and forwards them to whichever table screen is current.
 * setupScreen must run first: it picks the plain or battle table screen, stores it in
 * GameContext.current and registers the single shared handler as the listener. onReceive then
 * reads each packet's fields in wire order and calls the current screen or the shared table state.
 * Packet type 37 also builds the result lines that MessageDialog2 displays.
 */
package Rendaza;

import Rendaza.main.GameDisplay;
import java.util.Vector;

public final class PacketHandler
implements PacketListener {
    private static PacketHandler INSTANCE = new PacketHandler();

    /**
     * Mode 0 selects the TableScreen singleton. Any other mode selects a BattleScreen that is
     * created once and then reused from BattleScreen.instance.
     */
    public static void setupScreen(int mode) {
        GameTable.maxSeats = 2;
        GameConfig.counter = 0;
        GameTable screen;
        if (mode == 0) {
            GameConfig.tableTitle = Strings.modeNames[2];
            screen = TableScreen.getInstance();
        } else {
            GameConfig.tableTitle = Strings.modeNames[3];
            if (BattleScreen.instance == null) {
                screen = new BattleScreen();
                BattleScreen.instance = (BattleScreen) screen;
            } else {
                screen = BattleScreen.instance;
            }
        }
        // onReceive reads both statics: packets reach INSTANCE, and INSTANCE forwards them to
        // GameContext.current.
        GameContext.current = screen;
        GameContext.context.listener = INSTANCE;
    }

    public final void onReceive(Message message) {
        try {
            byte areaId = -1;
            byte tableId = -1;
            // Type 37 has no area and table header and is handled no matter which table the player
            // is at. Every other type starts with two header bytes and is dropped unless those
            // bytes name the current table.
            if (message.type != 37) {
                areaId = message.getInput().readByte();
                tableId = message.getInput().readByte();
            }
            if (!GameTable.isSameTable(areaId, tableId) && message.type != 37) return;
            // Types that have no case here are read past their header and otherwise ignored.
            switch (message.type) {
                case 20: {
                    byte value = message.getInput().readByte();
                    int playerId = message.getInput().readInt();
                    // The display is refreshed before the screen is told about the player change
                    // and then re-entered.
                    GameDisplay.refresh();
                    GameContext.current.onPlayerChange(playerId, value);
                    GameContext.current.onEnter();
                    break;
                }
                case 21: {
                    int playerId = message.getInput().readInt();
                    byte x = message.getInput().readByte();
                    byte y = message.getInput().readByte();
                    int extra = message.getInput().readInt();
                    GameContext.current.onServerEvent(playerId, x, y, extra);
                    break;
                }
                case 22: {
                    int playerId = message.getInput().readInt();
                    byte x = message.getInput().readByte();
                    byte y = message.getInput().readByte();
                    // Uses the same layout as type 21 without the trailing int, so -1 is passed in
                    // its place. The winner's name then heads the round message.
                    GameContext.current.onServerEvent(playerId, x, y, -1);
                    GameActor winner = GameTable.findPlayer(playerId);
                    GameContext.current.showRoundMessage(String.valueOf(String.valueOf(winner.name)) + " \u0111\u00e3 chi\u1ebfn th\u1eafng");
                    GameTable.clearReadyFlags();
                    break;
                }
                case 25: {
                    GameContext.current.showRoundMessage("V\u00e1n h\u00f2a.");
                    GameTable.clearReadyFlags();
                    break;
                }
                case 23: {
                    // The leading int is read only to skip past it. The UTF string that follows is
                    // shown unchanged.
                    message.getInput().readInt();
                    String string = message.getInput().readUTF();
                    GameContext.current.showRoundMessage(string);
                    GameTable.clearReadyFlags();
                    break;
                }
                case 37: {
                    Vector vector = new Vector();
                    // Each record is 13 bytes: a byte result, then player id, experience gain and
                    // money as ints. Records are read until the stream is empty, and each one adds
                    // two lines.
                    while (message.getInput().available() > 0) {
                        byte result = message.getInput().readByte();
                        int playerId = message.getInput().readInt();
                        int expGain = message.getInput().readInt();
                        int money = message.getInput().readInt();
                        GameActor actor = GameTable.findPlayer(playerId);
                        actor.setExp(actor.exp + expGain);
                        actor.setValue(actor.getValue() + money);
                        // The gain is turned into a percentage of level times 100 using integer
                        // division. For example, a gain of 250 at level 5 gives 25000 / 500 = 50.
                        // At level 0 this throws ArithmeticException, which the catch below
                        // prints.
                        int expPercent = expGain * 100 / (actor.level * 100);

                        String name = actor.name;
                        // Results 0, -1 and 1 each append a label, and any other value leaves the
                        // bare name.
                        if (result == 0) {
                            name = String.valueOf(name) + ": H\u00f2a";
                        } else if (result == -1) {
                            name = String.valueOf(name) + ": Thua";
                        } else if (result == 1) {
                            name = String.valueOf(name) + ": Th\u1eafng";
                        }
                        vector.addElement(name);
                        String string = null;
                        if (expGain == 0 && money == 0) {
                            string = "Ti\u1ec1n, c\u1ea5p kh\u00f4ng \u0111\u1ed5i";
                        } else {
                            string = "C\u1ea5p:";
                            // Negative numbers already print their minus sign, so only zero and
                            // positive values get an explicit plus. A zero gain shows as +0 when
                            // the money is non-zero.
                            if (expPercent >= 0) {
                                string = String.valueOf(string) + "+" + expPercent;
                            } else {
                                string = String.valueOf(string) + expPercent;
                            }
                            string = String.valueOf(string) + "%   Ti\u1ec1n: ";
                            if (money >= 0) {
                                string = String.valueOf(string) + "+" + money;
                            } else {
                                string = String.valueOf(string) + money;
                            }
                            string = String.valueOf(string) + "xu.";
                        }
                        vector.addElement(string);
                    }
                    // The lines are handed over only after every record has been read, so a
                    // failure partway through leaves the dialog's previous lines in place.
                    MessageDialog2.getInstance().lines = vector;
                }
            }
        }
        catch (Exception exception) {
            // Any read or lookup failure is printed, and the rest of the packet is skipped.
            exception.printStackTrace();
        }
    }
}
