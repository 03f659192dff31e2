/*
 * Shows one scrollable list on a screen that getInstance creates on first use, filled from server
 * bytes that parseAndShow decodes into MenuItem or GameActor rows. The bytes stay in the static
 * cache under a key, and loadCached replays them. Rows under the friend list key are also kept in
 * savedItems, where findItemById searches. parseAndShow calls setItems, which sets the scroll
 * bounds, then onEnter; the buttons it builds open a chat, send a selection or show a menu.
 * resetState clears the buttons and rows, then enters the parent screen, or the game list when
 * there is none.
 */
package Rendaza;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import Rendaza.main.GameDisplay;

/**
 * Singleton list screen for the friend list (mode 0) and server-sent lists: mode 5 holds MenuItem
 * rows, mode 6 holds GameActor rows.
 */
public final class FriendListScreen extends BaseScreen {

	/**
	 * Screen that was current when the list opened; tick forwards to it, and resetState returns to
	 * it.
	 */
	private BaseScreen parentScreen;
	private int listRowHeight; // Chiều cao mỗi dòng
	private String title;
	/**
	 * Made lazily by getInstance; other code reaches the screen through it.
	 */
	public static FriendListScreen instance;
	/**
	 * Raw list bytes by key, replayed by loadCached; clearCache drops only the friend list entry.
	 */
	public static Hashtable cache = new Hashtable();
	public static String listKey = "friendlist";
	/**
	 * Friend list rows, kept after items is replaced or set to null, so findItemById and
	 * showFriendList still see them; null until a friend list is shown.
	 */
	public static Vector savedItems;
	/**
	 * Rows now on screen, held statically; resetState sets it to null, and paint then draws only
	 * the background.
	 */
	private static Vector items = new Vector();
	/**
	 * 0 is the friend list, 5 holds MenuItem rows and 6 holds GameActor rows; paint casts rows by
	 * this value.
	 */
	private int mode;
	public int selectedIndex;
	/**
	 * When true, paint draws no cursor or highlight, and the long text of the selected row does
	 * not scroll.
	 */
	private boolean hideSelection = false;
	/**
	 * Set to false by parseAndShow once a list has been shown.
	 */
	private boolean loading = false;
	/**
	 * Left button, restored by onEnter and setItems; its action runs resetState.
	 */
	private Button closeItem;
	/**
	 * Starting at -20 and gaining 2 per painted frame, the text holds still for 10 frames before
	 * it starts to slide.
	 */
	private int scrollOffset = -20; // Dùng để scroll text khi quá dài

	public static FriendListScreen getInstance() {
		if (instance == null) {
			instance = new FriendListScreen();
		}
		return instance;
	}

	/**
	 * Each entry starts on the first row with the close button on the left.
	 */
	public final void onEnter() {
		this.selectedIndex = 0;
		this.leftCommand = this.closeItem;
		// Re-entering from this screen keeps the first return target instead of pointing the
		// screen at itself.
		if (GameDisplay.currentScreen != getInstance()) {
			this.parentScreen = GameDisplay.currentScreen;
		}
		this.refreshLayout();
		super.onEnter();
	}

	private void updateScrollBounds() {
		// Visible height is itemHeight - 5 minus the header band; the content height is rows times
		// listRowHeight, e.g. 12 rows at 40 px give 480.
		ProgressBar.getInstance().reset(Emoticons.getInstance().height - 5 - (Emoticons.titleHeight + 2 * Config.margin), items.size() * listRowHeight, Scroller.scrollY);
		// The scroller uses the same visible height and content height as the progress bar, with a
		// left edge of 20, a width 40 less than the screen and one step per row.
		GameDisplay.scroller.setup(20, Emoticons.getInstance().y + Emoticons.titleHeight + Config.margin, GameDisplay.width - 40, listRowHeight, GameDisplay.width - 40, items.size() * listRowHeight, GameDisplay.width - 40, Emoticons.getInstance().height - 5 - (Emoticons.titleHeight + 2 * Config.margin), items.size());
	}

