/*
 * Menu entry with text, hint, measured width, icon and alignment; its constructors set either text
 * and width, or a position and text.
 */
package Rendaza;

public final class MenuItem extends ItemBase {
	public String text;
	public String hint;
	public int textWidth;
	private int level = 1;
	public int iconId = 0;
	public int align = 0;

	public MenuItem() {
	}

	public MenuItem(String text, int textWidth) {
		this.text = text;
		this.textWidth = textWidth;
	}

	public MenuItem(int x, int y, String text) {
		this.x = x;
		this.y = y;
		this.text = text;
	}
}
