package veltania.microedition;

/**
 * Holds the real MIDlet that launched the wrapper.
 */
public final class AppLauncher {
	/**
	 * Set once; wrapped games reach the real MIDlet through it.
	 */
	public final MainMidlet midlet;

	public AppLauncher(MainMidlet midlet) {
		this.midlet = midlet;
	}
}