	/**
	 * Sizes the shared Emoticons frame to the screen minus the softkey bar under the current
	 * title, with its top at 15. Scroll bounds are rebuilt only while rows exist, because
	 * updateScrollBounds reads items.size().
	 */
	public final void refreshLayout() {
		Emoticons.getInstance().select(this.title, GameDisplay.width, GameDisplay.height - GameDisplay.softkeyHeight, 1);
		Emoticons.getInstance().y = 15;
		if (items != null) {
			this.updateScrollBounds();
		}
	}

	/**
	 * Rows are 40 px times the scale, so 80 px at scale 2.
	 */
	public FriendListScreen() {
		this.closeItem = new Button("Đóng", new FriendListCloseAction(this));
		this.mode = 0;
		this.listRowHeight = 40 * Config.scale;
	}

	/**
	 * Pressing the already selected row again (again is true) runs the right button's
	 * action, like a confirm. An index out of range leaves the selection unchanged.
	 */
	public final void setSubIndex(int index, boolean again) {
		if (again && index == this.selectedIndex && rightCommand != null) {
			this.rightCommand.action.run();
		}
		// Every press restarts the long text scroll from its pause.
		this.scrollOffset = -20;
		if (index >= 0 && index < items.size()) {
			this.selectedIndex = index;
		}
	}

	/**
	 * The value is stored as hideSelection, so passing true hides the selection.
	 */
	public final void setVisible(boolean value) {
		this.hideSelection = value;
	}

