/*
 * Overlay menu drawn over the screen that was current when it opened, holding rows of Button
 * entries. update turns key codes 2, 4, 6 and 8, and pointer swipes on the title strip, into moves
 * within the current row or to a neighbouring row. tick records the Button under the selection,
 * and the select command runs the selected Button's action. Selection, layout sizes and the parent
 * screen are static, so they are shared with the instance that getInstance returns.
 */
package Rendaza;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import Rendaza.main.GameDisplay;

public final class TableMenu extends BaseScreen {
	public static TableMenu instance;
	private static int menuX;
	private static int menuY;
	private static int menuWidth;
	private static int menuHeight;
	private static int cellSize;
	/**
	 * Starts at 5 and is set to 1 by moveSelection. After that, keys 2 and 8 no longer step by
	 * rows, and keys 4 and 6 always change rows.
	 */
	private static int columns = 5;
	private static int rowCount;
	private static int columnCount = 5;
	private static int scrollRange;
	/**
	 * Index into rows of the current row; moveSelection keeps it at or above 0.
	 */
	private static int selectedRow;
	private Vector[] rows;
	/**
	 * Position within the current row; it resets to 0 on every row change.
	 */
	private static int selectedIndex = 0;
	public static boolean active = false;
	private static int pendingX = 0;
	private static int scrollOffset = 0;
	private static Vector cache = new Vector();
	/**
	 * Keeps ticking and is painted underneath while the menu is open, and is re-entered on close.
	 */
	public static BaseScreen parentScreen;
	/**
	 * Slide-in counter that starts at screen height plus 50 and shrinks each tick.
	 */
	private int animTime;
	private int lastInputTime = 0;
	public boolean busy = false;
	private static int menuTop = 0;
	private static int menuBottom;
	private boolean pressed = false;
	private boolean visible = false;
	private int margin = 80 * Config.scale;
	private Button currentItem;
	private final Button selectCommand = new Button("Chọn", new TableMenuSelectAction(this));

	public static TableMenu getInstance() {
		if (instance == null) {
			instance = new TableMenu();
		}

		return instance;
	}

	public final void onEnter() {
		parentScreen = GameDisplay.currentScreen;
		this.animTime = GameDisplay.height + 50;
		this.lastInputTime = (int) (System.currentTimeMillis() / 1000L);
		// 86 at quality 0, plus 40 per quality level; for example, 166 at quality 2.
		menuTop = 86;
		if (GameDisplay.quality != 0) {
			menuTop += 40 * GameDisplay.quality;
		}

		super.onEnter();
	}

	/**
	 * Cells are 24 pixels per scale unit, except a fixed 35 at quality 1. Scale 2 gives 48, so
	 * menuWidth is 253 + topOffset.
	 */
	public TableMenu() {
		scrollRange = GameDisplay.font.lineHeight() + 2;
		cellSize = 24 * Config.scale;
		if (GameDisplay.quality == 1) {
			cellSize = 35;
		}

		menuWidth = cellSize * 5 + 11 + Config.topOffset + 2;
		menuHeight = cellSize * 6 + 10 + Config.topOffset;
		layout();
		this.leftCommand = new Button("Đóng", new TableMenuCloseAction(this));
		this.rightCommand = this.selectCommand;
		// Example: scale 1 and quality 0 give 25 + 40 + 0 = 65.
		menuBottom = 25 * (2 - Config.scale) + 40 * (GameDisplay.quality + 1)
				+ 10 * (Config.scale - 1);
	}

	/**
	 * menuX lies two and a half cells left of the right edge. menuY centres the menu in the height
	 * left after fallbackSize; height 320, fallbackSize 20 and menuHeight 200 give 150 - 100 = 50.
	 */
	public static void layout() {
		menuX = GameDisplay.width - cellSize * 5 / 2;
		menuY = (GameDisplay.height - fallbackSize) / 2
				- menuHeight / 2;
	}

	public final void tick() {
		((Vector) null).elementAt(selectedRow);
		// The parent screen keeps running while the menu is open.
		parentScreen.tick();
		if (this.animTime != 0) {
			// Because 2 - 1 binds before the shift, each tick adds -animTime >> 1, roughly halving
			// the counter: 370, 185, 92, 46 and so on down to 0.
			this.animTime += -this.animTime >> 2 - 1;
		}

		// At -1 the step is 1 >> 1 = 0, so the counter would never move; it is forced to 0 here.
		if (this.animTime == -1) {
			this.animTime = 0;
		}

		// currentItem is null when the row is missing or selectedIndex lies past its end.
		if (this.rows[selectedRow] == null
				|| selectedIndex >= this.rows[selectedRow].size()) {
			this.currentItem = null;
		} else {
			this.currentItem = (Button) this.rows[selectedRow]
					.elementAt(selectedIndex);
		}

	}

