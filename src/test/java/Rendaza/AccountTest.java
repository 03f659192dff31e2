package Rendaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

public class AccountTest {
    @Test
    public void registersThenLogsInToCharacterCreationAndTheLobby() {
        Client.startWithServer();
        Client.register("nguoi1", "matkhau");
        Client.waitFor(() -> "Kh\u00f4ng th\u1ec3 g\u1edfi tin nh\u1eafn \u0111\u0103ng k\u00fd.".equals(Client.notice()));
        Client.press(-6);
        Client.press(-7, -6);
        Client.waitFor(() -> !GameApp._theGameApp.registered);
        Client.login("nguoi1", "matkhau");
        Client.waitFor(() -> GameDisplay.currentScreen == CharacterCreationScreen.getInstance());
        assertEquals("nguoi1", GameMidlet.settings.name);
        Client.press(-6);
        Client.waitFor(() -> GameDisplay.currentScreen == GameListScreen.instance);
        assertTrue(Client.notice() == null);
    }
}
