package Rendaza;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;

import gameserver.GameServer;

import Rendaza.main.GameDisplay;
import veltania.microedition.MainMidlet;

/**
 * Runs the program as its start command does, without a window: MicroEmulator's Headless runs
 * veltania.microedition.MainMidlet with the system class loader, so a test sees its state; keys
 * go in as the wrapper hands them on.
 */
final class Client {
    /**
     * Headless runs once per JVM; every test class shares the running program.
     */
    private static boolean started;
    private static final String URL_LOG = "the following URL: ";
    /**
     * The logger appender adds from the emulator's thread while waitFor reads from the test
     * thread.
     */
    private static final List<String> opened = new CopyOnWriteArrayList<>();
    /**
     * Replaced on each startWithServer call; Peer connects to whichever server was started last.
     */
    static GameServer server;

    /** Starts the game server stand-in on a free loopback port and points the setting at it. */
    static void startWithServer() {
        try {
            // Port 0 lets the system pick a free port; getPort gives the one it chose.
            server = GameServer.start(0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Set before start so the program reads this address.
        System.setProperty("game.server", "127.0.0.1:" + server.getPort());
        start();
    }

    static synchronized void start() {
        if (!started) {
            started = true;
            // Headless logs each platformRequest address ("... the following URL: " + url).
            Logger.addAppender(event -> {
                String text = String.valueOf(event.getMessage());
                if (text.contains(URL_LOG)) {
                    opened.add(text.substring(text.indexOf(URL_LOG) + URL_LOG.length()));
                }
            });
            // Blocks inside Headless.main, so it runs on its own thread.
            Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "640", "-d", "device/device.xml", "veltania.microedition.MainMidlet"}));
            // A daemon thread, so the JVM can exit when the tests end while the emulator still
            // runs.
            host.setDaemon(true);
            host.start();
        }
        // Also runs when already started, so a later caller must leave the program on the login
        // screen or this times out.
        waitFor(() -> GameApp.instance != null && GameDisplay.currentScreen == GameApp.instance);
    }

    static void press(int... keys) {
        for (int key : keys) {
            GameDisplay.instance.keyPressed(key);
            // Waits 120 ms after each key; 14 keys take about 1.7 s.
            pause(120);
        }
    }

    static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Each character goes in as its own code as a key, e.g. 'm' as 109.
            press(text.charAt(i));
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Gives up after 20 s, checking every 50 ms; the failure names the screen, notice and menu
        // state for diagnosis.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + GameDisplay.currentScreen + ", notice " + notice() + ", menu " + GameDisplay.menu.active);
            }
            pause(50);
        }
    }

    /** The text of the notice shown, or null. */
    static String notice() {
        Config dialog = GameDisplay.currentDialog;
        // Any other dialog, or none, gives null.
        return dialog instanceof Notice ? ((Notice) dialog).text : null;
    }

    /** Logs in with the fields' account on the server chosen by chooseServer. */
    static void login(String account, String password) {
        GameApp app = GameApp.instance;
        app.accountField.setText(account);
        app.passwordField.setText(password);
        press(-6);
        waitFor(() -> GameDisplay.currentScreen == ServerSelectScreen.instance);
        chooseServer();
    }

    /** "Chọn" on the server selection: opens the group if it is closed, then logs in on its server. */
    static void chooseServer() {
        // A closed group takes one extra press to open before the press that logs in.
        if (!ServerSelectScreen.isExpanded(ServerSelectScreen.instance)) {
            press(-6);
        }
        press(-6);
    }

    /** Waits for the program to hand this address to the host and quit (MicroEmulator's launcher shows). */
    static void waitForQuitOpening(String url) {
        // Both conditions are needed: the address was logged, and the emulator no longer runs the
        // wrapper.
        waitFor(() -> opened.contains(url) && MIDletBridge.getCurrentMIDlet() != MainMidlet.instance);
    }

    /** A private field's value, for what a screen shows. */
    static Object field(Object owner, Class<?> type, String name) {
        try {
            // Looks only at fields declared on this exact type, not inherited ones; a null owner
            // reads a static field.
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
