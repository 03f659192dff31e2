/*
 * Follows account "lan" from character creation through the lobby's features, with tests run in
 * name order because each starts on the screen and with the data the one before left. logIn
 * registers "lan" and "binh" through Peer, closes both, and logs lan in to the creation screen.
 * Later tests open Peer connections as binh, or as lan again, to fill a room, join a table, or
 * force a second login, and they check results through notices, screen fields and menu labels read
 * by reflection, and pixel colours from frame(). Connection.setPaidForTest decides whether an SMS
 * send succeeds, and it is reset to false after each use.
 */
package Rendaza;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

/**
 * One player from character creation through the lobby's jobs, in order: the ranking, top-up, a
 * password change, a table (password prompt, a round's money), a second login elsewhere, the link.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbyTest {
    @BeforeClass
    public static void logIn() throws Exception {
        Client.startWithServer();
        // lan starts with password mk1; d changes it to mk2, and f depends on that change.
        new Peer("lan", "mk1").close();
        new Peer("binh", "mk").close();
        Client.login("lan", "mk1");
        Client.waitFor(() -> GameDisplay.currentScreen == CharacterCreationScreen.getInstance());
    }

    @Test
    public void a_createsTheCharacter() {
        // Records the current item id for each of the four part types. The wait below then checks
        // that every one changed after the key presses.
        short[] first = {part(10), part(20), part(30), part(50)};
        Client.press(-1, -4, -1, -4, -1, -4, -1, -4); // up from gender wraps to pants, shirt, face, hair
        Client.waitFor(() -> part(10) != first[0] && part(20) != first[1] && part(30) != first[2] && part(50) != first[3]);
        Emoticons panel = Emoticons.getInstance();
        int[] frame = frame();
        // frame() is height plus softkeyHeight tall, so index height*width+1 is the second pixel
        // of the first row below the game area.
        assertEquals(0x20406a, frame[GameDisplay.height * GameDisplay.width + 1]); // the soft keys' bar
        // Math.max stops the row index from going negative if the panel's top sits above the
        // screen.
        assertEquals(0xfff1cc, frame[Math.max(0, panel.y + Emoticons.titleHeight + 4) * GameDisplay.width + panel.x + 4]); // below the title
        assertEquals(0x7f7f7f, frame[0]); // the blank behind, dimmed
        Client.press(-1, -4);
        Client.waitFor(() -> GameMidlet.player.gender == 2);
        // Steps 10, 20, 30, then 30+20=50, skipping 40; the next step would be 60, which ends the
        // loop.
        for (int type = 10; type <= 50; type += type == 30 ? 20 : 10) {
            assertEquals(2, AvatarImages.getPiece(part(type)).gender);
        }
        Vector parts = GameMidlet.player.effects;
        // The parts are saved and emptied so the creation request is refused, then restored for
        // the creation that succeeds.
        GameMidlet.player.effects = new Vector(); // the stand-in refuses a character without parts
        Client.press(-6);
        Client.waitFor(() -> "T\u1ea1o nh\u00e2n v\u1eadt kh\u00f4ng th\u00e0nh c\u00f4ng.".equals(Client.notice()));
        Client.press(-6);
        GameMidlet.player.effects = parts;
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.currentScreen == GameListScreen.instance);
        assertEquals("H\u1ed7 tr\u1ee3: 1900 0000", GameUtil.loadString("numSupport")); // -52
    }

    @Test
    public void b_movesOnTheGridAndShowsTheRanking() {
        GameListScreen lobby = GameListScreen.instance;
        Client.press(-4, -2, -2); // four columns; down stops at the last row
        Client.waitFor(() -> lobby.selectedGame == 5);
        Client.press(-4, -4, -4);
        Client.waitFor(() -> lobby.selectedGame == 6);
        Client.press(-1, -3, -2, -5);
        FriendListScreen ranking = FriendListScreen.getInstance();
        Client.waitFor(() -> GameDisplay.currentScreen == ranking && Client.notice() == null);
        Vector rows = (Vector) Client.field(null, FriendListScreen.class, "items");
        // The ranking rows are MenuItems whose text holds the rank and the name; the first two,
        // joined, must read in this order.
        assertEquals("1. lan 2. binh", ((MenuItem) rows.elementAt(0)).text + " " + ((MenuItem) rows.elementAt(1)).text);
        Client.press(-2, -7);
        Client.waitFor(() -> Client.notice() != null && Client.notice().startsWith("T\u00ean: binh. Ti\u1ec1n: 10000$.")); // 34
        Client.press(-6, -5, -5);
        Client.waitFor(() -> GameDisplay.messageScreen != null); // -58
        Client.press(-7);
        Client.waitFor(() -> GameDisplay.messageScreen == null);
        Client.press(-5, -2, -5);
        Client.waitFor(() -> GameDisplay.menu.active && "Trang web".equals(Client.notice())); // -7
        Client.press(-7);
        Client.waitFor(() -> !GameDisplay.menu.active && Client.notice() == null);
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.currentScreen == lobby);
    }

    @Test
    public void c_topsUpBySms() {
        Client.press(-3, -5);
        ServerListScreen topUp = ServerListScreen.getInstance();
        Client.waitFor(() -> GameDisplay.currentScreen == topUp && Client.notice() == null);
        // entries is an instance field, so the top-up screen itself is the owner here, unlike the
        // static items.
        assertEquals(3, ((Vector) Client.field(topUp, ServerListScreen.class, "entries")).size());
        Client.press(-2, -6);
        // The paid flag is still false here, so the first send fails. After setting it, the send
        // succeeds, and the address and body are checked together as one string.
        Client.waitFor(() -> "Kh\u00f4ng th\u1ec3 g\u1eedi tin nh\u1eafn.".equals(Client.notice()));
        Connection.setPaidForTest(true);
        Client.press(-6, -6);
        Client.waitFor(() -> "\u0110\u00e3 g\u1eedi tin nh\u1eafn.".equals(Client.notice()));
        assertEquals("sms://8755 NAP 20000 lan", Connection.lastAddress() + " " + Connection.lastText());
        Connection.setPaidForTest(false);
        Client.press(-6, -7);
        Client.waitFor(() -> GameDisplay.currentScreen == GameListScreen.instance);
    }

    @Test
    public void d_changesThePassword() {
        GameListScreen lobby = GameListScreen.instance;
        Client.press(-6, -2, -5);
        Client.waitFor(() -> lobby.fields != null);
        String[] typed = {"", "mk1", "mk2", "mk3"};
        // Six submissions: i 0 to 3 type into the focused field ("", mk1, mk2, mk3) with a down
        // press after mk1 and mk2. i 4 fills both new fields with mk1 and still expects a message
        // from Strings.passwordMessages. Only i 5, with mk2, expects the success notice.
        for (int i = 0; i < 6; i++) {
            if (i < 4) Client.type(typed[i]);
            if (i == 1 || i == 2) Client.press(-2);
            if (i >= 4) {
                lobby.fields[1].setText(i == 4 ? "mk1" : "mk2");
                lobby.fields[2].setText(i == 4 ? "mk1" : "mk2");
            }
            Client.press(-5);
            // Waiting for GameDisplay.waiting to clear ensures that any notice shown while a
            // request is pending is not taken as the answer.
            Client.waitFor(() -> Client.notice() != null && !GameDisplay.waiting);
            assertEquals(i < 5 ? Strings.passwordMessages[i] : "\u0110\u1ed5i m\u1eadt kh\u1ea9u th\u00e0nh c\u00f4ng.", Client.notice());
            Client.press(-6);
        }
        // fields is null after the successful change, so the form is gone.
        assertEquals(null, lobby.fields);
    }

    @Test
    public void e_joinsATableAndWinsARound() throws Exception {
        Peer peer = new Peer("binh", "mk");
        peer.send(-83, 1000, (byte) 0, 0, (byte) -1);
        peer.send(-83, 2000, (byte) 1, 1, (byte) -1);
        // await(10) reads and discards frames until one of type 10 arrives, so the 24 frame is
        // sent only after that reply.
        peer.await(10);
        peer.send(24, (byte) 1, (byte) 2, "bm"); // Tiến lên, first room, Bàn 2 with a password
        Client.press(-1, -3, -5);
        Client.waitFor(() -> GameDisplay.menu.active && menuItem(0).equals("Ph\u00f2ng s\u01a1 c\u1ea5p"));
        Client.press(-5);
        Client.waitFor(() -> GameDisplay.menu.active && menuItem(1).equals("B\u00e0n 2 (1/4)"));
        Client.press(-2, -5);
        Client.waitFor(() -> GameDisplay.currentDialog == GameDisplay.inputDialog); // -60
        // A wrong password gives the refusal notice; the steps that follow go back through the
        // menu and join a table row without one.
        Client.type("sai");
        Client.press(-5);
        Client.waitFor(() -> "Sai m\u1eadt kh\u1ea9u.".equals(Client.notice()));
        Client.press(-6, -5);
        Client.waitFor(() -> GameDisplay.menu.active);
        Client.press(-5);
        Client.waitFor(() -> GameDisplay.menu.active && menuItem(0).startsWith("B\u00e0n"));
        Client.press(-5);
        Client.waitFor(() -> GameDisplay.currentScreen == TableScreen.getInstance() && Client.notice() == null);
        peer.send(-83, 2000, (byte) 1, 0, (byte) -1);
        // Waits until binh is seated at the table and the table screen has a left command, before
        // opening its menu.
        Client.waitFor(() -> GameTable.findPlayer(peer.id) != null && TableScreen.getInstance().leftCommand != null);
        Client.press(-6, -2, -2, -5, -5); // Menu, Kết bạn, binh
        // The friend request reaches binh as frame -21, the same type FriendsTest sends to request
        // friendship.
        peer.await(-21);
        Client.waitFor(() -> "\u0110\u00e3 g\u1eedi l\u1eddi m\u1eddi k\u1ebft b\u1ea1n.".equals(Client.notice())); // -8
        Client.press(-6);
        peer.send(15, (byte) 1, (byte) 1, (byte) 1);
        peer.await(15);
        Client.press(-5); // the owner starts and wins the first round
        // The rise to 10100 must match the first floating text, "+100".
        Client.waitFor(() -> GameMidlet.player.getValue() == 10100); // -33
        assertEquals("+100", Client.field(GameDisplay.floatingTexts.elementAt(0), FloatingText.class, "text"));
        peer.close();
    }

    @Test
    public void f_isSentBackToLogInAndLogsInWithTheNewPassword() throws Exception {
        // A second connection as lan, with mk2 from d, makes the client show the notice and return
        // to the login screen.
        Peer other = new Peer("lan", "mk2");
        Client.waitFor(() -> "T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n \u0111\u00e3 \u0111\u0103ng nh\u1eadp \u1edf n\u01a1i kh\u00e1c.".equals(Client.notice())); // -10
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.currentScreen == GameApp.instance);
        other.close();
        // The old password mk1 is now refused; mk2 reaches the lobby.
        logInAgain("mk1");
        Client.waitFor(() -> "Sai t\u00ean t\u00e0i kho\u1ea3n ho\u1eb7c m\u1eadt kh\u1ea9u.".equals(Client.notice())); // -5
        Client.press(-6, -7);
        Client.waitFor(() -> GameDisplay.currentScreen == GameApp.instance);
        logInAgain("mk2");
        Client.waitFor(() -> GameDisplay.currentScreen == GameListScreen.instance && Client.notice() == null);
        Client.pause(500); // the list size (-1) that follows the login enters the lobby once more
    }

    @Test
    public void g_opensTheWebLink() {
        Vector<String> said = new Vector<>();
        // Collects MicroEmulator's message texts; opening the web link is reported there with the
        // server's loopback port.
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> said.add(text));
        Client.press(-2, -4, -5);
        Client.waitFor(() -> GameDisplay.currentScreen == FriendListScreen.getInstance() && Client.notice() == null);
        Client.press(-5, -2, -5);
        Client.waitFor(() -> GameDisplay.menu.active && "Trang web".equals(Client.notice()));
        Client.press(-5);
        Client.waitFor(() -> said.contains("MIDlet requests that the device handle the following URL: http://127.0.0.1:" + Client.server.getPort() + "/"));
    }

    private static void logInAgain(String password) {
        // Like Client.login, but only the password is set; the account field keeps what the login
        // screen already holds.
        GameApp.instance.passwordField.setText(password);
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.currentScreen == ServerSelectScreen.instance);
        if (!ServerSelectScreen.isExpanded(ServerSelectScreen.instance)) Client.press(-6);
        Client.press(-6);
    }

    /**
     * Returns the first effect id whose item has this type, or -1 when none matches.
     */
    private static short part(int type) {
        Vector parts = GameMidlet.player.effects;
        for (int i = 0; i < parts.size(); i++) {
            short id = ((ShortHolder) parts.elementAt(i)).value;
            if (AvatarImages.getItem(id).type == type) return id;
        }
        return -1;
    }

    /** The colours of a frame painted as the wrapper paints it, on a blank image. */
    static int[] frame() {
        // The image includes the soft key bar below the game area. Scan length w gives row-major
        // pixels, and masking with 0xffffff drops alpha so colours compare with 24-bit literals
        // and black reads as 0.
        int w = GameDisplay.width, h = GameDisplay.height + GameDisplay.softkeyHeight;
        Image image = Image.createImage(w, h);
        GameDisplay.instance.paint(image.getGraphics());
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) rgb[i] &= 0xffffff;
        return rgb;
    }

    static String menuItem(int i) {
        // Reads the active ScrollMenu's private items vector and returns the label of button i.
        return ((Button) ((Vector) Client.field(GameDisplay.menu, ScrollMenu.class, "items")).elementAt(i)).label;
    }
}