	/**
	 * Each row translates by minus scrollY and back again, so the origin is the top of the list
	 * again after each row and after the loop.
	 */
	public final void paint(Graphics g) {
		int i;
		GameDisplay.paintBackground(g);
		if (this.title != null && !this.title.equals("") && items != null && items.size() != 0) {
			GameDisplay.painter.draw(g);
			GameDisplay.painter.drawLabeled(g, this.title, "", "");
			// The origin moves to the top of the list area below the title band, and row positions
			// count from there.
			g.translate(0, (Emoticons.getInstance().y + Emoticons.titleHeight + Config.margin));
			g.setClip(0, 0, GameDisplay.width, GameDisplay.height);
			// First visible row from the scroll position; endRow is one past the last visible row,
			// capped at the list size.
			int firstRow = Scroller.scrollY / this.listRowHeight;
			if (firstRow < 0) {
				firstRow = 0;
			}
			// For example, a height of 320, 40 px rows and scrollY 100 give firstRow 2 and endRow
			// 2 + 7 + 1 = 10, capped at the row count.
			int endRow = firstRow + (GameDisplay.height - 40) / this.listRowHeight + 1;
			if (endRow > items.size()) {
				endRow = items.size();
			}

			if (this.mode == 5) {
				// Chế độ vẽ danh sách (List Simple)
				i = firstRow;
				// y is the row's place in the whole list; the scroll translate moves it into view.
				int y = 0 + this.listRowHeight * firstRow;
				for (; i < endRow; ++i) {
					// The clip is set before the scroll translate, so it stays on the visible list
					// area while the rows move under it.
					g.setClip(0, 0, Emoticons.getInstance().width - 8 - (Config.scale << 1), Emoticons.getInstance().height - 5 - (Emoticons.titleHeight + 2 * Config.margin));
					g.translate(0, -Scroller.scrollY);
					MenuItem line = (MenuItem) items.elementAt(i);
					
					int offset = 0;
					if (!this.hideSelection && i == this.selectedIndex) {
						GameDisplay.painter.drawCursor(g, 23 + 2 * Config.scale, y + 2, GameDisplay.width - 46 - 4 * Config.scale, this.listRowHeight - 4);
						
						// Logic scroll text nếu quá dài
						if (line.textWidth > Emoticons.getInstance().width - 40) {
							this.scrollOffset += 2;
							if (this.scrollOffset > line.textWidth - (Emoticons.getInstance().width - 40)) {
								this.scrollOffset = -20; // Reset
							}
						}
						// For example, a 300 px hint in a 200 px slot moves the offset from -20 up
						// past 100 in steps of 2, then starts over. Negative values draw at 0,
						// which gives the pause.
						offset = this.scrollOffset;
						if (this.scrollOffset < 0) offset = 0;
					}

					// When the icon image exists, gap moves the name right by the icon height plus
					// 4, and the icon is drawn at the middle of that gap. The hint starts at 30
					// and slides left by offset, which is nonzero only on the selected row.
					int gap = 0;
					if (AvatarImages.getImage(line.iconId) != null) {
				        gap = AvatarImages.getImage(line.iconId).getHeight()+4; // Thêm khoảng cách
				    }
					// Vẽ Avatar/Icon nhỏ bên trái
					AvatarImages.draw(g, line.iconId, 30+gap/2, y + this.listRowHeight / 2 - 12 * Config.scale + GameDisplay.font.lineHeight()/2, 3);
					
					// Vẽ Tên
					GameDisplay.font.drawText(g, line.text, 30 + gap, y + this.listRowHeight / 2 - 12 * Config.scale, 0);
					// Vẽ Mô tả/MSG
					GameDisplay.smallFont.drawText(g, line.hint, 30 - offset, y + this.listRowHeight / 2 + 3 * Config.scale, 0);

					y += this.listRowHeight;
					// Undoes the scroll translate so the next row's clip and translate start from
					// the list origin.
					g.translate(0, Scroller.scrollY);
				}
			} 
			// Hiển thị Bạn bè
			else if (this.mode == 6 || this.mode == 0) {
				i = firstRow;
				int x = 0 + this.listRowHeight * firstRow;	
				for (; i < endRow; ++i) {
					g.setClip(0, 0, (GameDisplay.width - 4), Emoticons.getInstance().height - 5 - (Emoticons.titleHeight + 2 * Config.margin));
					g.translate(0, -Scroller.scrollY);
					GameActor actor = (GameActor) items.elementAt(i);
					
					int descOffset = 0;
					// The selected row gets a filled highlight here rather than the cursor used in
					// mode 5.
					if (!this.hideSelection && i == this.selectedIndex) {
						g.setColor(14328855);
						g.fillRect(2, x + 2, GameDisplay.width - 4, this.listRowHeight - 4);
						// Scroll mô tả nếu quá dài
						int descWidth = GameDisplay.smallFont.textWidth(actor.description);
						// The description slot is the frame width minus its left start: 57 at
						// scale 1 and 87 at scale 2.
						if (descWidth > Emoticons.getInstance().width - (57 + (Config.scale - 1) * 30)) {
							this.scrollOffset += 2;
							if (this.scrollOffset > descWidth - (Emoticons.getInstance().width - (57 + (Config.scale - 1) * 30))) {
								this.scrollOffset = -20;
							}
						}
						descOffset = this.scrollOffset;
						if (this.scrollOffset < 0) descOffset = 0;
					}

					// Vẽ hiệu ứng (Frame) nếu có
					actor.drawEffects(g, 25, x + this.listRowHeight - 5 * Config.scale, false);

					// Vẽ Avatar
					int iconOffset = 0;
					// An iconId of -1 means no avatar. With one, the name moves right by 12 times
					// the scale, twice iconOffset.
					if (actor.iconId != -1) {
						iconOffset = 6 * Config.scale;
						AvatarImages.draw(g, actor.iconId, 50 + (Config.scale - 1) * 30 + iconOffset, x + this.listRowHeight / 2 - 12 * Config.scale + GameDisplay.font.lineHeight()/2, 3);
					}

					// This clip is set after the translate, so its top at scrollY matches the
					// visible area in row coordinates.
					g.setClip(0, Scroller.scrollY, (GameDisplay.width - 4), Emoticons.getInstance().height - 5 - (Emoticons.titleHeight + 2 * Config.margin));
					
					// Vẽ Tên
					GameDisplay.font.drawText(g, actor.name, 50 + iconOffset * 2 + (Config.scale - 1) * 30, x + this.listRowHeight / 2 - 12 * Config.scale, 0);
					// Vẽ Mô tả
					GameDisplay.smallFont.drawText(g, actor.description, 50 - descOffset + (Config.scale - 1) * 30, x + this.listRowHeight / 2 + 3 * Config.scale, 0);

					x += this.listRowHeight;
					g.translate(0, Scroller.scrollY);
				}
			}
			// The scroll bar is drawn at the right edge with the origin still at the list top, and
			// then the base screen paints.
			ProgressBar.getInstance().paint(g, GameDisplay.width - 4, 0);
			super.paint(g);
		}
	}

	public final void update() {
		super.update();
	}

