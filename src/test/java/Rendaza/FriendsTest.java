/*
 * Drives one logged-in player through the game screens while a second socket client, Peer, logged
 * in as another account, sends and awaits protocol frames, so each step checks both what the
 * screens show and what the server relays. The tests run in name order and share state: the login
 * from logIn, the peer field, the friendship made in a, and the chat window opened in b. Tests a
 * and b end back on the lobby, which the next test's first key presses assume. Screen state is
 * read from the game's static fields and, for list rows, by reflection through Client.field.
 */
package Rendaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

/**
 * A player and another (Peer), in order: friend requests, the friend list and its menu, chat on
 * the messages screen and the unread count, removing the friend.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendsTest {
    /**
     * The second player; b closes it and replaces it with a new connection, so later steps use the
     * reconnected one.
     */
    static Peer peer;

    @BeforeClass
    public static void logIn() throws Exception {
        Client.startWithServer();
        // Peer's constructor registers the account and Client.login only logs in, so "lan" is
        // created and dropped first; "binh" stays connected so its frames reach lan's session.
        new Peer("lan", "mk").close();
        Client.login("lan", "mk");
        Client.waitFor(() -> GameDisplay.currentScreen == CharacterCreationScreen.getInstance());
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.currentScreen == GameListScreen.instance);
        peer = new Peer("binh", "mk");
    }

    @Test
    public void a_answersFriendRequests() throws Exception {
        Scheduler messages = Scheduler.getInstance();
        assertEquals(0, unreadMark());
        // Two rounds from a fresh request each time: accept 0 answers with -7 and expects false in
        // the -19 reply and no notice, while accept 1 answers with -6 and expects true and the
        // friendship notice.
        for (int accept = 0; accept < 2; accept++) {
            peer.send(-21, GameMidlet.player.id);
            // unreadMark checks that the count was painted, not only that the static counter
            // changed.
            Client.waitFor(() -> BaseScreen.unreadCount == 1);
            assertTrue(unreadMark() > 0);
            Client.press(-6, -5, -4); // Menu, Sự kiện, the request's tab
            Client.waitFor(() -> GameDisplay.currentScreen == messages && messages.currentIndex == 1);
            assertEquals("T\u1eeb ch\u1ed1i", messages.rightCommand.label);
            Client.press(accept == 1 ? -6 : -7);
            // The reply frame starts with an int that is skipped, then the answering account name,
            // then the boolean answer.
            DataInputStream answer = peer.await(-19);
            answer.readInt();
            assertEquals("lan", answer.readUTF());
            assertEquals(accept == 1, answer.readBoolean());
            if (accept == 1) {
                Client.waitFor(() -> "K\u1ebft b\u1ea1n v\u1edbi binh.".equals(Client.notice()));
                Client.press(-6);
            }
            // The messages list holds exactly one entry after each answer.
            assertEquals(1, messages.list.size());
            Client.press(-7);
            Client.waitFor(() -> GameDisplay.currentScreen == GameListScreen.instance);
        }
        // Requests frame -82 and reads -81 field by field, skipping two strings, an int and a
        // short; the next short is checked as 1 after one acceptance and one refusal.
        peer.send(-82);
        DataInputStream list = peer.await(-81);
        list.readUTF();
        list.readUTF();
        list.readInt();
        list.readShort();
        assertEquals(1, list.readShort());
    }

    @Test
    public void b_listsFriendsAndChats() throws Exception {
        Client.press(-2, -4, -4, -4, -5);
        FriendListScreen friends = FriendListScreen.getInstance();
        // The rows fill in after the screen shows, so the wait also needs no notice, a non-null
        // items vector and one row.
        Client.waitFor(() -> GameDisplay.currentScreen == friends && Client.notice() == null && rows() != null && rows().size() == 1);
        assertEquals("binh \u0110ang online", row(0).name + " " + row(0).description);
        Client.press(-5, -2, -5); // Menu, Xem thông tin: 34
        Client.waitFor(() -> Client.notice() != null && Client.notice().startsWith("T\u00ean: binh."));
        Client.press(-6);
        // Closing binh's socket and choosing refresh must turn the row to "Offline"; a new Peer
        // then logs binh in again for the chat.
        peer.close();
        Client.press(-5, -5); // Menu, Cập nhật
        Client.waitFor(() -> rows().size() == 1 && row(0).description.equals("Offline"));
        peer = new Peer("binh", "mk");
        Client.press(-7); // Nhắn tin
        Scheduler messages = Scheduler.getInstance();
        Client.waitFor(() -> GameDisplay.currentScreen == messages);
        // The chat window is the dialog at the messages screen's current index, the one the friend
        // list's chat command opened.
        ChatWindow chat = messages.getDialog(messages.currentIndex);
        assertEquals("binh", chat.title);
        Client.press(-6);
        Client.type("chao");
        Client.press(-6);
        // lan's line reaches the peer as frame -6 holding lan's id, the sender name and the text,
        // which the test joins with ": ".
        DataInputStream said = peer.await(-6);
        assertEquals(GameMidlet.player.id, said.readInt());
        assertEquals("lan: chao", said.readUTF() + ": " + said.readUTF());
        // A reply while the chat is on screen is appended and leaves unreadCount at 0; the same
        // kind of reply sent while on the lobby (454) raises it to 1 and marks the window new.
        peer.send(-6, GameMidlet.player.id, "xin chao");
        Client.waitFor(() -> chat.lines.contains("binh: xin chao"));
        assertEquals(0, BaseScreen.unreadCount);
        Client.press(-7);
        Client.waitFor(() -> GameDisplay.currentScreen == GameListScreen.instance);
        peer.send(-6, GameMidlet.player.id, "o dau");
        Client.waitFor(() -> BaseScreen.unreadCount == 1 && chat.isNew);
        assertTrue(unreadMark() > 0);
        assertEquals("binh: o dau", chat.lines.lastElement());
        // Reopening the messages screen lands on that same window, with two entries in the list,
        // and viewing it clears both the new flag and the count.
        Client.press(-6, -5);
        Client.waitFor(() -> GameDisplay.currentScreen == messages && messages.getDialog(messages.currentIndex) == chat);
        assertEquals(2, messages.list.size());
        assertTrue(!chat.isNew && BaseScreen.unreadCount == 0);
        Client.press(-7);
        Client.waitFor(() -> GameDisplay.currentScreen == GameListScreen.instance);
    }

    @Test
    public void c_removesTheFriend() {
        Client.press(-5);
        Client.waitFor(() -> GameDisplay.currentScreen == FriendListScreen.getInstance() && Client.notice() == null && rows() != null);
        Client.press(-5, -3, -5); // Menu, Xóa bạn: -77
        Client.waitFor(() -> GameDisplay.menu.active && "X\u00f3a binh?".equals(Client.notice()));
        // Confirming the question notice sends the removal and shows the removed notice.
        Client.press(-5);
        Client.waitFor(() -> "\u0110\u00e3 x\u00f3a binh.".equals(Client.notice()));
    }

    /** Dark pixels painted at the top right, where the unread count shows. */
    static int unreadMark() {
        // Counts pure black pixels, with alpha already masked off by frame(), in a 40 by 16 box at
        // the top right; with a width of 240 that scans x 200 to 239 and y 0 to 15, at most 640
        // pixels, and 0 means nothing was drawn there.
        int[] frame = LobbyTest.frame();
        int dark = 0;
        for (int y = 0; y < 16; y++)
            for (int x = GameDisplay.width - 40; x < GameDisplay.width; x++)
                if (frame[y * GameDisplay.width + x] == 0) dark++;
        return dark;
    }

    static Vector rows() {
        // The owner is null because items is a static field of FriendListScreen; reflection
        // accepts a null owner only for static fields.
        return (Vector) Client.field(null, FriendListScreen.class, "items");
    }

    static GameActor row(int i) {
        return (GameActor) rows().elementAt(i);
    }
}
