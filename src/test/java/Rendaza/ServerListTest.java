package Rendaza;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import gameserver.GameServer;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

/** One running program: each test goes on from where the one before left it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerListTest {
    /**
     * Connecting to a server that has just stopped must lead to the question of fetching the list
     * again from the settings' address, and that list must hold one group.
     */
    @Test
    public void a_aFailedConnectionOffersTheListFromTheSettingsAddress() throws IOException {
        Client.startWithServer();
        GameApp.getInstance().accountField.setText("nguoi2");
        GameApp.getInstance().passwordField.setText("matkhau");
        Client.press(-6, -6); // Đăng nhập, Chọn opens the first group
        ServerSelectScreen screen = ServerSelectScreen.instance;
        Client.waitFor(() -> GameDisplay.currentScreen == screen && ServerSelectScreen.isExpanded(screen));
        for (int i = screen.subIndex; i < 10; i++) {
            Client.press(-2); // to the last of its 10 servers (the stand-in's list has 2)
        }
        // The port is kept so the server can be started again at the same address the client will
        // try.
        int port = Client.server.getPort();
        Client.server.stop();
        Client.press(-6); // Chọn logs in
        Client.waitFor(() -> "K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i. B\u1ea1n c\u00f3 mu\u1ed1n c\u1eadp nh\u1eadt l\u1ea1i danh s\u00e1ch Th\u00e0nh Ph\u1ed1.".equals(Client.notice()));
        // The new server holds no accounts, so the Peer makes nguoi2 and closes before the client
        // logs in again.
        Client.server = GameServer.start(port);
        new Peer("nguoi2", "matkhau").close();
        Client.press(-6); // OK: the list from the setting's address
        // The settings' list is one group with two hosts.
        Client.waitFor(() -> GameMidlet.serverNames.length == 1);
        assertEquals(2, GameMidlet.serverHosts[0].length);
        Client.chooseServer();
        Client.waitFor(() -> GameDisplay.currentScreen == CharacterCreationScreen.getInstance());
    }

    @Test
    public void b_aDroppedConnectionLeadsBackToTheLoginScreen() {
        Client.pause(600); // a drop in the first half second after connecting counts as a failed connection
        Client.server.stop();
        Client.waitFor(() -> "M\u1ea5t k\u1ebft n\u1ed1i".equals(Client.notice()));
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.currentScreen == GameApp.instance);
    }

    /**
     * This relies on b having stopped the server, so nothing answers the update.
     */
    @Test
    public void c_updatingWithNothingListeningSaysSoAndDongGoesBack() {
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.currentScreen == ServerSelectScreen.instance);
        Client.press(-5); // Cập nhật
        Client.waitFor(() -> "Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i, xin ki\u1ec3m tra l\u1ea1i GPRS/3G/Wifi.".equals(Client.notice()));
        Client.press(-6, -7); // OK, Đóng
        Client.waitFor(() -> GameDisplay.currentScreen == GameApp.instance);
    }
}