	/**
	 * Keeps the screen underneath running while the list shows, and updates the bar from the
	 * scroll position.
	 */
	public final void tick() {
		this.parentScreen.tick();
		ProgressBar.getInstance().setValue(Scroller.scrollY, Scroller.scrollRange);
	}

	/**
	 * Runs after parseAndShow has already set mode for the new list, so friend list rows (mode 0)
	 * are also saved in savedItems. The selection, left button and scroll bounds are then reset.
	 */
	private void setItems(int listMode, Vector menuItems, BaseScreen parentScreen) {
		if (GameDisplay.currentScreen != getInstance()) {
			this.parentScreen = parentScreen;
		}
		switch (this.mode) {
		case 0:
			FriendListScreen.savedItems = menuItems;
			break;
		}
		items = null;
		items = menuItems;

		// Modes 0 and 6 hold GameActor rows, so their effects are sorted before drawing; mode 5
		// holds MenuItem rows, which have none.
		if (this.mode != 5) {
			for (int i = 0; i < items.size(); ++i) {
				GameActor actor = (GameActor) items.elementAt(i);
				actor.sortEffects();
			}
		}
		this.selectedIndex = 0;
		this.leftCommand = this.closeItem;
		this.updateScrollBounds();
	}

	public final void showFriendList() {
		this.mode = 0;
		if (savedItems == null) {
			GameDisplay.showMain();
			// Asked only once the wait shows, so an answer that comes at once still clears it.
			SoundPlayer.getInstance().requestFriendList();
        } else {
        	if (GameDisplay.currentScreen != this) {
        		this.parentScreen = GameDisplay.currentScreen;
        	}
        	// If the cache has no entry, loadCached returns false, and onEnter then shows whatever
        	// rows items still holds.
        	loadCached(listKey);
        	onEnter();
        }
	}

	/**
	 * Linear search that returns the first friend row with the id, or null. savedItems must not be
	 * null, because size() is called on it.
	 */
	public static GameActor findItemById(int id) {
		int size = savedItems.size();
		for (int i = 0; i < size; ++i) {
			GameActor actor = (GameActor) savedItems.elementAt(i);
			if (actor.id == id) {
				return actor;
			}
		}
		return null;
	}

	/**
	 * Refreshes the display even when nothing is cached. A true result only means that bytes were
	 * found and handed to parseAndShow.
	 */
	public final boolean loadCached(String s) {
		byte[] data = (byte[]) cache.get(s);
		GameDisplay.refresh();
		if (data == null) {
			return false;
		}
		this.parseAndShow(data, s);
		return true;
	}

