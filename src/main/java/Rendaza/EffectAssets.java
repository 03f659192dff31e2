package Rendaza;

import javax.microedition.lcdui.Image;

/**
 * Holds the one effect sprite sheet; currentEffect -1 means no effect is set.
 */
public final class EffectAssets {
	public static int currentEffect = -1;
	public static Image effectImage;

	static {
		// Mảng cục bộ, không được sử dụng
		byte[] offsets = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1,
				1, 0, -1, 1, 3, 3, 3, 3, 3, 2, -1, -1, 0, 0, 0, -1, 2, 2 };
	}

	/*
	 * Khởi tạo EffectAssets. Load ảnh effect
	 */
	public EffectAssets() {
		// The constructor loads the image shared by every instance; the sheet is then looked up by
		// the key "s0".
		ImageLoader.load("/effect.av");
		effectImage = ImageLoader.getImage("s0");
	}

	public static void collectGarbage() {
		System.gc();
	}
}
