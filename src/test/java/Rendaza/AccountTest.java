package Rendaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

/** One running program: each test goes on from where the one before left it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
    /**
     * Shared by all tests; nextStart replaces it with a new login screen.
     */
    private static GameApp app;

    /** The left soft key on the login screen gives this notice; OK closes it. */
    private static void refused(String text) {
        // The first press triggers the check, and the second closes the notice it shows.
        Client.press(-6);
        Client.waitFor(() -> text.equals(Client.notice()));
        Client.press(-6);
    }

    private static void setFields(String account, String password, String again) {
        app.accountField.setText(account);
        app.passwordField.setText(password);
        app.confirmField.setText(again);
    }

    @Test
    public void a_registersAfterItsChecksAndTheTerms() {
        Client.startWithServer();
        app = GameApp.instance;
        app.accountField.setText("nguoi1");
        Client.press(-6); // Đăng nhập with no password: the focus goes to the password field
        Client.waitFor(() -> app.passwordField.isFocused());
        Client.press(-7, -6, -2, -2); // Menu, Đăng ký, down to the third field
        Client.waitFor(() -> app.registerMode && app.confirmField.isFocused());
        refused("B\u1ea1n ch\u01b0a nh\u1eadp m\u1eadt kh\u1ea9u l\u1ea7n m\u1ed9t.");
        setFields("ngu", "a", "a");
        refused("T\u00ean t\u00e0i kho\u1ea3n ph\u1ea3i nhi\u1ec1u h\u01a1n 5 k\u00fd t\u1ef1");
        setFields("nguoi1", "MatKhau", "matkhau");
        refused("M\u1eadt kh\u1ea9u kh\u00f4ng ch\u00ednh x\u00e1c.");
        app.confirmField.setText("MatKhau");
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.menu.active);
        Client.press(-6); // Đồng ý: -30, then the SMS stand-in refuses
        Client.waitFor(() -> "Kh\u00f4ng th\u1ec3 g\u1edfi tin nh\u1eafn \u0111\u0103ng k\u00fd.".equals(Client.notice()));
        Client.press(-6, -7, -6); // OK, Menu, Đăng nhập
        Client.waitFor(() -> !app.registerMode);
        Client.login("nguoi1", "MatKhau"); // no SMS, no account
        Client.waitFor(() -> "Sai t\u00ean t\u00e0i kho\u1ea3n ho\u1eb7c m\u1eadt kh\u1ea9u.".equals(Client.notice()));
        Client.press(-6, -7, -7, -6, -2, -2); // OK, Đóng, Menu, Đăng ký, down to the third field
        Client.waitFor(() -> app.registerMode && app.confirmField.isFocused());
        setFields("nguoi1", "MatKhau", "MatKhau");
        Connection.setPaidForTest(true);
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.menu.active);
        Client.press(-6); // Đồng ý: -30, the SMS, then -31 with the password
        Client.waitFor(() -> "\u0110\u00e3 nh\u1eadn \u0111\u0103ng k\u00fd.".equals(Client.notice()));
        // The registration message's address and text, joined by one space.
        assertEquals("sms://8x55 GAME DK nguoi1", Connection.lastAddress() + " " + Connection.lastText());
        // Turned off again so that later SMS sends are refused as before.
        Connection.setPaidForTest(false);
        Client.press(-6, -7, -6); // OK, Menu, Đăng nhập
        Client.waitFor(() -> !app.registerMode);
    }

    @Test
    public void b_logsInRememberedAndLogsOut() {
        Client.press(-2, -2); // down to the remember box
        // The left soft key's label shows that the focus reached the remember box.
        Client.waitFor(() -> GameDisplay.currentScreen == app && "Nh\u1edb".equals(app.leftCommand.label));
        Client.press(-6, -1); // Nhớ, back up to the password field
        Client.login("nguoi1", "MatKhau");
        Client.waitFor(() -> GameDisplay.currentScreen == CharacterCreationScreen.getInstance());
        assertEquals("nguoi1", GameMidlet.player.name);
        // The remember box stored the password in the record store under "avatarpass".
        assertEquals("MatKhau", GameUtil.loadString("avatarpass"));
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.currentScreen == GameListScreen.instance);
        // No notice is open once the lobby shows.
        assertTrue(Client.notice() == null);
        logOut();
    }

    /** Lobby Menu: Sự kiện, Đổi mật khẩu, Thoát; then OK. */
    private static void logOut() {
        // Opens the menu, moves down two entries, picks that one, and the program then asks to
        // confirm.
        Client.press(-6, -2, -2, -6);
        Client.waitFor(() -> "B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t?".equals(Client.notice()));
        Client.press(-6);
        // Logging out returns to the same login screen object and drops the socket.
        Client.waitFor(() -> GameDisplay.currentScreen == app && !SocketClient.getInstance().connected);
    }

    /** The next start: a new login screen, which reads the record store. */
    private static void nextStart() {
        // Swaps the screen while holding the display's lock, so nothing that locks the same object
        // sees GameApp.instance null or a screen that has not entered yet.
        synchronized (GameDisplay.instance) {
            GameApp.instance = null;
            app = GameApp.getInstance();
            app.onEnter();
        }
    }

    @Test
    public void c_theNextStartFillsInTheRememberedAccount() {
        nextStart();
        assertEquals("nguoi1", app.accountField.getText());
        assertEquals("MatKhau", app.passwordField.getText());
        Client.press(-6); // Đăng nhập
        Client.waitFor(() -> GameDisplay.currentScreen == ServerSelectScreen.instance);
        Client.chooseServer();
        Client.waitFor(() -> GameDisplay.currentScreen == GameListScreen.instance); // it has a character now
        Client.pause(500); // the list size (-1) that follows the login enters the lobby once more
    }

    @Test
    public void d_aRememberedAccountIsChangedUntilBoAndOneWithoutACharacterCreatesIt() throws Exception {
        // Creates nguoi4 on the server beforehand; the Peer only registers it and logs in.
        new Peer("nguoi4", "mk").close();
        logOut();
        nextStart();
        Client.press(-4, -4, -4, -4, -4, -4, -4, -8, -8, -8, -8, -8, -8, -8); // past the end, then delete it
        Client.type("nguoi4");
        Client.press(-2, -4, -4, -4, -4, -4, -4, -4, -3, -3, -3, -3, -8, -8, -8); // "MatKhau": to its end, back to Mat|Khau
        Client.type("mk");
        Client.waitFor(() -> "nguoi4".equals(app.accountField.getText()) && "mkKhau".equals(app.passwordField.getText()));
        // Four presses reach the end of "mkKhau" and four deletes leave "mk"; -2 then moves down
        // to the remember box.
        Client.press(-4, -4, -4, -4, -8, -8, -8, -8, -2);
        Client.waitFor(() -> "B\u1ecf".equals(app.leftCommand.label));
        Client.press(-6, -1, -6); // Bỏ, up, Đăng nhập
        Client.waitFor(() -> GameDisplay.currentScreen == ServerSelectScreen.instance);
        Client.chooseServer();
        Client.waitFor(() -> GameDisplay.currentScreen == CharacterCreationScreen.getInstance()); // a later login of the run
        // nguoi4 has no character yet, so creation shows, unlike for nguoi1 in c_.
        assertEquals("nguoi4", GameMidlet.player.name);
        assertEquals(null, GameUtil.loadString("avatarac")); // an empty record reads as null
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.currentScreen == GameListScreen.instance);
    }

    @Test
    public void e_theTermsOpenTheirAddressAndQuit() {
        // Must stay the last test, because it ends with the program quitting.
        logOut();
        Client.press(-7, -6, -2, -2);
        Client.waitFor(() -> app.confirmField.isFocused());
        setFields("nguoi3", "matkhau", "matkhau");
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.menu.active);
        Client.press(-2, -2, -6); // Xem điều khoản
        Client.waitForQuitOpening("http://portal.example/dieukhoan.htm");
    }
}
