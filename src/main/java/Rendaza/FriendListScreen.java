package Rendaza;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import Rendaza.main.Main;

/**
 * Singleton list screen for the friend list (mode 0) and server-sent lists: mode 5 holds TextLine
 * rows, mode 6 holds GameActor rows.
 */
public final class FriendListScreen extends BaseScreen {

	private BaseScreen parentScreen;
	private int rowHeight2; // Chiều cao mỗi dòng
	private String title;
	public static FriendListScreen instance;
	/**
	 * Raw list payloads keyed by name; the friend list is stored under listKey and replayed by
	 * loadCached.
	 */
	public static Hashtable cache = new Hashtable();
	public static String listKey = "friendlist";
	/**
	 * Last list set while mode was 0; findItemById searches it and showFriendList treats null as
	 * "not loaded yet".
	 */
	public static Vector savedItems;
	/**
	 * Static, so it is shared by every instance; resetState sets it to null, so refreshLayout
	 * checks for null before using it.
	 */
	private static Vector items = new Vector();
	private int mode;
	public int selectedIndex;
	private boolean hideSelection = false;
	private boolean loading = false;
	private Button closeItem;
	/**
	 * Starts at -20 so a long text stays still for about ten frames (2 px per frame) before it
	 * starts to scroll.
	 */
	private int scrollOffset = -20; // Dùng để scroll text khi quá dài

	public static FriendListScreen getInstance() {
		if (instance == null) {
			instance = new FriendListScreen();
		}
		return instance;
	}

	public final void onEnter() {
		this.selectedIndex = 0;
		this.leftButton = this.closeItem;
		// Remembers where we came from only when entering from another screen, so re-entering
		// itself does not make it its own parent.
		if (Main.currentScreen != getInstance()) {
			this.parentScreen = Main.currentScreen;
		}
		this.refreshLayout();
		super.onEnter();
	}

	private void updateScrollBounds() {
		// Visible height is itemHeight - 5 minus the header band; the content height is rows times
		// rowHeight2, e.g. 12 rows at 40 px give 480.
		ProgressBar.getInstance().reset(Layout2.getInstance().itemHeight - 5 - (Layout2.alpha + 2 * Screen.margin), items.size() * rowHeight2, Scroller.scrollY);
		Main.scroller.setup(20, Layout2.getInstance().top + Layout2.alpha + Screen.margin, Main.screenWidth - 40, rowHeight2, Main.screenWidth - 40, items.size() * rowHeight2, Main.screenWidth - 40, Layout2.getInstance().itemHeight - 5 - (Layout2.alpha + 2 * Screen.margin), items.size());
	}

	public final void refreshLayout() {
		Layout2.getInstance().select(this.title, Main.screenWidth, Main.screenHeight - Main.topInset, 1);
		Layout2.getInstance().top = 15;
		if (items != null) {
			this.updateScrollBounds();
		}
	}

	public FriendListScreen() {
		this.closeItem = new Button("Đóng", new FriendListCloseAction(this));
		this.mode = 0;
		// 40 px per row at scale 1, 80 at scale 2.
		this.rowHeight2 = 40 * Screen.scale;
	}

	/**
	 * Pressing the already selected row again while hideSelection is true runs the right button's
	 * action, like a confirm. An index out of range leaves the selection unchanged.
	 */
	public final void setSubIndex(int lastIndex, boolean hideSelection) {
		if (hideSelection && lastIndex == this.selectedIndex && rightButton != null) {
			this.rightButton.action.run();
		}
		this.scrollOffset = -20;
		if (lastIndex >= 0 && lastIndex < items.size()) {
			this.selectedIndex = lastIndex;
		}
	}

	public final void setVisible(boolean value) {
		this.hideSelection = value;
	}

