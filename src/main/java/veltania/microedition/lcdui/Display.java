/*
 * Full-screen canvas that hosts two Canvas instances at once, painting the first into the top half
 * and the second into the bottom half, with a red outline on the active half. setCurrent collects
 * the two canvases, and keyPressed either toggles the active half or forwards the key to it. start
 * launches a thread that keeps requesting repaints.
 */
package veltania.microedition.lcdui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import veltania.microedition.midlet.MIDlet;

public final class Display extends javax.microedition.lcdui.Canvas implements Runnable {
	public static final Display display = new Display();
	public Display() {
		super();
		setFullScreenMode(true);
	}

	/**
	 * Ignores the midlet, so every caller gets the one shared instance.
	 */
	public static Display getDisplay(final MIDlet midlet) {
		return display;
	}
	private static Canvas firstCanvas;
	private static Canvas secondCanvas;
	/**
	 * The first canvas passed stays the top half for good. Any later, different canvas replaces
	 * the bottom one, and repeating the first is ignored. A non-Canvas Displayable fails the cast.
	 */
	public final void setCurrent(Displayable canvas) {
		if (firstCanvas == null) firstCanvas = (Canvas)canvas;
		else if (firstCanvas != canvas) secondCanvas = (Canvas)canvas;
	}

	protected final void paint(Graphics g) {
		// Nothing is drawn until both halves are registered.
		if (firstCanvas == null || secondCanvas == null) return;

		// Each half renders off-screen into a fresh image. On a 240x320 screen, for example, two
		// 240x160 images are drawn at y 0 and y 160.
		Image img = Image.createImage(getWidth(), getHeight() / 2);
		firstCanvas.paint(img.getGraphics());
		g.drawImage(img, 0, 0, 0);

		img = Image.createImage(getWidth(), getHeight() / 2);
		secondCanvas.paint(img.getGraphics());
		g.drawImage(img, 0, getHeight() / 2, 0);
		g.setColor(0xff0000);
		// Subtracting 1 keeps the outline inside the active half.
		g.drawRect(0, activeHalf==2 ? getHeight() / 2 : 0, getWidth() - 1, getHeight() / 2 - 1);
	}
	/**
	 * 1 selects the top canvas and 2 the bottom; only keyPressed changes it.
	 */
	private static int activeHalf = 1;
	protected final void keyPressed(final int key) {
		// key code -10 switches the active half
		if (key == -10) {
			if (activeHalf == 1) activeHalf = 2;
			else activeHalf = 1;
			return;
		}
		if (activeHalf == 1) firstCanvas.keyPressed(key);
		else secondCanvas.keyPressed(key);
	}
	/**
	 * Goes to whichever half is active now, with no -10 check.
	 */
	protected final void keyRepeated(final int key) {
		if (activeHalf == 1) firstCanvas.keyRepeated(key);
		else secondCanvas.keyRepeated(key);
	}
	protected final void keyReleased(final int key) {
		if (activeHalf == 1) firstCanvas.keyReleased(key);
		else secondCanvas.keyReleased(key);
	}
	public final void start() {
		new Thread(this).start();
	}
	/**
	 * Never exits: it requests a repaint about every 10 ms and ignores interruptions.
	 */
	public final void run() {
		while(true) {
			repaint();
			try {Thread.sleep(10);}catch(InterruptedException e){}
		}
	}
}
