/*
 * Dispatches incoming server messages by their type code, reading each payload in a fixed field
 * order and pushing the results into static screen and player state. onMessage first tries a
 * shared switch. A type handled there normally returns early. An unmatched type, the -54 case, or
 * any exception thrown while reading continues to a second stage. That stage passes the message to
 * fallback when one is set; otherwise it handles only types -5 and -4, and -4 sets fallback so
 * later messages go there. onClosed and onConnectFailed react to the connection ending or failing
 * to open.
 */
package Rendaza;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class MessageHandler2 implements MessageHandler {
    /**
     * City-list manager shared with the action objects this handler creates (CityJoinAction,
     * ConfirmDialogAction, RefreshAction2 and others). It is also called directly for city
     * population and failure notices.
     */
    private CityListManager handler = new CityListManager();
    /**
     * Assigned only in getInstance, on its first call.
     */
    private static MessageHandler2 instance;
    /**
     * When non-null, messages the first switch in onMessage does not return from are forwarded
     * here instead of reaching the -5/-4 switch. It is set to GameContext.context by type -4, and
     * by type -1 with list size 8.
     */
    public FallbackHandler fallback;

    /**
     * Returns the single shared handler, creating it on first use. Case -1 reads fallback through
     * this accessor while the second stage reads this.fallback, so both refer to the same field
     * only while this instance is the one in use.
     */
    public static MessageHandler2 getInstance() {
        if (instance == null) {
            instance = new MessageHandler2();
        }
        return instance;
    }

    /**
     * Delegates to the city manager, so the failure is reported through the city-list UI.
     */
    public final void onConnectFailed() {
        this.handler.showCityUnavailable();
    }

    /**
     * Resets listSize to 8 right away, so the next type -1 message compares its check for 9
     * against 8 rather than against the size before the drop.
     */
    public final void onClosed() {
        GameDisplay.clearWaiting();
        GameMidlet.listSize = 8;

        // The disconnect message carries a ResetStateAction only when the game screen is not
        // showing; on the game screen it is shown with no action.
        if (GameDisplay.currentScreen != GameApp.instance) {
            GameDisplay.showMessage("Mất kết nối", new ResetStateAction());
        } else {
            GameDisplay.showMessage("Mất kết nối");
        }

        // Marks the client disconnected before closing it, then drops the saved return screen and
        // every queued pending message so none of them outlive this disconnect.
        SocketClient.getInstance().connected = false;
        Scheduler.returnScreen = null;
        GameDisplay.pendingMessages.removeAllElements();
        SocketClient.getInstance().close();
    }

    public final void onMessage(Message msg) {
        // Each case reads its fields in exactly the order the sender wrote them; reading out of
        // order or skipping a field shifts every later read.
        try {
            switch (msg.type) {
                // Messages that are read but not handled here
                case -84:
                case -49:
                case -47:
                case -24:
                case -22:
                case 89:
                    return;

                // Reads a name, then all remaining bytes as raw data. For example "a-b-c" has two
                // dashes, so its data is stored in FriendListScreen.cache and then loaded from
                // there. "a-b" has one dash and, unless it equals listKey, is parsed and shown
                // directly with the waiting indicator cleared.
                case -81: {
                    String name = msg.getInput().readUTF();
                    int dashCount = 0;
                    for (int i = 0; i < name.length(); i++) {
                        if (name.charAt(i) == '-') {
                            dashCount++;
                        }
                    }
                    // available() sizes the buffer to everything left in the message, so this must
                    // be the last read for this type.
                    byte[] data = new byte[msg.getInput().available()];
                    msg.getInput().read(data);

                    // Names with exactly two dashes, or the current name, are cached
                    if (dashCount != 2 && !name.equals(FriendListScreen.listKey)) {
                        FriendListScreen.getInstance().parseAndShow(data, name);
                        GameDisplay.clearWaiting();
                        return;
                    }
                    FriendListScreen.cache.put(name, data);
                    FriendListScreen.getInstance().loadCached(name);
                    return;
                }

                // Payload is an image id followed by a length-prefixed byte block.
                case -80: {
                    short idx = msg.getInput().readShort();
                    byte[] imgData = new byte[msg.getInput().readShort()];

                    msg.getInput().read(imgData);

                    // Scans loadingIds from the end and removes only the first entry whose string
                    // parses to idx; with ["7","12","7"], only the last "7" goes. A non-numeric
                    // entry makes parseInt throw, which jumps to the catch below.
                    for (int i = AvatarImages.loadingIds.size() - 1; i >= 0; i--) {
                        String id = (String) AvatarImages.loadingIds.elementAt(i);
                        if (Integer.parseInt(id) == idx) {
                            AvatarImages.loadingIds.removeElement(id);
                            break;
                        }
                    }

                    AvatarImages.loadedIds.addElement(new Point(0, 0, idx));
                    // The cache key is the id's decimal string, the same form loadingIds uses.
                    AvatarImages.imageCache.put(String.valueOf(idx), Image.createImage(imgData, 0, imgData.length));

                    return;
                }

                // Reads a choice id, type and title, then optionCount strings. A count of zero
                // gives an empty option array, and a negative byte makes the array allocation
                // throw.
                case -77: {
                    int choiceId = msg.getInput().readInt();
                    byte choiceType = msg.getInput().readByte();
                    String title = msg.getInput().readUTF();
                    byte optionCount = msg.getInput().readByte();
                    String[] options = new String[optionCount];
                    for (int i = 0; i < optionCount; i++) {
                        options[i] = msg.getInput().readUTF();
                    }
                    FriendScreen.getInstance().showChoices(choiceId, choiceType, title, options);
                    return;
                }

                // Each image is an id plus a length-prefixed block, keyed by the id's decimal
                // string. The button id is optional and stays -1 when the message ends after the
                // text.
                case -58: {
                    byte imageCount = msg.getInput().readByte();
                    Hashtable images = new Hashtable();

                    for (int i = 0; i < imageCount; i++) {
                        short imgId = msg.getInput().readShort();
                        byte[] imgData = new byte[msg.getInput().readShort()];
                        msg.getInput().read(imgData);
                        Image img = GameUtil.createImage(imgData);
                        images.put(String.valueOf(imgId), img);
                    }

                    String title = msg.getInput().readUTF();
                    String message = msg.getInput().readUTF();
                    byte buttonId = -1;

                    if (msg.getInput().available() > 0) {
                        buttonId = msg.getInput().readByte();
                    }

                    MessageScreen.instance = null;
                    MessageScreen.getInstance().setContent(images, title, message, buttonId);
                    GameDisplay.messageScreen = MessageScreen.getInstance();

                    return;
                }

                case -60: {
                    int msgId = msg.getInput().readInt();
                    byte dialogType = msg.getInput().readByte();
                    String text = msg.getInput().readUTF();
                    byte inputMode = msg.getInput().readByte();

                    // The CityJoinAction carries msgId and dialogType, so the reply to this dialog
                    // can be tied back to the request.
                    GameDisplay.inputDialog.show(text, new CityJoinAction(this.handler, msgId, dialogType), inputMode);
                    GameDisplay.currentDialog = GameDisplay.inputDialog;

                    return;
                }

                // Activity names are always read; values follow only when bytes remain. Otherwise
                // every value stays 0: count 3 with no trailing data gives values {0,0,0}.
                case -59: {
                    int id = msg.getInput().readInt();
                    byte category = msg.getInput().readByte();
                    byte count = msg.getInput().readByte();
                    String[] activities = new String[count];
                    short[] values = new short[count];

                    for (int i = 0; i < count; i++) {
                        activities[i] = msg.getInput().readUTF();
                    }

                    if (msg.getInput().available() > 0) {
                        for (int i = 0; i < count; i++) {
                            values[i] = msg.getInput().readShort();
                        }
                    }

                    this.handler.populateCities(id, category, activities, values);
                    return;
                }

                case -54: {
                    String prompt = msg.getInput().readUTF();
                    String title = msg.getInput().readUTF();
                    String content = msg.getInput().readUTF();

                    // This case ends with break rather than return. After the confirm message is
                    // shown, control leaves the switch and the message also goes to fallback, or
                    // to the second switch where -54 hits default.
                    GameDisplay.showMessage(prompt, new ConfirmDialogAction(this.handler, title, content));
                    break;
                }

                case -53: {
                    byte requestType = msg.getInput().readByte();
                    String requestText = msg.getInput().readUTF();

                    // Only requestType 0 attaches a RefreshAction2; every other value shows plain
                    // text.
                    if (requestType == 0) {
                        GameDisplay.showMessage(requestText, new RefreshAction2(this.handler));
                    } else {
                        GameDisplay.showMessage(requestText);
                    }

                    return;
                }

                case -52: {
                    String supportNumber = msg.getInput().readUTF();
                    // The trailing int must still be consumed even though it is discarded.
                    msg.getInput().readInt();

                    GameApp.getInstance().setSupportNumber(supportNumber);
                    return;
                }

                case -33: {
                    // Example: amount 500 with type 1 shows an effect for 500 at the player
                    // position and raises getValue() by 500. Type 2 adds to values[2] instead, and
                    // any other type only shows the effect. An amount of 0 skips the effect and
                    // changes nothing.
                    int amount = msg.getInput().readInt();
                    byte resourceType = msg.getInput().readByte();

                    if (amount != 0) {
                        GameDisplay.showEffect(amount, GameMidlet.player.x, GameMidlet.player.y, -1, -1);
                    }

                    if (resourceType == 1) {
                        GameMidlet.player.setValue((GameMidlet.player.getValue() + amount));
                    } else if (resourceType == 2) {
                        GameMidlet.player.values[2] = (GameMidlet.player.values[2] + amount);
                    }

                    return;
                }

                case -35: {
                    boolean successStatus = msg.getInput().readBoolean();
                    CharacterCreationScreen.getInstance();
                    // Waiting is cleared on both outcomes before branching.
                    GameDisplay.clearWaiting();

                    if (successStatus) {
                        GameMidlet.player.rate = 1;
                        GameListScreen.getInstance().onEnter();
                    } else {
                        GameDisplay.showMessage("Tạo nhân vật không thành công.");
                    }

                    return;
                }

                case -30: {
                    String subject = msg.getInput().readUTF();
                    boolean confirmRequired = msg.getInput().readBoolean();
                    String recipient = msg.getInput().readUTF();
                    String content = msg.getInput().readUTF();

                    GameDisplay.clearWaiting();

                    if (confirmRequired) {
                        GameMidlet.startThread(recipient + subject + " " + GameApp.getInstance()
                                .accountField.getText(), "sms://" + content, new RegisterSubmitAction(this.handler, recipient, subject ,content),
                        new RegisterFailedAction(this.handler));
                    }

                    return;
                }

                case -23: {
                    Vector entries = new Vector();

                    // Reads four strings per entry until the input is exhausted, discarding the
                    // third. A truncated entry makes readUTF throw, and then the list is never
                    // set. An empty message gives an empty list.
                    while (msg.getInput().available() > 0) {
                        StringTriple entry = new StringTriple();
                        entry.title = msg.getInput().readUTF();
                        entry.footer = msg.getInput().readUTF();
                        msg.getInput().readUTF();
                        entry.subtitle = msg.getInput().readUTF();
                        entries.addElement(entry);
                    }

                    ServerListScreen.getInstance().setEntries(entries);
                    // Captured before waiting is cleared, so the return screen is whichever screen
                    // was current when the list arrived.
                    ServerListScreen.getInstance().setReturnScreen(GameDisplay.currentScreen);
                    GameDisplay.clearWaiting();

                    return;
                }

                case -21: {
                    // Only id and name are set on the fresh actor handed to the friend screen.
                    GameActor player = new GameActor();
                    player.id = msg.getInput().readInt();
                    player.name = msg.getInput().readUTF();
                    String status = msg.getInput().readUTF();

                    FriendScreen.getInstance().showFriendRequest(player, status);
                    return;
                }

                case -19: {
                    GameActor player = new GameActor();
                    // The id and name must still be read so that ready and token come from the
                    // right offsets.
                    player.id = msg.getInput().readInt();
                    player.name = msg.getInput().readUTF();
                    boolean ready = msg.getInput().readBoolean();
                    String token = msg.getInput().readUTF();

                    // The getInstance() result is unused; the call only makes sure FriendScreen
                    // exists before the static showFriendAnswer.
                    FriendScreen.getInstance();
                    FriendScreen.showFriendAnswer(ready, token);
                    return;
                }

                case -10: {
                    String requestId = msg.getInput().readUTF();
                    // The reload flag is optional; when it is absent the text is shown with no
                    // action.
                    boolean autoReload = false;

                    if (msg.getInput().available() > 0) {
                        autoReload = msg.getInput().readBoolean();
                    }

                    if (autoReload) {
                        GameDisplay.showMessage(requestId, new ExitToMenuAction(this.handler));
                    } else {
                        GameDisplay.showMessage(requestId);
                    }

                    return;
                }

                case -9: {
                    String alertMessage = msg.getInput().readUTF();
                    GameDisplay.showMessage(alertMessage);
                    return;
                }

                case -8: {
                    // Handled the same way as -9.
                    String toastMessage = msg.getInput().readUTF();
                    GameDisplay.showMessage(toastMessage);
                    return;
                }

                case -7: {
                    String alertMessage = msg.getInput().readUTF();
                    String url = msg.getInput().readUTF();

                    // Builds a two-button menu: OK runs OpenUrlAction with the received url, and
                    // the second button runs a NoOpAction. The overlay is hidden before the menu
                    // is shown.
                    Callback okAction = new OpenUrlAction(this.handler, url);
                    Vector menuItems = new Vector();
                    menuItems.addElement(new Button("OK", okAction));
                    menuItems.addElement(new Button("Đóng", new NoOpAction(this.handler)));

                    GameDisplay.overlay.setVisible(false);
                    GameDisplay.showMenu(alertMessage, menuItems);
                    // Marks the city list loaded while the menu is open; case -1 clears it when
                    // listSize is 9.
                    CityListManager.citiesLoaded = true;

                    return;
                }

                case -6: {
                    int senderId = msg.getInput().readInt();
                    String senderName = msg.getInput().readUTF();
                    String text = msg.getInput().readUTF();

                    // The unread counter rises only when the scheduler screen is not showing, but
                    // the message is stored in the scheduler either way.
                    if (GameDisplay.currentScreen != Scheduler.getInstance()) {
                        BaseScreen.unreadCount++;
                    }

                    Scheduler.getInstance().addMessage(senderId, senderName, text);
                    return;
                }

                case -1: {
                    byte newListSize = msg.getInput().readByte();

                    // Checks the previous list size, because listSize is only updated at the end
                    // of this case. With a null fallback, or sizes other than 3 and 8, only
                    // listSize and possibly citiesLoaded change.
                    if (GameMidlet.listSize == 9) {
                        CityListManager.citiesLoaded = false;
                    }

                    if (getInstance().fallback != null) {
                        switch (newListSize) {
                            case 3: {
                                CityListManager.citiesLoaded = false;
                                // list size 3 is the lobby: show it again (also after leaving a table)
                                GameListScreen.getInstance().onEnter();
                                GameListScreen.getInstance().requestSelectedGameInfo();
                                break;
                            }
                            case 8: {
                                // Replacing fallback here changes where every later unhandled
                                // message is sent.
                                getInstance().fallback = GameContext.context;
                                if (FriendScreen.pendingType == -1) {
                                    GameListScreen.getInstance().onEnter();
                                    GameDisplay.clearWaiting();
                                }
                                break;
                            }
                        }
                    }

                    GameMidlet.listSize = newListSize;
                    return;
                }

                case 34: {
                    // A statsId of -1 means nothing more is read and no message is shown. The
                    // short after the balance is read and dropped.
                    int statsId = msg.getInput().readInt();
                    if (statsId != -1) {
                        String userName = msg.getInput().readUTF();
                        int userBalance = msg.getInput().readInt();
                        msg.getInput().readShort();
                        int exp = msg.getInput().readInt();
                        int wins = msg.getInput().readInt();
                        int losses = msg.getInput().readInt();
                        int draws = msg.getInput().readInt();
                        int cancellations = msg.getInput().readInt();
                        GameActor user = new GameActor();
                        // level and progress come from setExp on a temporary actor; only exp
                        // is used to work them out.
                        user.setExp(exp);

                        String message = "Tên: " + userName + ". Tiền: " + userBalance + "$. Level: " + user.level + "+" + user.progress + "%. Thắng: " + wins + ". Thua: " + losses + ". Hòa: " + draws + ". Bỏ cuộc: " + cancellations;
                        GameDisplay.showMessage(message);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // The method does not return here: it continues to the fallback stage with the input
            // partly consumed.
            e.printStackTrace();
        }

        // Every type the first switch did not return from reaches this point. With a fallback set,
        // none of the second switch's cases run.
        if (this.fallback != null) {
            this.fallback.onMessage(msg);
            return;
        } else {
            try {
                switch (msg.type) {
                    case -5: {
                        // Reached only when no fallback is set.
                        String alertMessage = msg.getInput().readUTF();
                        GameDisplay.showMessage(alertMessage);
                        return;
                    }
                    case -4: 
                        // A new actor replaces the player, dropping every earlier field; several
                        // bytes are read and thrown away to stay aligned with the layout.
                        GameMidlet.player = new GameActor();
                        GameMidlet.player.id = msg.getInput().readInt();
                        // The name is first set to the lower-cased account text; at the end it is
                        // reset to the text as typed, so the final name keeps its case.
                        GameMidlet.player.setName(GameApp.getInstance().accountField.getText().toLowerCase());
                        int effectCount = msg.getInput().readByte();
                        GameMidlet.player.effects = new Vector();
                        for (int i = 0; i < effectCount; i++) {
                            ShortHolder effect = new ShortHolder();
                            effect.value = msg.getInput().readShort();
                            GameMidlet.player.addEffect(effect);
                        }
                        GameMidlet.player.rate = msg.getInput().readByte();
                        msg.getInput().readByte();
                        msg.getInput().readByte();
                        GameMidlet.player.setValue(msg.getInput().readInt());
                        msg.getInput().readByte();
                        msg.getInput().readByte();
                        msg.getInput().readByte();
                        msg.getInput().readByte();
                        msg.getInput().readByte();
                        GameMidlet.player.values[2] = msg.getInput().readInt();
                        GameMidlet.player.badgeId = msg.getInput().readByte();
                        // A second pass reads one byte and one string for each effect already
                        // added, so the effect count from the first loop also controls this block.
                        for (int i = 0; i < GameMidlet.player.effects.size(); i++) {
                            GameMidlet.player.effects.elementAt(i);
                            msg.getInput().readByte();
                            msg.getInput().readUTF();
                        }
                        GameMidlet.player.iconId = msg.getInput().readShort();
                        // The friends list is replaced with MenuItem entries, each read as a
                        // string followed by a short icon id.
                        FriendScreen.friends = new Vector();
                        int menuItemCount = msg.getInput().readByte();
                        for (int i = 0; i < menuItemCount; i++) {
                            MenuItem item = new MenuItem();
                            item.text = msg.getInput().readUTF();
                            item.iconId = msg.getInput().readShort();
                            FriendScreen.friends.addElement(item);
                        }
                        GameMidlet.player.setName(GameApp.getInstance().accountField.getText());
                        // The avatar caches are reset to empty, so images and ids from before this
                        // point are dropped.
                        AvatarImages.imageCache = new Hashtable();
                        AvatarImages.loadedIds = new Vector();
                        AvatarImages.loadingIds = new Vector();
                        // From here on, fallback receives every message the first switch does not
                        // return from, so this second switch no longer runs.
                        this.fallback = GameContext.context;
                        GameApp.getInstance().saveCredentials();
                        
                        // With no avatar selected (-1), a type -11 message is sent and waiting is
                        // set. The break then ends the method without entering the game list;
                        // otherwise the game list opens directly.
                        if (AvatarImages.selectedAvatar == -1) {
                            SoundPlayer action = SoundPlayer.getInstance();
                            action.startMessage((byte) -11);
                            action.sendMessage();
                            GameDisplay.waiting = true;
                            break;
                        }
                        GameListScreen.getInstance().onEnter();
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
