/*
 * Runs the game on its own thread: run calls step about every 50 ms under the canvas lock, then
 * asks for a repaint, and paint draws under that same lock, so a frame is never painted half-done.
 * Keys from the host's event thread are queued by keyPressed and replayed by step one at a time
 * through input, which hands each to the top-most active part only. Shared state lives in static
 * fields: the current screen, the dialog in currentDialog, the menu, the fonts and the sizes that
 * layout computes. init must run before the loop, since input and paint use menu and scroller
 * without a null check.
 */
package Rendaza.main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Rendaza.BaseScreen;
import Rendaza.Callback;
import Rendaza.ChatPanel;
import Rendaza.Config;
import Rendaza.EffectAssets;
import Rendaza.Emoticons;
import Rendaza.FloatingText;
import Rendaza.FramePainter;
import Rendaza.GameActor;
import Rendaza.GameApp;
import Rendaza.GameListScreen;
import Rendaza.GameUtil;
import Rendaza.ImageLoader;
import Rendaza.ItemInfo;
import Rendaza.MessageDialog;
import Rendaza.MessageScreen;
import Rendaza.Notice;
import Rendaza.Point;
import Rendaza.Renderer;
import Rendaza.Scroller;
import Rendaza.ScrollMenu;
import Rendaza.ServerSelectScreen;
import Rendaza.SocketClient;
import Rendaza.SpriteSheet;
import Rendaza.SystemFont;
import Rendaza.TextRenderer;
import javax.microedition.lcdui.Font;

import veltania.microedition.lcdui.Canvas;

/**
 * The game's canvas: the frame loop (keys, the tick of the screen shown and of its overlays),
 * painting, the shared fonts, renderer, menu and dialogs, and the notices every screen shows.
 */
public final class GameDisplay extends Canvas implements Runnable {
	public static GameDisplay instance;
	public static BaseScreen currentScreen;
	/**
	 * Set by layout; height leaves out the softkeyHeight strip at the bottom, where the soft-key
	 * labels go.
	 */
	public static int width, height, centerX, centerY, bottomY, softkeyHeight = 20, quality, tickCount, viewState, screenMode;
	public static boolean largeMode, showStatus, dirty;
	/** True while the avatar answer (-11) to a login is awaited: the lobby waits for it. */
	public static boolean waiting;
	/** Indexed 2 up, 4 left, 6 right, 8 down, 5 select; true for the frame the key was pressed in. */
	public static boolean[] keys = new boolean[10];
	/** The soft key (-6, -7) or select key (-5) of this frame, 0 when none. */
	public static int softKey;
	/**
	 * Set by the host's pointer callbacks and cleared by resetInput; since resetInput runs before
	 * each queued key, input only sees a pointer event in a frame with no keys.
	 */
	public static boolean pointerPressed, pointerReleased, pointerDragged;
	public static int pointerX, pointerY, pressX, pressY;
	public static TextRenderer font, smallFont, boldRenderer;
	public static Renderer painter;
	public static ScrollMenu menu;
	public static MessageDialog inputDialog;
	public static Config currentDialog;
	public static MessageScreen messageScreen;
	public static Scroller scroller;
	/** Shows the screens' overlay images while active. */
	public static Scroller overlay = new Scroller();
	public static Vector floatingTexts = new Vector();
	public static Vector pendingMessages = new Vector();
	public static Point versionPos = new Point();
	public static Point[] softKeys = new Point[3];
	public static ItemInfo item = new ItemInfo();
	/**
	 * Filled by keyPressed on the host's event thread and drained by step; both lock the vector
	 * itself.
	 */
	private final Vector pressedKeys = new Vector();
	/**
	 * Half-transparent overlay kept between calls and rebuilt only when the canvas size changes.
	 */
	private Image shade;

	public GameDisplay() {
		instance = this;
	}

