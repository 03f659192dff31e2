/*
 * Lobby screen that shows a scrollable grid of seven entries, each a game or another feature, with
 * an options menu and a change-password form drawn on top. onEnter loads the icons and resets
 * display state, then layoutGrid computes the grid geometry that update, tick and paint all share.
 * update turns touches and keys 2, 4, 6 and 8 into a selected index and a scroll target. tick
 * eases scrollOffset toward that target and runs the bounce animation. paint draws the grid and,
 * while inPasswordForm is set, the form. The soft-key commands switch between the lobby set and
 * the form set.
 */
package Rendaza;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameListScreen extends BaseScreen {

    public static GameListScreen instance;
    /**
     * Index of the focused password field, kept in 0..2 by update.
     */
    private int selectedField = 0;
    InputField[] fields;
    private boolean inPasswordForm;
    private
    Button chooseMenu,  gameMenu;
    /**
     * Index into gameNames; GameMenuAction and requestSelectedGameInfo read it to decide what to
     * open or request.
     */
    int selectedGame = 0;
    private int gridX,  gridY,  cellSize,  gridColumns;
    private SpriteSheet smallIcon,  bigIcon;
    public static SpriteSheet upButton;
    public Button eventsMenu;
    /**
     * The order gives selectedGame its meaning: indices 0-3 are the games mapped in
     * requestSelectedGameInfo, and 4-6 open other screens in GameMenuAction.
     */
    private static String[] gameNames = new String[]{
        "Tiến Lên", "Phỏm", "Caro", "Cờ Tướng", "Nạp tiền", "Xếp hạng", "Bạn Bè"
    };
    /**
     * These are static, so the scroll position persists across re-entry; scrollVelocity carries
     * the fractional remainder between ticks.
     */
    private static int scrollTarget,  scrollOffset,  scrollVelocity,  scrollDelta,  maxScroll;
    private int formX,  formY,  formWidth,  formHeight;
    private boolean touchPressed = false;
    /**
     * bounceOffset starts 40 px above rest and falls; once bounceSpeed drops below zero, tick
     * stops the animation.
     */
    private int bounceAmplitude = 2,  bounceSpeed = 0,  bounceOffset = -40,  bounceDirection = 1;

    // Singleton pattern
    public static GameListScreen getInstance() {
        if (instance == null) {
            instance = new GameListScreen();
        }
        return instance;
    }

    /**
     * When player.rate is 0 the lobby is skipped and CharacterCreationScreen is entered instead,
     * unless a wait is in progress.
     */
    public final void onEnter() {
        if (GameMidlet.player.rate == 0) {
            if (GameDisplay.waiting) {
                return;
            } else {
                CharacterCreationScreen.getInstance().onEnter();
                GameDisplay.clearWaiting();
                return;
            }
        }
        // load opens the quality-specific pack and dispose at the end drops it, so any
        // ImageLoader.getImage use must happen between the two.
        ImageLoader.load("/main.av");
        upButton = SpriteSheet.load("up", 13 * Config.scale, 11 * Config.scale);
        try {
            // Frames are 40 px in the small sheet and 48 px in the big one; a failed read keeps
            // the previous sheets, which are null on first entry.
            smallIcon = new SpriteSheet(Image.createImage("/ongame/playGamesmall.png"), 40, 40);
            bigIcon = new SpriteSheet(Image.createImage("/ongame/playGamebig.png"), 48, 48);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        ImageLoader.dispose();
        GameDisplay.viewState = 0;
        GameDisplay.overlay.reset();
        subIndex = 2;
        ChatPanel.inputActive = false;
        GameDisplay.menu.active = false;
        GameMidlet.player.setAnim((byte) 0);
        GameMidlet.player.resetIdle(0);
        EffectAssets.currentEffect = -1;
        EffectAssets.collectGarbage();
        // The center soft key acts on the highlighted cell; the right key stays empty until a
        // password field supplies one in tick.
        centerCommand = chooseMenu;
        rightCommand = null;
        if (!GameDisplay.waiting) {
            GameDisplay.clearWaiting();
        }
        super.onEnter();
        // The grid is recomputed on every entry, so the current width and height are picked up.
        layoutGrid();
        if (BaseScreen.unreadCount > 0) {
            Scheduler.getInstance().open(GameDisplay.currentScreen);
        }
        if (GameDisplay.screenMode == 0) {
            GameDisplay.screenMode = 1;
        }
    }

    public final void layoutGrid() {
        // Example at width 240: 240/55 = 4 columns, and gridX = (240-220)/2 + 27 = 37, the center
        // of the first cell, because the icons are drawn centered there.
        gridY = 90;
        cellSize = 55;
        if (GameDisplay.width < 200) {
            gridY = cellSize / 2 + 10;
        }
        gridColumns = GameDisplay.width / cellSize;
        gridX = (GameDisplay.width - gridColumns * cellSize) / 2 + cellSize / 2;
        // Rebuilds the open form for the new size; new InputField objects replace the old ones.
        if (inPasswordForm) {
            showPasswordForm();
        }
        // The row pitch is cellSize + cellSize/5 (66 px at 55), and rows are counted as
        // length/columns + 1. With 4 columns that is 2 rows, or 132 px, minus the visible height
        // below gridY; the result is clamped at 0.
        maxScroll = (gameNames.length / gridColumns + 1) * (cellSize + cellSize / 5) - (GameDisplay.height - GameDisplay.softkeyHeight - gridY);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
    }

    // Constructor
    public GameListScreen() {
        chooseMenu = new Button("Chọn", new GameMenuAction(this));
        gameMenu = new Button("Menu", new ShowOptionsAction(this));
        leftCommand = gameMenu;
        eventsMenu = new Button("Sự kiện", new ShowEventsAction(this));
    }

    // Mở game
    public static void openGame(int index) {
        // Shows the waiting state, then requests room list 3 from SoundPlayer.
        GameDisplay.showWaiting();
        SoundPlayer.getInstance().requestRoomList(3);
    }

    // Gửi mã yêu cầu ứng với game đang chọn
    public final void requestSelectedGameInfo() {
        // Maps the grid index to a game id (0 to 3, 1 to 7, 2 to 1, 3 to 5); any other index sends
        // 0.
        int gameId = 0;
        switch (selectedGame) {
            case 0:
                gameId = 3;
                break;
            case 1://pho
                gameId = 7;
                break;
            case 2:
                gameId = 1;
                break;
            case 3:
                gameId = 5;
                break;
        }
        SoundPlayer.getInstance().requestGameInfo(gameId);
    }

    protected static void openEvents() {
        Scheduler.getInstance().open(GameDisplay.currentScreen);
    }

    // Hiển thị menu tùy chọn
    protected final void showOptions() {
        // The menu lists the events button, change password and exit, in that order.
        Vector options;
        (options = new Vector()).addElement(eventsMenu);
        options.addElement(new Button("Đổi mật khẩu", new ShowPasswordFormAction(this)));
        options.addElement(new Button("Thoát", new ExitConfirmAction(this)));
        GameDisplay.menu.show(options, 0);
    }

    // Hiển thị form đổi mật khẩu
    protected final void showPasswordForm() {
        // Size grows with GameDisplay.quality: 200x170 at quality 0 and 288x250 at quality 1.
        // formY centers the form in the height left after fallbackSize.
        formWidth = 200 + GameDisplay.quality * 88;
        formHeight = 170 + GameDisplay.quality * 80;
        formX = GameDisplay.centerX - formWidth / 2;
        formY = (GameDisplay.height - BaseScreen.fallbackSize) / 2 - formHeight / 2;
        fields = new InputField[3];
        for (int i = 0; i < 3; i++) {
            fields[i] = new InputField();
            fields[i].setInputType(2);
            // Every field gets the width left beside the first label and is right-aligned with a
            // margin of 10*(quality+1).
            fields[i].width = formWidth - 30 * (GameDisplay.quality + 1) - GameDisplay.font.textWidth(Strings.passwordLabels[0][0]);
            fields[i].x = formX + formWidth - fields[i].width - 10 * (GameDisplay.quality + 1);
            // The area below the title and margins is cut into sixths. Field i is centered on line
            // (2i+1), i.e. 1/6, 3/6 and 5/6 of the way down, then raised by 10 px.
            fields[i].y = formY + Emoticons.titleHeight + Config.margin + (formHeight - Emoticons.titleHeight - 2 * Config.margin) / 6 * ((i << 1) + 1) - fields[i].height / 2 - 10;
        }
        fields[0].setFocused(true);
        selectedField = 0;
        inPasswordForm = true;
        int width = formWidth;
        int height = formHeight;
        Emoticons.getInstance().select("Đổi mật khẩu", width, height, 1);
        // The form's commands replace the lobby ones until closePasswordForm restores them.
        leftCommand = new Button("Đóng", new ClosePasswordAction(this));
        centerCommand = new Button("Xong", new SubmitPasswordAction(this));
    }

    // Đóng form đổi mật khẩu
    protected final void closePasswordForm() {
        inPasswordForm = false;
        // tick, update, onKeyPressed and paint read fields only while inPasswordForm is set, so
        // the flag is cleared together with this.
        fields = null;
        leftCommand = gameMenu;
        centerCommand = chooseMenu;
        rightCommand = null;
    }

    // Cập nhật mỗi tick
    public final void tick() {
        if (scrollOffset != scrollTarget) {
            // The shift binds after the subtraction, so the gap is scaled by 4 and then added to
            // the velocity. Only velocity/16 moves the offset, so each tick covers about a quarter
            // of the remaining gap. Example: target 100, offset 0 gives 400, a move of 25, and
            // remainder 0; the next tick gives 300, a move of 18, and remainder 12.
            scrollDelta = scrollTarget - scrollOffset << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            // Keeps the low 4 bits as the sub-pixel remainder for the next tick.
            scrollVelocity &= 15;
        }
        // The offset falls faster by bounceAmplitude each tick until it passes 0, then reverses
        // with its speed cut by 2*amplitude. Traced from -40, it reaches 2 after seven ticks with
        // speed 14, rises back to -28 with speed 10, then falls again.
        if (bounceSpeed >= 0) {
            bounceOffset += bounceDirection * bounceSpeed;
            bounceSpeed += bounceDirection * bounceAmplitude;
            if (bounceSpeed <= 0) {
                bounceDirection = -bounceDirection;
            }
            if (bounceOffset > 0) {
                bounceDirection = -bounceDirection;
                bounceSpeed -= 2 * bounceAmplitude;
            }
        }
        if (inPasswordForm) {
            for (int i = 0; i < 3; i++) {
                fields[i].update();
                if (fields[i].isFocused()) {
                    // The focused field's command becomes the right soft key on every tick.
                    rightCommand = fields[i].command;
                }
            }
        }
    }

    // Xử lý phím
    public final void onKeyPressed(int key) {
        if (inPasswordForm) {
            for (int i = 0; i < 3; i++) {
                if (fields[i].isFocused()) {
                    fields[i].handleKey(key);
                }
            }
        }
        super.onKeyPressed(key);
    }

    // Xử lý input
    public final void update() {
        super.update();
        if (!inPasswordForm) {
            // The hit area starts at the first cell's left and top edges and spans every column
            // and every counted row.
            if (GameDisplay.pointerPressed
                    && GameDisplay.isPointerIn(gridX - cellSize / 2, gridY - cellSize / 2, gridColumns * cellSize,
                    (gameNames.length / gridColumns + 1) * (cellSize + cellSize / 5))) {
                touchPressed = true;
                // Clears the press so it is handled only once.
                GameDisplay.pointerPressed = false;
                // Example: gridX 37 and gridY 90 put the left edge at 10 and the top at 63. A
                // touch at (100, 150) gives col (100-10)/55 = 1 and row (150-63)/66 = 1, so index
                // 1*4+1 = 5.
                int col = (GameDisplay.pointerX - (gridX - cellSize / 2)) / cellSize;
                int row = (GameDisplay.pointerY - (gridY - cellSize / 2)) / (cellSize + cellSize / 5);
                int index = row * gridColumns + col;
                if (index < gameNames.length) {
                    selectedGame = index;
                }
            }
            if (touchPressed && GameDisplay.pointerReleased) {
                GameDisplay.pointerReleased = false;
                touchPressed = false;
                // A release within 10 px of the press counts as a tap and runs the current center
                // command; a larger drag does nothing.
                if (GameUtil.abs(GameDisplay.pointerX - GameDisplay.pressX) < 10
                        && GameUtil.abs(GameDisplay.pointerY - GameDisplay.pressY) < 10) {
                    centerCommand.action.run();
                }
            }
            boolean moved = false;
            // Keys 2 and 8 move a whole row, and 4 and 6 move one step along the flat index, so
            // they wrap to the previous or next row. A move past either end is refused, but the
            // view still recenters.
            if (GameDisplay.isKeyPressed(2)) {
                int newIndex = selectedGame - gridColumns;
                if (newIndex >= 0) {
                    selectedGame = newIndex;
                }
                moved = true;
            } else if (GameDisplay.isKeyPressed(4)) {
                if (selectedGame > 0) {
                    selectedGame--;
                }
                moved = true;
            } else if (GameDisplay.isKeyPressed(6)) {
                if (selectedGame <= gameNames.length - 2) {
                    selectedGame++;
                }
                moved = true;
            } else if (GameDisplay.isKeyPressed(8)) {
                int newIndex = selectedGame + gridColumns;
                if (newIndex < gameNames.length) {
                    selectedGame = newIndex;
                }
                moved = true;
            }
            if (moved) {
                // Aims to put the selected row mid-screen. Example: row 1 with 66 px rows and a
                // 200 px visible area gives 66 - 100 = -34, clamped to 0.
                scrollTarget = selectedGame / gridColumns * (cellSize + cellSize / 5) - (GameDisplay.height - GameDisplay.softkeyHeight - gridY) / 2;
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
            }
        }
        if (inPasswordForm) {
            boolean moved = false;
            // Keys 2 and 8 cycle focus through fields 0-2 with wraparound; every field is
            // unfocused first, so only one holds focus.
            if (GameDisplay.isKeyPressed(2)) {
                selectedField--;
                if (selectedField < 0) {
                    selectedField = 2;
                }
                moved = true;
            } else if (GameDisplay.isKeyPressed(8)) {
                selectedField++;
                if (selectedField > 2) {
                    selectedField = 0;
                }
                moved = true;
            }
            if (moved) {
                for (int i = 0; i < 3; i++) {
                    fields[i].setFocused(false);
                }
                fields[selectedField].setFocused(true);
            }
        }
    }

    // Vẽ giao diện
    public final void paint(Graphics g) {
        GameDisplay.painter.drawBackground(g);
        // The bouncing image is drawn only on screens taller than 220 px, at y = 33 +
        // bounceOffset, so it rests at 33 once the offset reaches 0.
        if (GameDisplay.height > 220) {
            GameDisplay.painter.drawAt(g, GameDisplay.centerX, -40 + 73 + bounceOffset);
        }
        // The origin moves to the first cell's center and up by scrollOffset, so cell i is drawn
        // at (i%gridColumns)*cellSize across and (i/gridColumns)*pitch down.
        g.translate(gridX, gridY);
        g.translate(0, -scrollOffset);
        for (int i = 0; i < gameNames.length; i++) {
            if (i == selectedGame) {
                // The selected entry uses the 48 px icon, and its label sits half that frame below
                // the center.
                bigIcon.drawFrameTransformed(i, i % gridColumns * cellSize,
                        i / gridColumns * (cellSize + cellSize / 5), 0, 3, g);
                GameDisplay.font.drawText(g, gameNames[i], i % gridColumns * cellSize,
                        i / gridColumns * (cellSize + cellSize / 5) + bigIcon.frameHeight / 2, 2);
            } else {
                smallIcon.drawFrameTransformed(i, i % gridColumns * cellSize,
                        i / gridColumns * (cellSize + cellSize / 5), 0, 3, g);
                GameDisplay.font.drawText(g, gameNames[i], i % gridColumns * cellSize,
                        i / gridColumns * (cellSize + cellSize / 5) + smallIcon.frameHeight / 2, 2);
            }
        }
        GameDisplay.paintCommon(g);
        // The form is painted after the grid and the common layer, so it covers them.
        if (inPasswordForm) {
            Graphics g1 = g;
            GameListScreen gameListScreen = this;

            Emoticons.getInstance().paint(g1);
            for (int i = 0; i < 3; i++) {
                g1.setClip(Emoticons.getInstance().x + 4 * Config.scale, Emoticons.getInstance().y,
                        Emoticons.getInstance().width - 8 * Config.scale, Emoticons.getInstance().height);
                int labelX = gameListScreen.fields[i].x - GameDisplay.font.textWidth(Strings.passwordLabels[i][0]) - 5;
                // Labels right of the popup's inner margin start at it, so both lines of a label
                // stay clear of its field.
                if (labelX > Emoticons.getInstance().x + 4 * Config.scale + 5) {
                    labelX = Emoticons.getInstance().x + 4 * Config.scale + 5;
                }
                for (int j = 0; j < 2; j++) {
                    GameDisplay.font.drawText(g1, Strings.passwordLabels[i][j],
                            labelX, (gameListScreen.fields[i].y + GameDisplay.font.lineHeight() * j) + gameListScreen.fields[i].height / 2 - GameDisplay.font.lineHeight(), 0);
                }
                gameListScreen.fields[i].paint(g1);
            }
        }
        super.paint(g);
    }
    public final void confirmExit() {
        // Confirming the dialog runs LogoutAction.
        GameDisplay.showDialog("Bạn có muốn thoát?", new LogoutAction(this));
    }
}