	public final void paint(Graphics g) {
		int i;
		Main.paintBackground(g);
		if (this.title != null && !this.title.equals("") && items != null && items.size() != 0) {
			Main.header.begin(g);
			Main.header.drawTitle(g, this.title, "", "");
			g.translate(0, (Layout2.getInstance().top + Layout2.alpha + Screen.margin));
			g.setClip(0, 0, Main.screenWidth, Main.screenHeight);
			// First visible row from the scroll position; dy is one past the last visible row,
			// capped at the list size.
			int firstRow = Scroller.scrollY / this.rowHeight2;
			if (firstRow < 0) {
				firstRow = 0;
			}
			int dy = firstRow + (Main.screenHeight - 40) / this.rowHeight2 + 1;
			if (dy > items.size()) {
				dy = items.size();
			}

			if (this.mode == 5) {
				// Chế độ vẽ danh sách (List Simple)
				i = firstRow;
				int y = 0 + this.rowHeight2 * firstRow;
				for (; i < dy; ++i) {
					g.setClip(0, 0, Layout2.getInstance().width - 8 - (Screen.scale << 1), Layout2.getInstance().itemHeight - 5 - (Layout2.alpha + 2 * Screen.margin));
					// Rows are drawn in content coordinates, so scrollY is undone here and
					// restored at the end of each row.
					g.translate(0, -Scroller.scrollY);
					TextLine line = (TextLine) items.elementAt(i);
					
					int offset = 0;
					if (!this.hideSelection && i == this.selectedIndex) {
						Main.header.drawSelection(g, 23 + 2 * Screen.scale, y + 2, Main.screenWidth - 46 - 4 * Screen.scale, this.rowHeight2 - 4);
						
						// Logic scroll text nếu quá dài
						if (line.amount > Layout2.getInstance().width - 40) {
							// Only the selected row scrolls its hint; the offset grows 2 px per
							// paint and resets to -20 once the end of the text has passed.
							this.scrollOffset += 2;
							if (this.scrollOffset > line.amount - (Layout2.getInstance().width - 40)) {
								this.scrollOffset = -20; // Reset
							}
						}
						offset = this.scrollOffset;
						// A negative offset is the pause before scrolling, so the text is drawn
						// unshifted.
						if (this.scrollOffset < 0) offset = 0;
					}

					int gap = 0;
					// The name moves right by the icon height plus 4 px when an avatar exists.
					if (AvatarImages.getImage((short)line.score) != null) {
				        gap = AvatarImages.getImage((short) line.score).getHeight()+4; // Thêm khoảng cách
				    }
					// Vẽ Avatar/Icon nhỏ bên trái
					AvatarImages.draw(g, line.score, 30+gap/2, y + this.rowHeight2 / 2 - 12 * Screen.scale + Main.font.getHeight()/2, 3);
					
					// Vẽ Tên
					Main.font.drawString(g, line.text, 30 + gap, y + this.rowHeight2 / 2 - 12 * Screen.scale, 0);
					// Vẽ Mô tả/MSG
					Main.smallFont.drawString(g, line.hint, 30 - offset, y + this.rowHeight2 / 2 + 3 * Screen.scale, 0);

					y += this.rowHeight2;
					g.translate(0, Scroller.scrollY);
				}
			} 
			// Hiển thị Bạn bè
			else if (this.mode == 6 || this.mode == 0) {
				i = firstRow;
				int x = 0 + this.rowHeight2 * firstRow;	
				for (; i < dy; ++i) {
					g.setClip(0, 0, (Main.screenWidth - 4), Layout2.getInstance().itemHeight - 5 - (Layout2.alpha + 2 * Screen.margin));
					g.translate(0, -Scroller.scrollY);
					GameActor actor = (GameActor) items.elementAt(i);
					
					int descOffset = 0;
					if (!this.hideSelection && i == this.selectedIndex) {
						g.setColor(14328855);
						g.fillRect(2, x + 2, Main.screenWidth - 4, this.rowHeight2 - 4);
						// Scroll mô tả nếu quá dài
						int descWidth = Main.smallFont.stringWidth(actor.description);
						// Usable description width shrinks by 57 px plus 30 px for each scale step
						// above 1.
						if (descWidth > Layout2.getInstance().width - (57 + (Screen.scale - 1) * 30)) {
							this.scrollOffset += 2;
							if (this.scrollOffset > descWidth - (Layout2.getInstance().width - (57 + (Screen.scale - 1) * 30))) {
								this.scrollOffset = -20;
							}
						}
						descOffset = this.scrollOffset;
						if (this.scrollOffset < 0) descOffset = 0;
					}

					// Vẽ hiệu ứng (Frame) nếu có
					actor.drawEffects(g, 25, x + this.rowHeight2 - 5 * Screen.scale, false);

					// Vẽ Avatar
					int iconOffset = 0;
					if (actor.iconId != -1) {
						iconOffset = 6 * Screen.scale;
						AvatarImages.draw(g, actor.iconId, 50 + (Screen.scale - 1) * 30 + iconOffset, x + this.rowHeight2 / 2 - 12 * Screen.scale + Main.font.getHeight()/2, 3);
					}

					// The clip is set again in content coordinates after the translate, so names
					// and descriptions stay inside the list band.
					g.setClip(0, Scroller.scrollY, (Main.screenWidth - 4), Layout2.getInstance().itemHeight - 5 - (Layout2.alpha + 2 * Screen.margin));
					
					// Vẽ Tên
					Main.font.drawString(g, actor.title, 50 + iconOffset * 2 + (Screen.scale - 1) * 30, x + this.rowHeight2 / 2 - 12 * Screen.scale, 0);
					// Vẽ Mô tả
					Main.smallFont.drawString(g, actor.description, 50 - descOffset + (Screen.scale - 1) * 30, x + this.rowHeight2 / 2 + 3 * Screen.scale, 0);

					x += this.rowHeight2;
					g.translate(0, Scroller.scrollY);
				}
			}
			ProgressBar.getInstance().paint(g, Main.screenWidth - 4, 0);
			super.paint(g);
		}
	}

