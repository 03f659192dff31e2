package veltania.microedition.midlet;

import javax.microedition.io.ConnectionNotFoundException;

import veltania.microedition.MainMidlet;

/**
 * Base of the two wrapped games. The wrapper calls the life-cycle methods; leaving and platform
 * requests are handed on to the real MIDlet.
 */
public abstract class MIDlet {
	public abstract void startApp();

	protected abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	public final void notifyDestroyed() {
		// Requires MainMidlet.instance to be set before a wrapped game ends.
		MainMidlet.instance.notifyDestroyed();
	}

	public final boolean platformRequest(String url) throws ConnectionNotFoundException {
		// Both the result and any ConnectionNotFoundException come straight from the real MIDlet.
		return MainMidlet.instance.platformRequest(url);
	}
}
