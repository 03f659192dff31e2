/*
 * Drives the client's table screens by key presses while Peer connections to the in-process
 * GameServer act as the other players, and checks both the client's state and the frames the Peers
 * receive. The tests run in name order and share one login, the static Peers and the server's
 * tables, so each test starts from the state the previous one left. For example, the bet of 500
 * and the password "abc" that test b sets on the first table are still in force when test c seats
 * a rival there.
 */
package Rendaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;
import gameserver.GameServer;

/** The tables, driven by keys, with Peers as the other players; the tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TableTest {
    /**
     * Set in test a and test b and kept across tests; owner leaves in test b, which hands the
     * table's ownership to the client's player.
     */
    static Peer owner, guest;

    @BeforeClass
    public static void logIn() throws Exception {
        Client.startWithServer();
        // The account must exist before the client can log in with it.
        new Peer("ban", "mk").close();
        Client.login("ban", "mk");
        Client.waitFor(() -> GameDisplay.currentScreen == CharacterCreationScreen.getInstance());
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.currentScreen == GameListScreen.instance && GameDisplay.currentDialog == null);
    }

    /** The labels of the menu shown. */
    static String menu() {
        String labels = "";
        // Reads the menu's private items through Client.field; every label is followed by "|", so
        // a caller's split drops the trailing empty entry.
        for (Object b : (Vector<?>) Client.field(GameDisplay.menu, ScrollMenu.class, "items")) labels += ((Button) b).label + "|";
        // Returns "" while no menu is shown, so conditions such as startsWith("Phòng sơ cấp|")
        // stay false until the menu appears.
        return GameDisplay.menu.active ? labels : "";
    }

    /** The text of the bubble over a player (-1: in the middle), or null. */
    static String bubble(int id) {
        GameActor player = GameTable.findPlayer(id);
        // Id -1 reads GameTable's own bubble, which carries table-wide texts such as "chu đã
        // thoát"; any other id reads that player's bubble, or null if the player is not seated.
        Object bubble = id == -1 ? Client.field(null, GameTable.class, "speechBubble") : player == null ? null : player.bubble;
        return bubble == null ? null : String.join(" ", (String[]) Client.field(bubble, SpeechBubble.class, "lines"));
    }

    /** A second player sitting down at a table of a game (index in the lobby) of the first room. */
    static Peer sit(String name, int game, int table) throws Exception {
        Peer peer = new Peer(name, "mk");
        // Selection in list 1000 + game asks the server for that game's rooms; the Peer waits for
        // the -59 reply before choosing from it.
        peer.send(-83, 1000 + game, (byte) 0, 0, (byte) -1);
        peer.await(-59);
        // List id 2000 + game * 10 names room 0 of that game, so the Peer asks for the given table
        // of the first room.
        peer.send(-83, 2000 + game * 10, (byte) 1, table, (byte) -1);
        return peer;
    }

    /** The next table frame of this type a Peer gets, after its room and table. */
    static DataInputStream frame(Peer peer, int type) throws Exception {
        DataInputStream in = peer.await(type);
        // Skips the room and table bytes that start every table frame, leaving the reader at the
        // frame's own fields.
        in.skipBytes(2);
        return in;
    }

    /** Menu, "Rời bàn": back in the lobby, the game's rooms shown. */
    static void leave() {
        Client.press(-6);
        chooseInMenu("Rời bàn");
        Client.waitFor(() -> GameDisplay.currentScreen == GameListScreen.instance && menu().startsWith("Phòng sơ cấp|"));
    }

    /** From the lobby: the game, "Chọn", the first room, then the table (index). */
    static void join(int game, int table) {
        for (int i = 0; i < game; i++) Client.press(-4);
        Client.press(-5);
        Client.waitFor(() -> GameDisplay.menu.active);
        Client.press(-5);
        Client.waitFor(() -> GameDisplay.menu.active && !GameDisplay.waiting);
        for (int i = 0; i < table; i++) Client.press(-2);
        Client.press(-5);
        // The server numbers tables from 1, so lobby index 0 must show as tableId 1.
        Client.waitFor(() -> GameDisplay.currentScreen == GameContext.current && GameTable.tableId == table + 1);
    }

    static String center() {
        Button center = GameTable.instance.centerCommand;
        return center == null ? null : center.label;
    }

    static void chooseInMenu(String label) {
        Client.waitFor(() -> GameDisplay.menu.active);
        int index = java.util.Arrays.asList(menu().split("\\|")).indexOf(label);
        // The assertion message is the current menu text, so a failure shows which labels were
        // offered.
        assertTrue(menu(), index >= 0);
        for (int i = 0; i < index; i++) Client.press(-2);
        Client.press(-5);
    }

    @Test
    public void a_joinsChatsAndGetsReady() throws Exception {
        owner = sit("chu", 0, 0);
        owner.await(10);
        join(0, 0);
        int me = GameMidlet.player.id;
        assertEquals("Tiến lên", GameConfig.tableTitle);
        assertEquals(1, GameTable.roomId);
        // 100 is the bet of the first room before any owner changes it.
        assertEquals(100, Client.field(null, GameTable.class, "bet"));
        GameActor chu = GameTable.findPlayer(owner.id);
        assertEquals("chu", chu.name);
        assertEquals("10.000$", chu.priceText);
        assertTrue(chu.selected);
        assertEquals("ban", GameTable.findPlayer(me).name);
        DataInputStream taken = frame(owner, 11);
        // Seat number; the seat-taken frame gives the seat before the player record.
        taken.readByte();
        assertEquals(me, taken.readInt());
        assertEquals("ban", taken.readUTF());

        Client.type(" ");
        assertTrue(ChatPanel.inputActive);
        Client.press(-6);
        Client.pause(2000);
        Client.type("xin chao");
        Client.press(-6);
        // The server sends chat to every seated player but the sender, so only the owner receives
        // it here.
        DataInputStream chat = frame(owner, 16);
        assertEquals(me, chat.readInt());
        assertEquals("xin chao", chat.readUTF());
        assertEquals("xin chao", bubble(me));
        owner.send(16, (byte) 1, (byte) 1, "chao ban");
        Client.waitFor(() -> "chao ban".equals(bubble(owner.id)));

        assertEquals("Sẵn sàng", center());
        Client.press(-5);
        DataInputStream ready = frame(owner, 15);
        assertEquals(me, ready.readInt());
        assertTrue(ready.readBoolean());
        Client.waitFor(() -> GameTable.findPlayer(me).selected && GameDisplay.currentDialog == null);
    }

    @Test
    public void b_becomesOwnerAndUsesTheMenu() throws Exception {
        // On the owner's leave, the server makes the next seated player the owner and marks that
        // player ready.
        owner.send(12, (byte) 1, (byte) 1);
        Client.waitFor(() -> GameTable.findPlayer(owner.id) == null);
        assertEquals("chu đã thoát", bubble(-1));
        Client.waitFor(() -> "Bắt đầu".equals(center()));
        guest = sit("khach", 0, 0);
        Client.waitFor(() -> GameTable.findPlayer(guest.id) != null);
        assertEquals("khach", GameTable.findPlayer(guest.id).name);
        Client.press(-5);
        // The start is refused because khach has not yet sent a ready flag.
        Client.waitFor(() -> "Đối thủ chưa sẵn sàng".equals(Client.notice()));
        Client.press(-6);
        guest.send(15, (byte) 1, (byte) 1, (byte) 1);
        Client.waitFor(() -> GameTable.findPlayer(guest.id).selected);

        Client.press(-6);
        chooseInMenu("Cài đặt");
        chooseInMenu("Đặt tiền cược");
        Client.waitFor(() -> GameDisplay.currentDialog == GameDisplay.inputDialog);
        Client.type("500");
        Client.press(-5);
        DataInputStream bet = frame(guest, 14);
        assertEquals(500, bet.readInt());
        Client.waitFor(() -> Integer.valueOf(500).equals(Client.field(null, GameTable.class, "bet")));
        // Changing the bet clears every ready flag except the owner's, so khach is no longer
        // selected.
        assertFalse(GameTable.findPlayer(guest.id).selected);

        Client.press(-6);
        chooseInMenu("Cài đặt");
        chooseInMenu("Đặt số người");
        chooseInMenu("3 người");
        // The guest asks for the first game's rooms and then reads the table list that this
        // selection returns.
        guest.send(-83, 1000, (byte) 0, 0, (byte) -1);
        DataInputStream tables = guest.await(-59);
        // Skips the list id (4 bytes), kind and count to reach the first table's name; 2 seated of
        // the new maximum 3.
        tables.skipBytes(6);
        assertEquals("Bàn 1 (2/3)", tables.readUTF());

        Client.press(-6);
        chooseInMenu("Cài đặt");
        chooseInMenu("Đặt mật khẩu");
        Client.type("abc");
        Client.press(-5);
        Client.waitFor(() -> "Đã đặt mật khẩu cho bàn chơi.".equals(Client.notice()));
        Client.press(-6);

        Client.press(-6);
        chooseInMenu("Kết bạn");
        chooseInMenu("khach");
        DataInputStream friend = guest.await(-21);
        assertEquals(GameMidlet.player.id, friend.readInt());
        Client.waitFor(() -> "Đã gửi lời mời kết bạn.".equals(Client.notice()));
        Client.press(-6);

        Client.press(-6);
        chooseInMenu("Tin nhắn");
        Client.waitFor(() -> GameDisplay.currentScreen == Scheduler.getInstance());
        Client.press(-7);
        Client.waitFor(() -> GameDisplay.currentScreen == TableScreen.getInstance());

        Client.press(-6);
        chooseInMenu("Đuổi");
        chooseInMenu("khach");
        // The kicked guest first receives the -9 notice; leave then removes it from the table.
        assertEquals("Bạn đã bị mời ra khỏi bàn.", guest.await(-9).readUTF());
        Client.waitFor(() -> GameTable.findPlayer(guest.id) == null);
        assertEquals("khach đã thoát", bubble(-1));
    }

    /** Readies the Peer, starts a round with "Bắt đầu" and waits for the notice ending it. */
    static void playRound(Peer peer, String notice, boolean tryLeaving) throws Exception {
        // Always names room 1, table 1, so the Peer's ready frame is ignored unless the Peer sits
        // there.
        peer.send(15, (byte) 1, (byte) 1, (byte) 1);
        Client.waitFor(() -> GameTable.findPlayer(peer.id).selected);
        Client.press(-5);
        if (tryLeaving) {
            Client.waitFor(() -> GameTable.started);
            Client.press(-6);
            chooseInMenu("Rời bàn");
            Client.waitFor(() -> "Nếu thoát bạn sẽ bị xử thua. Bạn có muốn thoát?".equals(Client.notice()));
            // After this press, the test still waits for the round's end notice, so the client
            // must remain at the table.
            Client.press(-7);
        }
        Client.waitFor(() -> notice.equals(Client.notice()));
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.currentDialog == MessageDialog2.getInstance());
    }

    @Test
    public void c_playsRounds() throws Exception {
        GameServer.roundMs = 1500;
        Peer rival = sit("doi", 0, 0);
        // The table still has the password "abc" from test b, so the rival must answer the
        // server's prompt, using the prompt id it received.
        DataInputStream prompt = rival.await(-60);
        rival.send(-60, prompt.readInt(), (byte) 0, "abc");
        Client.waitFor(() -> GameTable.findPlayer(rival.id) != null);
        // Rounds at a table cycle as owner wins, draw, first non-owner wins; no round has started
        // at this table before, so the three calls here see those three results in order.
        playRound(rival, "ban đã chiến thắng", true);
        assertEquals("[doi: Thua, Cấp:+5%   Tiền: -500xu., ban: Thắng, Cấp:+30%   Tiền: +500xu.]", MessageDialog2.getInstance().lines.toString());
        // 10.000 + 500: the client's player wins the bet of 500 set in test b from the rival.
        assertEquals("10.500$", GameTable.findPlayer(GameMidlet.player.id).priceText);
        Client.press(-6);
        playRound(rival, "Ván hòa.", false);
        Client.press(-6);
        playRound(rival, "doi thắng ván này.", false);
        Client.press(-6);
        leave();
        DataInputStream left = frame(rival, 12);
        assertEquals(GameMidlet.player.id, left.readInt());
    }

    @Test
    public void d_cannotGetReadyWhileWatchingARound() throws Exception {
        GameServer.roundMs = 3000;
        Peer first = sit("chu2", 0, 1), second = sit("khach2", 0, 1);
        // khach2 sat second, so chu2 owns table 2 and starts its round once khach2 is ready.
        second.await(10);
        second.send(15, (byte) 1, (byte) 2, (byte) 1);
        first.await(15);
        first.send(18, (byte) 1, (byte) 2);
        first.await(18);
        Client.press(-5);
        Client.waitFor(() -> menu().startsWith("Bàn 1 "));
        Client.press(-2, -5);
        // Joining during a round makes the server send match on (true), so the client is only
        // watching.
        Client.waitFor(() -> GameTable.roundActive && GameTable.tableId == 2 && "Sẵn sàng".equals(center()));
        Client.press(-5);
        Client.waitFor(() -> "Không thể sẵn sàng do ván đang chơi".equals(Client.notice()));
        Client.press(-6);
        // The round's timer ends it with the owner, chu2, as winner, since this is table 2's first
        // round.
        Client.waitFor(() -> "chu2 đã chiến thắng".equals(Client.notice()));
        Client.press(-6, -6);
        Client.waitFor(() -> GameDisplay.currentDialog == null && !GameTable.roundActive);
        Client.press(-5);
        // Once the round is over, the same press makes the player ready.
        Client.waitFor(() -> GameTable.findPlayer(GameMidlet.player.id).selected);
    }

    @Test
    public void e_seatsTwoAtTheBoardGames() throws Exception {
        leave();
        Client.press(-7);
        // The round is shortened so that playRound's wait ends sooner.
        GameServer.roundMs = 1000;
        join(2, 0);
        assertTrue(GameDisplay.currentScreen == BattleScreen.instance);
        assertEquals("Caro", GameConfig.tableTitle);
        // Caro and Cờ tướng tables have two seats, where the first game's tables have four.
        assertEquals(2, GameTable.maxSeats);
        Peer rival = sit("doi2", 2, 0);
        Client.waitFor(() -> GameTable.findPlayer(rival.id) != null);
        playRound(rival, "ban đã chiến thắng", false);
        Client.press(-6);
        leave();
        Client.press(-7);
        join(1, 0);
        assertTrue(GameDisplay.currentScreen == TableScreen.getInstance());
        assertEquals("Cờ tướng", GameConfig.tableTitle);
        assertEquals(2, GameTable.maxSeats);
    }
}