	/**
	 * Starts what nothing else starts: tables, fonts, renderer, sprites, menu and dialogs.
	 */
	public void init() {
		setFullScreenMode(true);
		// Runs first because it sets Config.scale, which sizes the emoticon sprites below.
		layout(getWidth(), getHeight());
		GameUtil.initTables();
		new EffectAssets();
		font = new SystemFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0);
		smallFont = new SystemFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x404040);
		boldRenderer = new SystemFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0);
		BaseScreen.rowHeight = font.lineHeight() + 6;
		painter = new FramePainter();
		ImageLoader.load("/main.av");
		// The images and sprite sheets are taken from the pack between load and dispose.
		BaseScreen.tileImage = ImageLoader.getImage("tile");
		GameApp.checkboxSheet = SpriteSheet.load("chk", 12, 12);
		GameActor.badgeSheet = SpriteSheet.load("badge", 10, 10);
		Emoticons.sprites = SpriteSheet.load("up", 13 * Config.scale, 11 * Config.scale);
		Emoticons.icons = SpriteSheet.load("badge", 10, 10);
		ImageLoader.dispose();
		menu = new ScrollMenu();
		inputDialog = new MessageDialog();
		scroller = new Scroller();
	}

	private static void layout(int w, int h) {
		width = w;
		height = h - softkeyHeight;
		centerX = width / 2;
		centerY = height / 2;
		bottomY = centerY + 20;
		// With width 360 quality is 1, largeMode true and scale 1; from 480 up quality is 2 and
		// scale 2.
		quality = width < 320 ? 0 : width < 480 ? 1 : 2;
		largeMode = quality != 0;
		Config.scale = quality == 2 ? 2 : 1;
		versionPos = new Point(width - 2, 2, 1);
		// The three soft-key label points sit 4 pixels into the strip below height, at left,
		// centre and right.
		softKeys[0] = new Point(3, height + 4, 0);
		softKeys[1] = new Point(centerX, height + 4, 2);
		softKeys[2] = new Point(width - 3, height + 4, 1);
	}

	protected void sizeChanged(int w, int h) {
		// The size is read again from the canvas rather than the arguments; the cached screen
		// background is dropped so it is not reused at the old size.
		layout(getWidth(), getHeight());
		BaseScreen.cachedBackground = null;
	}

	public void start() {
		new Thread(this).start();
	}

	public void run() {
		while (true) {
			long begin = System.currentTimeMillis();
			synchronized (this) {
				try {
					// Runs under the same lock as paint; an exception is printed and the loop goes
					// on to the next frame.
					step();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			repaint();
			long spent = System.currentTimeMillis() - begin;
			try {
				// Aims at one frame per 50 ms: a 30 ms step sleeps 20, a step of 50 ms or more
				// sleeps just 1.
				Thread.sleep(spent < 50 ? 50 - spent : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * One frame: each key pressed since the last frame goes to the top-most part (menu, dialog,
	 * chat input, message screen, then the screen) before the screen and its overlays tick.
	 */
	private void step() {
		tickCount++;
		int[] pressed;
		synchronized (pressedKeys) {
			// Copying the keys out and clearing them under the lock lets keyPressed keep queuing
			// while the frame runs.
			pressed = new int[pressedKeys.size()];
			for (int i = 0; i < pressed.length; i++)
				pressed[i] = ((Integer) pressedKeys.elementAt(i)).intValue();
			pressedKeys.removeAllElements();
		}
		for (int i = 0; i < pressed.length; i++) {
			int key = pressed[i];
			// Each key gets its own pass through input with only its own flag set, so two presses
			// in one frame are both seen.
			resetInput();
			keys[2] = key == -1;
			keys[8] = key == -2;
			keys[4] = key == -3;
			keys[6] = key == -4;
			keys[5] = key == -5;
			softKey = key == -5 || key == -6 || key == -7 ? key : 0;
			input(key);
		}
		if (pressed.length == 0)
			input(0);
		// Clearing here makes a key true for one input pass only, never into the next frame.
		resetInput();
		if (currentScreen != null)
			currentScreen.tick();
		if (menu.active)
			menu.animate();
		// A Notice marked withMenu goes away once the menu is no longer active.
		if (currentDialog instanceof Notice && ((Notice) currentDialog).withMenu && !menu.active)
			clearWaiting();
		// Counting down keeps the loop valid if an update removes its own entry.
		for (int i = floatingTexts.size() - 1; i >= 0; i--)
			((FloatingText) floatingTexts.elementAt(i)).update();
	}

	private static void input(int key) {
		// Only the first active part in this chain gets the key and the update; the ones after it
		// wait. Key 0 skips the key handlers but still runs update.
		if (menu.active) {
			menu.update();
		} else if (currentDialog != null) {
			if (key != 0)
				currentDialog.onKeyPressed(key);
			currentDialog.update();
		} else if (ChatPanel.inputActive) {
			if (key != 0)
				ChatPanel.getInstance().update(key);
			ChatPanel.getInstance().update();
		} else if (messageScreen != null) {
			messageScreen.update();
		} else if (currentScreen != null) {
			if (key != 0)
				currentScreen.onKeyPressed(key);
			if (scroller.active)
				scroller.update();
			currentScreen.update();
		}
	}

	public void paint(Graphics g) {
		synchronized (this) {
			try {
				// Layers go bottom to top; paintCommon between them resets the translation and
				// clip the previous layer left.
				if (currentScreen != null)
					currentScreen.paint(g);
				paintCommon(g);
				for (int i = 0; i < floatingTexts.size(); i++)
					((FloatingText) floatingTexts.elementAt(i)).draw(g);
				if (ChatPanel.inputActive)
					ChatPanel.getInstance().paint(g);
				if (messageScreen != null)
					messageScreen.paint(g);
				paintCommon(g);
				if (currentDialog != null)
					currentDialog.paint(g);
				paintCommon(g);
				if (menu.active)
					menu.paint(g);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Undoes the translation and clip a screen left behind.
	 */
	public static void paintCommon(Graphics g) {
		// Translating by the negative of the current offset brings the origin back to the canvas
		// corner; the clip then covers the soft-key strip too.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, width, height + softkeyHeight);
	}

	/**
	 * Dims what is already drawn, behind a menu or a dialog.
	 */
	public static void paintBackground(Graphics g) {
		paintCommon(g);
		int h = height + softkeyHeight;
		if (instance.shade == null || instance.shade.getWidth() != width || instance.shade.getHeight() != h) {
			int[] argb = new int[width * h];
			for (int i = 0; i < argb.length; i++)
				argb[i] = 0x80000000;
			instance.shade = Image.createRGBImage(argb, width, h, true);
		}
		g.drawImage(instance.shade, 0, 0, 0);
	}

	public void keyPressed(int keyCode) {
		synchronized (pressedKeys) {
			pressedKeys.addElement(new Integer(keyCode));
		}
	}

	protected void pointerPressed(int x, int y) {
		pointerPressed = true;
		// pressX and pressY keep the point of the press while pointerX and pointerY follow drags
		// and the release.
		pressX = pointerX = x;
		pressY = pointerY = y;
	}

	protected void pointerDragged(int x, int y) {
		pointerDragged = true;
		pointerX = x;
		pointerY = y;
	}

	protected void pointerReleased(int x, int y) {
		pointerReleased = true;
		pointerX = x;
		pointerY = y;
	}

	public static boolean isKeyPressed(int key) {
		return keys[key];
	}

	public static void resetInput() {
		for (int i = 0; i < keys.length; i++)
			keys[i] = false;
		softKey = 0;
		pointerPressed = pointerReleased = pointerDragged = false;
	}

	public static boolean isPointerIn(int x, int y, int w, int h) {
		// Right and bottom edges are excluded: x from 10 with w 20 covers 10 to 29.
		return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
	}

	/** The host plays no key clicks. */
	public static void playClick() {
	}

	public static void showMessage(String text) {
		showMessage(text, null);
	}

	public static void showMessage(String text, Callback next) {
		// Each show call replaces currentDialog, so only one dialog is up at a time.
		currentDialog = new Notice(text, next, true, false, false);
	}

	public static void showWaiting() {
		showWaiting("Xin ch\u1edd...");
	}

	public static void showWaiting(String text) {
		currentDialog = new Notice(text, null, false, false, false);
		// dirty marks that a waiting notice is up; clearWaiting unsets it.
		dirty = true;
	}

	public static void clearWaiting() {
		currentDialog = null;
		dirty = false;
	}

	public static void showDialog(String text, Callback action) {
		currentDialog = new Notice(text, action, true, true, false);
	}

	public static void showDialog(String text, Vector buttons) {
		// The menu gets the buttons and the Notice holds the text under it; step drops a withMenu
		// Notice once the menu closes.
		menu.show(buttons, 2);
		currentDialog = new Notice(text, null, false, false, true);
	}

	public static void showMenu(String title, Vector buttons) {
		showDialog(title, buttons);
	}

	public static void refresh() {
		clearWaiting();
	}

	public static void reset() {
		resetInput();
		menu.active = false;
		clearWaiting();
	}

	public static void showEffect(int amount, int x, int y, int drift, int delay) {
		floatingTexts.addElement(new FloatingText(x, y, amount, drift, null, delay));
	}

	/**
	 * Groups the digits by three, e.g. 1234567 gives "1.234.567".
	 */
	public static String formatPrice(int value) {
		String digits = String.valueOf(Math.abs(value));
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < digits.length(); i++) {
			// A dot goes before each digit that has a multiple of three digits after it: for
			// 1234567 at i = 1 and i = 4.
			if (i > 0 && (digits.length() - i) % 3 == 0)
				result.append('.');
			result.append(digits.charAt(i));
		}
		// The digits come from the absolute value, so the sign is put back here.
		return value < 0 ? "-" + result : result.toString();
	}

	/**
	 * Opens the server chosen on ServerSelectScreen, or the first one of its group.
	 */
	public static void connect() {
		ServerSelectScreen screen = ServerSelectScreen.getInstance();
		// subIndex 0 and 1 both pick the group's first server; subIndex 3 picks index 2.
		int server = screen.subIndex > 0 ? screen.subIndex - 1 : 0;
		SocketClient.getInstance().connect("socket://" + GameMidlet.serverHosts[screen.selectedIndex][server] + ":" + GameMidlet.serverPorts[screen.selectedIndex][server]);
	}

	/**
	 * Shows the lobby while a list is on its way.
	 */
	public static void showMain() {
		GameListScreen.getInstance().onEnter();
		// Set after onEnter, and paint draws the dialog over the screen, so the lobby shows under
		// the notice.
		showWaiting();
	}

	public static void startPurchase() {
		clearWaiting();
	}

	public static void completePurchase() {
		showWaiting();
	}
}