	public final void update() {
		super.update();
	}

	public final void tick() {
		// The parent keeps ticking underneath this overlay screen; parentScreen must be set first.
		this.parentScreen.tick();
		ProgressBar.getInstance().setValue(Scroller.scrollY, Scroller.scrollRange);
	}

	private void setItems(int listMode, Vector menuItems, BaseScreen parentScreen) {
		if (Main.currentScreen != getInstance()) {
			this.parentScreen = parentScreen;
		}
		// Switches on the current mode, not listMode; only the friend list (mode 0) is saved for
		// later lookups.
		switch (this.mode) {
		case 0:
			FriendListScreen.savedItems = menuItems;
			break;
		}
		items = null;
		items = menuItems;

		// Modes 0 and 6 hold GameActor rows, so their effects are sorted before drawing; mode 5
		// holds TextLine rows, which have none.
		if (this.mode != 5) {
			for (int i = 0; i < items.size(); ++i) {
				GameActor actor = (GameActor) items.elementAt(i);
				actor.sortEffects();
			}
		}
		this.selectedIndex = 0;
		this.leftButton = this.closeItem;
		this.updateScrollBounds();
	}

	public final void showFriendList() {
		this.mode = 0;
		if (savedItems == null) {
			// With no saved list, the server is asked for it and the main screen is shown until it
			// arrives.
			TableClient.getInstance().requestFriendList();
			Main.showMain();
        } else {
        	this.parentScreen = Main.currentScreen;
        	loadCached(listKey);
        	onEnter();
        }
	}

	public static GameActor findItemById(int id) {
		// Throws if savedItems is null, that is before the friend list has loaded or after
		// clearCache.
		int size = savedItems.size();
		for (int i = 0; i < size; ++i) {
			GameActor actor = (GameActor) savedItems.elementAt(i);
			if (actor.id == id) {
				return actor;
			}
		}
		return null;
	}

	public final boolean loadCached(String s) {
		byte[] data = (byte[]) cache.get(s);
		// Refreshes even when nothing is cached, and returns false in that case.
		Main.refresh();
		if (data == null) {
			return false;
		}
		this.parseAndShow(data, s);
		return true;
	}

