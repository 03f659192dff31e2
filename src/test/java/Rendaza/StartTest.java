package Rendaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Rendaza.main.GameDisplay;

public class StartTest {
    @Test
    public void startsOnTheLoginScreenAndTypesIntoItsFields() {
        Client.start();
        GameApp login = GameApp._theGameApp;
        assertEquals("Menu", login.rightCommand.label);
        Client.type("abc");
        Client.press(-2);
        Client.type("pw");
        Client.waitFor(() -> login.passwordField.getText().equals("pw"));
        assertEquals("abc", login.accountField.getText());
        assertTrue(login.passwordField.isFocused());
        Client.press(-7);
        Client.waitFor(() -> GameDisplay.menu.active);
    }
}
