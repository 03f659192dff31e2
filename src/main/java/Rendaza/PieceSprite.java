/*
 * Draws one tile of a multi-tile sprite. The tile's source region comes from the shared layout
 * table, and its placement comes from per-tile offsets scaled by Config.scale.
 */
package Rendaza;

import javax.microedition.lcdui.Graphics;

public final class PieceSprite extends Item {
	public byte kind;
	public byte rotation;
	public short[] tileIds;
	public byte[] offsetX;
	public byte[] offsetY;

	/**
	 * Facing left mirrors the x offset: x + o*s - (2*o*s + w*s) = x - o*s - w*s. For example,
	 * offset 3, scale 2 and width 10 draw at x - 26 instead of x + 6.
	 */
	public final void draw(Graphics graphics, int index, int x, int y, int mode) {
		Layout layout = AvatarImages.layouts[this.tileIds[index]];
		AvatarImages.draw(
				graphics,
				layout.imageId,
				layout.srcX,
				layout.srcY,
				layout.width,
				layout.height,
				x + this.offsetX[index] * Config.scale
						- (mode == SeatBase.FACING_LEFT
								?
								(this.offsetX[index] * Config.scale << 1)
										+ layout.width * Config.scale : 0),
				y + this.offsetY[index] * Config.scale, mode, 0);
	}
}
