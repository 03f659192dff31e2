/*
 * Starts the game: the constructor builds and starts the display, shows the splash screen,
 * connects the socket client to the message handler, and clears cached avatar images when the
 * stored marker string is missing or different. It also holds the tables of server hosts, ports
 * and names, which the game.server setting can redirect. It offers helpers that run a request on a
 * new thread, fetch a URL's body over HTTP GET, and hand a URL to the platform before exiting.
 */
package Rendaza.main;

import Rendaza.AvatarImages;
import Rendaza.Callback;
import Rendaza.GameActor;
import Rendaza.GameUtil;
import Rendaza.Marker;
import Rendaza.MessageHandler2;
import Rendaza.SocketClient;
import Rendaza.SplashScreen;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import veltania.microedition.lcdui.Display;
import veltania.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
	public static String[][] serverHosts = new String[][]{{"203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.6", "203.0.113.5", "203.0.113.9", "203.0.113.10", "203.0.113.8", "203.0.113.20"}, {"203.0.113.30", "203.0.113.31", "203.0.113.32", "203.0.113.30"}};
	/**
	 * Same shape as serverHosts, with one port per host.
	 */
	public static int[][] serverPorts = new int[][]{{19128, 19128, 19128, 19128, 19128, 19128, 19128, 19128, 19128, 19128}, {19128, 19128, 19128, 19128}};
	public static String[][] serverNames = new String[][]{{"Cụm Server DK", "Server Dieu Ky", "Server Hoan My", "Server Mong Mo", "Server Tam Giao", "Server Tri Ky", "Server Huyen Dieu", "Server Nhan Ai", "Server Hoa Binh", "Server Huyen Ao", "Server Than Thoai"}, {"Cụm Server TT", "Server Bao Binh", "Server Nhan Ma", "Server Su Tu", "Server Bao Binh"}};
	public static final String[] serverListUrls = new String[]{"http://server-list.example/srvips/ongamemini.txt", "http://mirror-list.example/srvips/ongamemini.txt"};
	public static int listSize = 8;

	static {
		// The setting game.server (host:port) points every server address and the server list's host
		// at that one machine; unset, the addresses above stay.
		String server = System.getProperty("game.server");
		if (server != null) {
			// Expects host:port; every host and every port get the same value.
			int colon = server.indexOf(':');
			for (int i = 0; i < serverHosts.length; i++) {
				for (int j = 0; j < serverHosts[i].length; j++) {
					serverHosts[i][j] = server.substring(0, colon);
					serverPorts[i][j] = Integer.parseInt(server.substring(colon + 1));
				}
			}
			for (int i = 0; i < serverListUrls.length; i++) {
				// Keeps each list URL's path, found as the first slash after the seven-character
				// scheme prefix, and puts the configured host and port in front of it.
				serverListUrls[i] = "http://" + server + serverListUrls[i].substring(serverListUrls[i].indexOf('/', 7));
			}
		}
	}
	public static byte mode = 0;
	public static int platformDefinition = 0;
	private static GameDisplay gameCanvas;
	public static GameMidlet instance;
	public static GameActor player = new GameActor();
	public static Marker sessionData = new Marker();
	private static Display display;

	public GameMidlet() {
		instance = this;
		gameCanvas = new GameDisplay();
		gameCanvas.init();
		AvatarImages.init();
		gameCanvas.sizeChanged(0, 0);
		gameCanvas.start();
		GameDisplay.currentScreen = new SplashScreen();
		Display.getDisplay(this).setCurrent(gameCanvas);
		SocketClient.getInstance().setListener(MessageHandler2.getInstance());
		String result;
		// A missing stored value counts as a mismatch, so a first run also clears the images.
		if ((result = GameUtil.loadString("avatarongame")) == null || !result.equals("1.8.8")) {
			AvatarImages.clear();
		}
	}

	public void destroyApp(boolean unconditional) {
		instance.notifyDestroyed();
	}

	protected void pauseApp() {
	}

	public void startApp() {
		display = Display.getDisplay(this);
		display.setCurrent(gameCanvas);
	}

	public static void startThread(String text, String address, Callback success, Callback failure) {
		// Returns at once; RequestTask runs on a new thread.
		new Thread(new RequestTask(address, text, success, failure)).start();
	}

	/**
	 * Returns null on a non-200 response or any IOException, and an empty string when the server
	 * gives no content length, since the body is then not read.
	 */
	public static String httpGet(String url) {
		try {
			HttpConnection httpConnection;
			(httpConnection = (HttpConnection)Connector.open(url)).setRequestMethod("GET");
			httpConnection.setRequestProperty("Content-Type", "//text plain");
			httpConnection.setRequestProperty("Connection", "close");
			if (httpConnection.getResponseCode() != 200) {
				httpConnection.close();
				return null;
			} else {
				String listServer = "";
				InputStream openInputStream = httpConnection.openInputStream();
				int length;
				if ((length = (int)httpConnection.getLength()) != -1) {
					byte[] buffer = new byte[length];
					int offset = 0;
					int read;
					// a single read may return only part of the body
					while (offset < length && (read = openInputStream.read(buffer, offset, length - offset)) > 0) {
						offset += read;
					}
					// Decoded with the platform's default character encoding.
					listServer = new String(buffer);
				}
				openInputStream.close();
				httpConnection.close();

				return listServer;
			}
		} catch (IOException ex) {
			return null;
		}
	}

	/**
	 * The app exits only if platformRequest succeeds; if no handler is found, the stack trace is
	 * printed and the app keeps running.
	 */
	public static void openUrl(String url) {
		try {
			instance.platformRequest(url);
			instance.notifyDestroyed();
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}

	}
}
