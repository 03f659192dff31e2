/*
 * Host MIDlet that instantiates two game MIDlet classes by name through reflection and starts them
 * in order. It then makes the shared split-screen Display current on the real device display and
 * starts its repaint loop. The constructor publishes this object in the static instance field.
 */
package veltania.microedition;

import javax.microedition.midlet.MIDlet;

import veltania.microedition.lcdui.Display;

public class MainMidlet extends MIDlet {

	public MainMidlet() {
		instance = this;
	}

	protected void startApp() {
		new AppLauncher(this);
		// If these midlets register canvases with Display.setCurrent while starting, this order
		// decides placement, because the first canvas registered takes the top half.
		loadMidlet(classNames[0]).startApp();
		loadMidlet(classNames[1]).startApp();
		javax.microedition.lcdui.Display.getDisplay(this).setCurrent(veltania.microedition.lcdui.Display.display);
		veltania.microedition.lcdui.Display.display.start();
	}

	/**
	 * Creates the object with its no-argument constructor. Any failure, including a missing class
	 * or a failed cast, is logged and yields null.
	 */
	private static veltania.microedition.midlet.MIDlet loadMidlet(String name) {
		try {
			return (veltania.microedition.midlet.MIDlet) Class.forName(name).newInstance();
		} catch (Exception e) {
			logError(new StringBuffer("Fail to load class:").append(name).toString(), e);
			return null;
		}
	}
	private static void logError(String message, Exception exception) {
		System.err.println(message);
		System.err.println(exception.getMessage());
		exception.printStackTrace();
	}

	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	/**
	 * Runs the same start sequence as startApp, but without constructing an AppLauncher.
	 */
	protected void startAppBackup(MainMidlet midlet) {
		loadMidlet(classNames[0]).startApp();
		loadMidlet(classNames[1]).startApp();
		javax.microedition.lcdui.Display.getDisplay(this).setCurrent(veltania.microedition.lcdui.Display.display);
		veltania.microedition.lcdui.Display.display.start();
	}


	public static MainMidlet instance;
	/**
	 * Read by fixed index 0 and 1, so the array needs at least two names.
	 */
	private static final String[] classNames = new String[]{
		"Rendaza.main.GameMidlet",
		"main.GameMidlet",
	};
}
