package Rendaza;

import javax.microedition.lcdui.Image;

// Class lưu thông tin 1 frame
public final class FrameData {
	/**
	 * Data for one frame: its image, its pixel bytes, its index and its draw offset.
	 */
	public Image image;
	public byte[] pixels;
	public short index;
	public short offsetX;
	public short offsetY;
}
