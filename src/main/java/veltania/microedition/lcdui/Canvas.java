/*
 * Canvas base for hosted games that reports half the real screen height, which is the half each
 * game is drawn into.
 */
package veltania.microedition.lcdui;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {
	public final int getHeight() {
		return super.getHeight() /2;
	}

	public abstract void paint(Graphics g) ;

	/** DUMMY */
	public void keyPressed(int keyCode) {}
	/** DUMMY */
	public void keyRepeated(int keyCode) {}
	/** DUMMY */
	public void keyReleased(int keyCode) {}
}
