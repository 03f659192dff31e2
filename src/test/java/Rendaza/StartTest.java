package Rendaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Rendaza.main.GameDisplay;

public class StartTest {
    @Test
    public void startsOnTheLoginScreenAndRunsItsMenu() {
        Client.start();
        GameApp login = GameApp.instance;
        assertEquals("Menu", login.rightCommand.label);
        Client.type("abc");
        // This moves the focus from the account field to the password field.
        Client.press(-2);
        Client.type("pw");
        // The wait is on the last field typed, then the account text is checked.
        Client.waitFor(() -> login.passwordField.getText().equals("pw"));
        assertEquals("abc", login.accountField.getText());
        assertTrue(login.passwordField.isFocused());
        // Menu: Đăng ký, Quên mật khẩu, Cập nhật game, Xóa bộ nhớ tạm, Thoát
        Client.press(-7);
        Client.waitFor(() -> GameDisplay.menu.active);
        Client.press(-2, -6); // Quên mật khẩu: the account prompt
        Client.waitFor(() -> GameDisplay.currentDialog == GameDisplay.inputDialog);
        Client.press(-6); // Đóng
        Client.waitFor(() -> GameDisplay.currentDialog == null);
        // Three steps down from Đăng ký reach Xóa bộ nhớ tạm, the fourth item.
        Client.press(-7, -2, -2, -2, -6);
        Client.waitFor(() -> "\u0110\u00e3 X\u00f3a b\u1ed9 nh\u1edb t\u1ea1m".equals(Client.notice()));
        Client.press(-6, -7, -2, -2, -2, -2, -6); // OK, then Thoát asks first
        Client.waitFor(() -> "B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t?".equals(Client.notice()));
        // Two steps down from Đăng ký reach Cập nhật game, the third item.
        Client.press(-7, -7, -2, -2, -6); // Đóng, then Cập nhật game
        Client.waitForQuitOpening("http://portal.example/?info=checkupdate&game=8&version=1.8.8&provider=0");
    }
}