	/**
	 * Reads title, target id, list type, kind and row count, then the rows, then an optional menu.
	 * List type 0 gives TextLine rows (mode 5); any other value gives GameActor rows with their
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
			short count = dataInputStream.readShort();
			Vector list = new Vector();
			int i;
			if (listType == 0) {
				this.mode = 5;
				i = 0;
				while (i < count) {
					TextLine textLine = new TextLine();
					textLine.score = dataInputStream.readShort();
					textLine.text = dataInputStream.readUTF();
					textLine.hint = dataInputStream.readUTF();
					textLine.amount = Main.smallFont.stringWidth(textLine.hint);
					list.addElement(textLine);
					++i;
				}
			} else {
				this.mode = 6;
				i = 0;
				while (i < count) {
					GameActor actor = new GameActor();
					actor.rowOffset = 0;
					byte effectCount = dataInputStream.readByte();
					actor.effects = new Vector();
					int j = 0;
					while (j < effectCount) {
						actor.addEffect(new ShortHolder(dataInputStream.readShort()));
						++j;
					}
					actor.id = dataInputStream.readInt();
					actor.iconId = dataInputStream.readShort();
					actor.title = dataInputStream.readUTF();
					actor.description = dataInputStream.readUTF();
					list.addElement(actor);
					++i;
				}
			}
			byte menuCount;
			// A count of zero or less means no menu, and menuButton stays null.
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
			// The friend list payload is always shown in mode 0 whatever its list type, so it gets
			// the message button and is saved.
			if (s.equals(FriendListScreen.listKey)) {
				this.mode = 0;
			}
			FriendListScreen.getInstance().setItems(this.mode, list, Main.currentScreen);
			this.title = Main.font.localize(rawTitle);
			this.onEnter();
			String[] labels = menuLabels;
			byte[] ids = menuIds;
			byte menuSize = menuCount;
			this.menuButton = null;
			if (menuSize > 0) {
				this.menuButton = new Button("Menu", new FriendMenuAction(this, s, labels, targetId, kind, ids));
			}
			if (s.equals(FriendListScreen.listKey)) {
				this.rightButton = new Button("Nhắn tin", new MessageAction(this));
			} else {
				this.rightButton = new Button("Chọn", new SelectAction(this, targetId, kind));
			}
			this.loading = false;
			return;
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected final void openChat() {
		if (this.selectedIndex >= 0 && this.selectedIndex < items.size()) {
			GameActor actor = (GameActor) items.elementAt(this.selectedIndex);
			Scheduler tabContainer = Scheduler.getInstance();
			int uid = actor.id;
			String title = actor.title;

			ChatWindow window = tabContainer.findWindow(uid);
			if (window == null) {
				window = new ChatWindow(title, uid, new Button("Chat", new ChatAction(tabContainer)), Scheduler.defaults.style, true);
				tabContainer.addWindow(window);
				window.addLine("Bắt đầu chat với " + title);
			}
			// Points the tab container at the chat window, whether it was found or just created.
			for (int i = 0; i < tabContainer.list.size(); ++i) {
				if (tabContainer.list.elementAt(i) == window) {
					tabContainer.selected = i;
				}
			}
			tabContainer.refresh();
			Scheduler.getInstance().open(this.parentScreen);
		}
	}

	public static void clearCache() {
		FriendListScreen.cache.remove(FriendListScreen.listKey);
		FriendListScreen.savedItems = null;
	}

	/**
	 * Clears the buttons and the shared list, turns scrolling off and returns to the parent, or to
	 * the game list when there is none.
	 */
	static void resetState(FriendListScreen instance) {
		instance.rightButton = null;
		instance.leftButton = null;
		instance.menuButton = null;
		items = null;
		Scroller scroller;
		(scroller = Main.scroller).active = false;
		if (instance.parentScreen == null) {
			GameListScreen.getInstance().onEnter();
		} else {
			instance.parentScreen.onEnter();
		}
		instance.parentScreen = null;
	}

	static boolean isLocked(FriendListScreen screen) {
		// Always false, so the update entry is never hidden.
		return false;
	}
}