	/**
	 * Reads title, target id, list type, kind and row count, then the rows, then an optional menu.
	 * List type 0 gives MenuItem rows (mode 5); any other value gives GameActor rows with their
	 * effects (mode 6).
	 */
	public final void parseAndShow(byte[] data, String s) {
		String[] menuLabels = null;
		byte[] menuIds = null;
		ByteArrayInputStream byteArrayInputStream = 
		new ByteArrayInputStream(data);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		try {
			String rawTitle = dataInputStream.readUTF();
			int targetId = dataInputStream.readInt();
			byte listType = dataInputStream.readByte();
			byte kind = dataInputStream.readByte();
			// The count is a signed short, so zero or a negative count gives an empty list.
			short count = dataInputStream.readShort();
			Vector list = new Vector();
			int i;
			if (listType == 0) {
				this.mode = 5;
				i = 0;
				while (i < count) {
					MenuItem textLine = new MenuItem();
					textLine.iconId = dataInputStream.readShort();
					textLine.text = dataInputStream.readUTF();
					textLine.hint = dataInputStream.readUTF();
					// The hint width is stored for paint's check on whether to scroll the text.
					textLine.textWidth = GameDisplay.smallFont.textWidth(textLine.hint);
					list.addElement(textLine);
					++i;
				}
			} else {
				this.mode = 6;
				i = 0;
				while (i < count) {
					GameActor actor = new GameActor();
					actor.rowOffset = 0;
					// The effect count is a signed byte, so a negative value reads no effects.
					byte effectCount = dataInputStream.readByte();
					actor.effects = new Vector();
					int j = 0;
					while (j < effectCount) {
						actor.addEffect(new ShortHolder(dataInputStream.readShort()));
						++j;
					}
					actor.id = dataInputStream.readInt();
					actor.iconId = dataInputStream.readShort();
					actor.name = dataInputStream.readUTF();
					actor.description = dataInputStream.readUTF();
					list.addElement(actor);
					++i;
				}
			}
			byte menuCount;
			// A count of zero or less means no menu, and centerCommand stays null.
			if ((menuCount = dataInputStream.readByte()) > 0) {
				menuLabels = new String[menuCount];
				menuIds = new byte[menuCount];
				int k = 0;
				while (k < menuCount) {
					menuIds[k] = dataInputStream.readByte();
					menuLabels[k] = dataInputStream.readUTF();
					++k;
				}
			}
			// The friend list key forces mode 0 whatever the list type, so setItems saves these
			// rows to savedItems; it must run before setItems.
			if (s.equals(FriendListScreen.listKey)) {
				this.mode = 0;
			}
			FriendListScreen.getInstance().setItems(this.mode, list, GameDisplay.currentScreen);
			// The title is set before onEnter, because onEnter's refreshLayout passes it to the
			// Emoticons frame.
			this.title = GameDisplay.font.trimText(rawTitle);
			this.onEnter();
			String[] labels = menuLabels;
			byte[] ids = menuIds;
			byte menuSize = menuCount;
			// Cleared first so that a list without a menu shows no Menu button left from an
			// earlier list.
			this.centerCommand = null;
			if (menuSize > 0) {
				this.centerCommand = new Button("Menu", new FriendMenuAction(this, s, labels, targetId, kind, ids));
			}
			// The friend list gets a message button for the selected friend; other lists get a
			// choose button that carries the target id and kind.
			if (s.equals(FriendListScreen.listKey)) {
				this.rightCommand = new Button("Nhắn tin", new MessageAction(this));
			} else {
				this.rightCommand = new Button("Chọn", new SelectAction(this, targetId, kind));
			}
			this.loading = false;
			return;
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens or reuses the chat window for the selected row's id, makes it the current tab and
	 * opens the Scheduler with parentScreen as the return target. An out of range index does
	 * nothing, and rows must be GameActor, as in modes 0 and 6.
	 */
	protected final void openChat() {
		if (this.selectedIndex >= 0 && this.selectedIndex < items.size()) {
			GameActor actor = (GameActor) items.elementAt(this.selectedIndex);
			Scheduler tabContainer = Scheduler.getInstance();
			int uid = actor.id;
			String title = actor.name;

			ChatWindow window = tabContainer.findWindow(uid);
			// A new window gets a Chat button, shares the events tab's right button and starts
			// with a line naming the friend.
			if (window == null) {
				window = new ChatWindow(title, uid, new Button("Chat", new ChatAction(tabContainer)), Scheduler.eventsTab.rightCommand, true);
				tabContainer.addWindow(window);
				window.addLine("Bắt đầu chat với " + title);
			}
			// The window is found by identity; if it appears more than once, the last match wins.
			for (int i = 0; i < tabContainer.list.size(); ++i) {
				if (tabContainer.list.elementAt(i) == window) {
					tabContainer.currentIndex = i;
				}
			}
			tabContainer.refresh();
			Scheduler.getInstance().open(this.parentScreen);
		}
	}

	/**
	 * Forgets the friend list bytes and rows, so the next showFriendList asks for the list again.
	 */
	public static void clearCache() {
		FriendListScreen.cache.remove(FriendListScreen.listKey);
		FriendListScreen.savedItems = null;
	}

	static void resetState(FriendListScreen instance) {
		instance.rightCommand = null;
		instance.leftCommand = null;
		instance.centerCommand = null;
		items = null;
		Scroller scroller;
		(scroller = GameDisplay.scroller).active = false;
		// parentScreen is read here before it is cleared below, so the order matters.
		if (instance.parentScreen == null) {
			GameListScreen.getInstance().onEnter();
		} else {
			instance.parentScreen.onEnter();
		}
		instance.parentScreen = null;
	}

	/**
	 * Always false, so FriendMenuAction always offers the update entry on the friend list.
	 */
	static boolean isLocked(FriendListScreen screen) {
		return false;
	}
}
