/*
 * STAND-IN, not part of this project. veltania.microedition.MainMidlet also loads a second,
 * separate game by the class name "main.GameMidlet"; that game is not in this repository, so this
 * small MIDlet takes its place. It only shows a plain screen in the lower half and the last key
 * code it received.
 */
package main;

import javax.microedition.lcdui.Graphics;

import veltania.microedition.lcdui.Canvas;
import veltania.microedition.lcdui.Display;
import veltania.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
	public GameMidlet() {
	}

	public void startApp() {
		Display.getDisplay(this).setCurrent(new StandInCanvas());
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	static final class StandInCanvas extends Canvas {
		private volatile int lastKey;
		private volatile boolean anyKey;

		StandInCanvas() {
			// Like this project's canvas: full screen, so getWidth/getHeight give the whole half.
			setFullScreenMode(true);
		}

		public void paint(Graphics g) {
			g.setColor(0x202040);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
			g.drawString("Second game (stand-in)", 4, 4, Graphics.TOP | Graphics.LEFT);
			g.drawString("Last key: " + (anyKey ? String.valueOf(lastKey) : "none"), 4, 24, Graphics.TOP | Graphics.LEFT);
		}

		public void keyPressed(int keyCode) {
			lastKey = keyCode;
			anyKey = true;
		}
	}
}
