/*
 * Singleton scroll indicator. reset records the track length and the content size, and setValue
 * maps a scroll position to the thumb's offset. paint draws a 4-pixel-wide thumb whose length is
 * the visible share of the track.
 */
package Rendaza;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar {
	private static ProgressBar instance;
	private int remaining = 0;
	private int total;
	private int barOffset;
	private int percent = 100;
	private int barWidth;
	private static boolean full = false;
	private static boolean visible = false;

	public static ProgressBar getInstance() {
		if (instance == null) {
			instance = new ProgressBar();
		}

		return instance;
	}

	/**
	 * Example: total 100, contentSize 400 and position 60 give percent 25, remaining 300, barWidth
	 * 20, track 75 and barOffset 15.
	 */
	public final void reset(int total, int contentSize, int position) {
		this.total = total;
		this.percent = 100;
		this.remaining = contentSize - total;
		if (contentSize > total) {
			this.percent = total * 100 / contentSize;
			// A 2 percent floor keeps the thumb share from rounding down to nothing for very long
			// content.
			if (this.percent < 2) {
				this.percent = 2;
			}

			this.barWidth = position * 100
					/ this.remaining;
			int track = total - total
					* this.percent / 100;
			this.barOffset = this.barWidth * track
					/ 100;
		}

		// remaining + total equals contentSize, so full is set when the content is shorter than
		// the track; setValue and paint then do nothing.
		full = this.remaining + total < total;
		visible = true;
	}

	public final void setValue(int position, int limit) {
		// A remaining of zero means the content fits exactly; the check also guards the division
		// below.
		if (full || this.remaining == 0) {
			return;
		}

		if (limit < 0) {
			limit = 0;
		}

		this.barWidth = position * 100 / this.remaining;
		int track = this.total - this.total
				* this.percent / 100;
		this.barOffset = this.barWidth * track
				/ 100;
		// Clamps the thumb start to at least 3 pixels before the track end.
		if (this.barOffset > this.total - 3) {
			this.barOffset = this.total - 3;
		}

		// The bar hides once the position equals limit; a negative limit counts as 0.
		if (position != limit) {
			visible = true;
		} else {
			visible = false;
		}

	}

	public final void paint(Graphics graphics, int x, int y) {
		if (full || !visible) {
			return;
		}

		// The thumb is inset by 1 pixel and drawn 2 pixels shorter than its share of the track.
		graphics.setClip(x, 0, 4, this.total);
		Emoticons.fillColorRect(x, 1 + this.barOffset,
				4, this.total
						* this.percent / 100 - 2,
				6201499, graphics);
	}
}
