/*
 * Mutable rectangle with position, size and an index; the constructor sets position and size only.
 */
package Rendaza;

public final class Bounds {
	public int x;
	public int y;
	public int width;
	public int height;
	public int index;

	public Bounds(int height, int x, int y, int width, boolean flag) {
		this.height = height;
		this.x = x;
		this.y = y;
		this.width = width;
	}
}
