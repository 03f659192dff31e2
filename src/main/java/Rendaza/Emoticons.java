/*
 * Keeps the geometry and contents of one titled, horizontally scrolling strip of items centred on
 * the game display, shared through a lazily created instance. The four-argument select sizes the
 * strip, resets its item arrays and works out how many items fit beside the title. setItemValue
 * and the two-argument select then fill slots and move the selection. paint hands the whole state
 * to the display's painter.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

import javax.microedition.lcdui.Graphics;

public final class Emoticons {
	
	public static SpriteSheet sprites, icons;
	public static int[] data;
	public static Emoticons instance;
	public int itemWidth = 10, scrollOffset = 0, selectedIndex, width, x, y, height;

	public int titleWidth, count, visibleCount;
	public int[] itemIds;
	public int[] itemOffsets;

	private String title;
	public static byte titleHeight;

	public static Emoticons getInstance() {
		if (instance == null) {
			instance = new Emoticons();
		}
		return instance;
	}

	public Emoticons() {
		// Static, so every construction overwrites it for all instances with twice the font's line
		// height.
		titleHeight = (byte) (GameDisplay.font.lineHeight() << 1);
		if (GameDisplay.instance != null && GameDisplay.largeMode) {
			itemWidth = 17;
		} else {
			itemWidth = 10;
		}
		if (GameDisplay.quality != 0) {
			// Item width scales with quality: quality 1 turns 10 into 20, or 17 into 34.
			itemWidth *= (GameDisplay.quality + 1);
		}
	}

	public final void select(String title, int w, int h, int count) {
		this.width = w;
		this.height = h;
		this.count = count;
		if (title != null) {
			this.title = title;
			if (GameDisplay.font.textWidth(this.title) > this.width / 2)
				this.title = this.title.substring(0, 10);
			this.titleWidth = GameDisplay.font.textWidth(this.title) + 10;
			if (GameDisplay.quality != 0) 
				this.titleWidth += GameDisplay.quality * 35;
			
		}

		// Applies even when title is null, so the previous title width is kept but never drops
		// below 40.
		if (this.titleWidth < 40) {
			this.titleWidth = 40;
		}
		layout();
		this.selectedIndex = 0;
		this.itemIds = new int[this.count];
		this.itemOffsets = new int[this.count];
		// Width 200, title width 40 and item width 10 give 16 visible items; integer division
		// drops any partial item.
		this.visibleCount = (this.width - this.titleWidth) / this.itemWidth;
		this.scrollOffset = 0;
	}

	public final void layout() {
		this.x = GameDisplay.centerX - this.width / 2;
		this.y = (GameDisplay.height - GameDisplay.softkeyHeight) / 2 - this.height / 2;
	}

	public final void setItemValue(int id, int index) {
		if (index == this.selectedIndex) {
			return;
		}
		this.itemIds[index] = id;
		this.itemOffsets[index] = GameUtil.nextInt(20);
	}

	public final void select(String value, int index) {
		if (this.itemIds != null && index < this.itemIds.length) {
			this.itemIds[index] = 0;
		}
		this.title = value;
		int newWidth = GameDisplay.font.textWidth(this.title) + 10;
		if (newWidth > this.titleWidth) {
			this.titleWidth = newWidth;
			this.visibleCount = (this.width - this.titleWidth) / this.itemWidth;
		}

		this.selectedIndex = index;
		// keep the selected item inside the visible window
		if (this.selectedIndex >= this.visibleCount && this.visibleCount > 0) {
			this.scrollOffset = this.selectedIndex - (this.visibleCount - 1);
		}

		// With 5 visible items and index 7, the offset becomes 3, showing items 3 to 7; moving
		// back to index 1 then pulls the offset down to 1.
		if (this.selectedIndex < this.scrollOffset) {
			this.scrollOffset = this.selectedIndex;
		}
	}

	public final void setCapacity(int val) {
		this.itemIds = new int[val];
		this.itemOffsets = new int[val];
		this.count = val;
	}

	public final void paint(Graphics g) {
		GameDisplay.painter.drawTitledPanel(g, this.x, this.y, this.height, this.width, this.selectedIndex, this.scrollOffset, this.itemWidth, this.titleWidth, titleHeight, this.count, this.visibleCount, this.itemOffsets, this.itemIds, this.title);
	}

	public static void fillColorRect(int x, int y, int width, int height, int color, Graphics g) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
	}
}