	/**
	 * Keys 2 and 8 step by five cells only while columns is 5, staying within rowCount rows; from
	 * index 7 with 3 rows, key 8 gives 12. Keys 4 and 6 move within the row until its first or
	 * fifth column, then switch to the neighbouring row.
	 */
	public final void update() {
		TableMenu menu = this;
		if (GameDisplay.isKeyPressed(2)) {
			if (columns == 5 && selectedIndex >= columns) {
				selectedIndex -= columns;
			}

			GameDisplay.scroller.select(selectedIndex);
			menu.resetSelection();
		} else if (GameDisplay.isKeyPressed(4)) {
			if (selectedIndex % columns != 0 && columns != 1) {
				--selectedIndex;
			} else {
				this.moveSelection(-1);
			}

			menu.resetSelection();
		} else if (GameDisplay.isKeyPressed(6)) {
			// Index 4 is the last of five columns, so % columns != 4 stops the move at the row
			// edge.
			if (selectedIndex % columns != 4 && columns != 1) {
				++selectedIndex;
			} else {
				this.moveSelection(1);
			}

			menu.resetSelection();
		} else if (GameDisplay.isKeyPressed(8)) {
			if (columns == 5 && selectedIndex / 5 + 1 < rowCount) {
				selectedIndex += columns;
			}

			GameDisplay.scroller.select(selectedIndex);
			menu.resetSelection();
		}

		// A pointer press over the title strip sets pressed; the release below then decides
		// whether to change row.
		if (GameDisplay.pointerPressed
				&& GameDisplay.isPointerIn(
						0,
						Emoticons.getInstance().y,
						GameDisplay.pointerY,
						Emoticons.titleHeight)) {
			menu.pressed = true;
		}

		if (GameDisplay.pointerReleased && menu.pressed) {
			menu.pressed = false;
			int labelWidth = GameDisplay.font
					.textWidth((String) null) + 10;
			int offset;
			// offset is the release x measured from the centre of the current row's tab, whose
			// left edge is menuX + 5 + selectedRow * itemWidth. With menuX 10, itemWidth 40, row 2
			// and label width 30, the centre is at 110, so a release at 90 (offset -20) moves back
			// one row.
			if ((offset = GameDisplay.pointerX - (menuX + 5
					+ selectedRow
							* Emoticons.getInstance().itemWidth
					+ labelWidth / 2)) < -labelWidth / 2) {
				this.moveSelection(-1);
			} else if (offset > labelWidth / 2) {
				this.moveSelection(1);
			}
		}

		super.update();
	}

	/**
	 * Picking the already-selected index with activate set runs the right command, so a second tap
	 * on the same cell selects it.
	 */
	public final void setSubIndex(int index, boolean activate) {
		if (selectedIndex == index && this.rightCommand != null && activate) {
			this.rightCommand.action.run();
		}

		selectedIndex = index;
		this.resetSelection();
	}

	/**
	 * Changing rows resets the position to the first entry, switches to single-column navigation
	 * and reconfigures the shared scroller. scrollOffset is half a cell back unless columnCount is
	 * 2.
	 */
	private void moveSelection(int step) {
		if ((selectedRow += step) == 0) {
			selectedRow = 0;
		}

		if (selectedRow < 0) {
			selectedRow = 0;
		}

		TableMenu menu = this;
		selectedIndex = 0;
		columns = 1;
		scrollOffset = -cellSize / 2;
		if (columnCount == 2) {
			scrollOffset = 0;
		}

		// The scroller is anchored at menuX + 5, just below the title strip and topOffset.
		GameDisplay.scroller.setup(menuX + 5,
				Emoticons.getInstance().y + Emoticons.titleHeight
						+ Config.topOffset,
				cellSize, cellSize, cellSize * 5,
				cellSize * rowCount, cellSize * 5, columnCount
						* cellSize - scrollOffset, 1);
		menu.resetSelection();
		Emoticons.getInstance().select(
				(String) null, selectedRow);
	}

	/**
	 * Called after each navigation step: it restores the select command and stamps the input time
	 * in whole seconds.
	 */
	private void resetSelection() {
		this.rightCommand = this.selectCommand;
		this.lastInputTime = (int) (System
				.currentTimeMillis() / 1000L);
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Draws the parent's overlay, the common layer and the emoticon strip, then the menu
	 * translated to just below the title strip and clipped 15 pixels short of menuWidth.
	 */
	public final void paint(Graphics graphics) {
		parentScreen.paintOverlay(graphics);
		GameDisplay.paintCommon(graphics);
		Emoticons.getInstance().paint(graphics);
		graphics.setColor(0);
		graphics.translate(menuX, Emoticons.getInstance().y
				+ Emoticons.titleHeight + Config.topOffset);
		graphics.setClip(0, 0, menuWidth - 15, menuHeight);
		Button item = (Button) ((Vector) null)
				.elementAt(selectedRow);
		AvatarImages.draw(graphics,
				item.iconId, 0, 0, 2);
		super.paint(graphics);
		GameDisplay.paintCommon(graphics);
	}

	/**
	 * Drops the whole row array.
	 */
	static void clearRows(TableMenu menu, Vector[] newRows) {
		menu.rows = null;
	}

	/**
	 * Runs the selected Button's action only when selectedIndex lies inside the current row, then
	 * restores the select command.
	 */
	static void activateSelected(TableMenu menu) {
		if (selectedIndex < menu.rows[selectedRow].size()) {
			((Button) menu.rows[selectedRow]
					.elementAt(selectedIndex)).action
					.run();
			menu.resetSelection();
		}

	}
}
