package Rendaza;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import gameserver.GameServer;

import Rendaza.main.GameDisplay;

/**
 * Runs the program as its start command does, without a window: MicroEmulator's Headless runs
 * veltania.microedition.MainMidlet with the system class loader, so a test sees its state; keys
 * go in as the wrapper hands them on.
 */
final class Client {
    private static boolean started;
    static GameServer server;

    /** Starts the game server stand-in on a free loopback port and points the setting at it. */
    static void startWithServer() {
        try {
            server = GameServer.start(0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("ongame.server", "127.0.0.1:" + server.getPort());
        start();
    }

    static synchronized void start() {
        if (!started) {
            started = true;
            Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "veltania.microedition.MainMidlet"}));
            host.setDaemon(true);
            host.start();
        }
        waitFor(() -> GameApp._theGameApp != null && GameDisplay.currentScreen == GameApp._theGameApp);
    }

    static void press(int... keys) {
        for (int key : keys) {
            GameDisplay.instance.keyPressed(key);
            pause(120);
        }
    }

    static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            press(text.charAt(i));
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause(50);
        }
    }

    /** The text of the notice shown, or null. */
    static String notice() {
        Config dialog = GameDisplay.currentDialog;
        return dialog instanceof Notice ? ((Notice) dialog).text : null;
    }

    /** Chooses the first server of the first group and logs in with the fields' account. */
    static void login(String account, String password) {
        GameApp app = GameApp._theGameApp;
        app.accountField.setText(account);
        app.passwordField.setText(password);
        press(-6);
        waitFor(() -> GameDisplay.currentScreen == ServerSelectScreen.instance);
        press(-6, -6);
    }

    /** Registers through the login menu and the terms dialog. */
    static void register(String account, String password) {
        GameApp app = GameApp._theGameApp;
        press(-7, -6);
        waitFor(() -> app.registered);
        app.accountField.setText(account);
        app.passwordField.setText(password);
        app.confirmField.setText(password);
        press(-2, -2, -6);
        waitFor(() -> GameDisplay.menu.active);
        press(-6);
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
