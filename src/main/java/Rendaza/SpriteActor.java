/*
 * Draws one part of a piece's sprite at a scaled offset for that part.
 */
package Rendaza;

import javax.microedition.lcdui.Graphics;

public final class SpriteActor extends Item {
	public short frame;

	/**
	 * With offset 4, scale 2 and width 10, an unflipped part draws at x+8 and one facing left
	 * draws at x-28.
	 */
	public final void drawSprite(Graphics g, int partIndex, int x, int y, int spriteType) {
		PieceSprite data = AvatarImages.getPiece(this.pieceId);
		Layout info = AvatarImages.layouts[data.tileIds[partIndex]];
		// when flipped, the horizontal offset is mirrored around x
		AvatarImages.drawRegion(g, this.frame, info.srcX, info.srcY, info.width, info.height, x + data.offsetX[partIndex] * Config.scale - (spriteType == SeatBase.FACING_LEFT ? (data.offsetX[partIndex] * Config.scale << 1) + info.width * Config.scale : 0), y + data.offsetY[partIndex] * Config.scale, spriteType, 0);
	}
}
