/*
 * Keeps the shared static state of one card-table screen: room and table ids, the players Vector
 * indexed by seat where id -1 marks an empty seat, the owner, the bet and the local player's seat.
 * joinTable installs the seat vector and calls rebuildSeatMap, which maps each seat index to one
 * of four screen slots in seatPositions (built by layout) so the local player sits at slot 2;
 * repositionPlayers then places each actor from those slots. tick and updateMenuLabels run per
 * frame to pick which soft-key command shows, while the Buttons made in the constructor and the
 * small Callback classes route menu choices to SoundPlayer send methods. Painting layers the
 * cached background, seat markers, names and speech bubbles.
 */
package Rendaza;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameTable extends BaseScreen implements StringCallback {
   /**
    * Set in onEnter; the static helpers that touch instance, such as resetMenuCommands, need a
    * table to have been entered first.
    */
   public static GameTable instance;
   public static boolean started;
   public static boolean roundActive;
   public static boolean ended;
   /**
    * Indexed by seat; most loops read entries 0 to maxSeats-1, so the vector must hold at least
    * maxSeats actors, empty seats included with id -1.
    */
   public static Vector players;
   public int panelX;
   public int panelY;
   public static byte roomId;
   public static byte tableId;
   private static int ownerId;
   private static int bet;
   /**
    * Set by joinTable to the seat holding the local player's id; rebuildSeatMap starts its
    * rotation here and readyUp reads this seat.
    */
   public static byte mySeat;
   public static long turnStartTime;
   public static long currentTime;
   public static int turnElapsed;
   /**
    * Set to 100 when the local player becomes ready and lowered once per tick; while above zero
    * updateMenuLabels hides the center command of a ready player.
    */
   public static int readyCountdown;
   /**
    * seatSlots[seat] is an index into seatPositions, rebuilt by rebuildSeatMap whenever seats
    * change.
    */
   public static int[] seatSlots = new int[4];
   public int timeLimit = 10;
   public static int cellWidth;
   public static int cellHeight;
   /**
    * paintPlayerNames shows elapsed seconds only beside this id; the default -1 shows none because
    * empty seats are skipped.
    */
   public int timerPlayerId = -1;
   public static Button menuCommand;
   private static Button friendCommand;
   private static Button startCommand;
   public static Button continueCommand;
   public static Button playCommand;
   private static Button readyCommand;
   private static Button messageCommand;
   private static Button leaveCommand;
   public static Button waitCommand;
   private static Image[] statusImages;
   /**
    * Indexed by slot: 0 is top center, 1 left edge, 2 bottom center (the local player), 3 right
    * edge.
    */
   public static Point[] seatPositions;
   public static Vector chatLines = new Vector();
   public static Image starImage;
   /**
    * Bound for every seat loop; joinTable calls painter.prepare only when it exceeds 2, and
    * QuitAction checks for exactly 2.
    */
   public static int maxSeats = 4;
   private static Vector pendingMenus = new Vector();
   private static Vector pendingItems = new Vector();
   /**
    * Table-wide bubble used by showBubble with id -1; paint draws it and tick drops it once update
    * returns true.
    */
   private static SpeechBubble speechBubble;

   /**
    * Records this screen as instance before the base class enters, so the static helpers reach it.
    */
   public final void onEnter() {
      GameDisplay.resetInput();
      instance = this;
      super.onEnter();
   }

   /**
    * Cell size follows screen width, then scale 2 overrides it: width 176 at scale 1 gives 26 by
    * 32, any width at scale 2 gives 102 by 132.
    */
   public GameTable() {
      if (GameDisplay.width < 200) {
         cellWidth = 26;
         cellHeight = 32;
      } else {
         cellWidth = 54;
         cellHeight = 72;
      }

      if (Config.scale == 2) {
         cellWidth = 102;
         cellHeight = 132;
      }

      // layout must run here so seatPositions exists before any repositionPlayers call.
      this.layout();
      menuCommand = new Button("Menu", new OpenMenuAction(this));
      new Button("OK", new ClearSeatAction(this));
      messageCommand = new Button("Tin nhắn", GameTable::openMessages);
      friendCommand = new Button("Kết bạn", GameTable::friendMenu);
      startCommand = new Button("Bắt đầu", GameTable::startMatch);
      continueCommand = new Button("Tiếp tục", new ContinueAction(this));
      playCommand = new Button("Đánh", new PlayAction(this));
      readyCommand = new Button("Sẵn sàng", this::readyUp);
      leaveCommand = new Button("Rời bàn", this::confirmExit);
      waitCommand = new Button("Xin chờ", new NoOpAction(this));
   }

   /**
    * Builds the four slot points; side seats sit halfway down the area above a 24-pixel strip, so
    * height 320 puts them at y 148.
    */
   public void layout() {
      int areaHeight = GameDisplay.height - 24;
      seatPositions = new Point[]{new Point(GameDisplay.centerX, 20 + 23 * Config.scale, 2), new Point(13 * Config.scale, areaHeight / 2, 0), new Point(GameDisplay.centerX, GameDisplay.height - 28, 2), new Point(GameDisplay.width - 13 * Config.scale, areaHeight / 2, 1)};
      repositionPlayers();
      cachedBackground = null;
      // The background is rebuilt only once a table has been entered and a tile image exists;
      // otherwise the cache just stays cleared.
      if (instance != null && tileImage != null) {
         buildBackgroundCache();
      }

   }

   /**
    * Empties chat, re-places actors and makes the MessageDialog2 singleton the current dialog.
    */
   public static void resetTable() {
      chatLines.removeAllElements();
      repositionPlayers();
      GameDisplay.currentDialog = MessageDialog2.getInstance();
   }

   /**
    * Clears the left command while the message shows; tick puts menuCommand back on its next run.
    * The dialog's OK runs LeaveTableAction.
    */
   public final void showRoundMessage(String message) {
      leftCommand = null;
      GameDisplay.showMessage(message, new LeaveTableAction(this));
   }

   /**
    * Toggles readiness: does nothing when the local actor's state is 1 or a round is running,
    * otherwise sends the opposite of the current selected flag.
    */
   protected final void readyUp() {
      SeatBase me;
      if ((me = findPlayer(GameMidlet.player.id)) != null && me.state == 1) {
         return;
      }

      if (roundActive) {
         GameDisplay.showMessage("Không thể sẵn sàng do ván đang chơi");
         return;
      }

      boolean ready;
      // Only becoming ready starts the countdown; unreadying leaves it as it is.
      if (ready = !((GameActor)players.elementAt(mySeat)).selected) {
         readyCountdown = 100;
      }

      // The center key shows waitCommand and the right key is cleared before the request goes out,
      // so the choice cannot be sent twice.
      resetMenuCommands();
      GameDisplay.showWaiting();
      SoundPlayer.getInstance().sendReady(roomId, tableId, ready);
   }

   /**
    * Needs instance set, or it throws.
    */
   public static void resetMenuCommands() {
      instance.centerCommand = waitCommand;
      instance.rightCommand = null;
   }

   protected void onPause() {
   }

   /**
    * Only other occupied seats are counted. Example: one ready and one unready opponent give 1 and
    * 1, so the message shows; no opponents give 0 ready, which also blocks the start.
    */
   protected static void startMatch() {
      if (started) {
         return;
      }

      int readyCount = 0;
      int notReadyCount = 0;

      for(int seat = 0; seat < maxSeats; ++seat) {
         GameActor player;
         if ((player = (GameActor)players.elementAt(seat)).id != GameMidlet.player.id && player.id != -1) {
            if (player.selected) {
               ++readyCount;
            } else {
               ++notReadyCount;
            }
         }
      }

      if (readyCount != 0 && notReadyCount <= 0) {
         // A TableScreen swaps its soft key to waitCommand; any other subclass shows the waiting
         // dialog instead.
         if (instance instanceof TableScreen) {
            instance.centerCommand = waitCommand;
            instance.rightCommand = null;
         } else {
            GameDisplay.showWaiting();
         }

         SoundPlayer.getInstance().sendStart(roomId, tableId);
      } else {
         GameDisplay.showMessage("Đối thủ chưa sẵn sàng");
      }
   }

   /**
    * Menu order is settings and kick (owner before start only), friend, messages, leave. The
    * occupied count includes the local player, so an owner alone gets settings, messages, leave.
    */
   public final void showMainMenu() {
      Button settingsButton = new Button("Cài đặt", new SettingsMenuAction(this));
      Button kickButton = new Button("Đuổi", new InviteAction(this));
      int occupied = 0;

      for(int seat = 0; seat < maxSeats; ++seat) {
         if (((GameActor)players.elementAt(seat)).id != -1) {
            ++occupied;
         }
      }

      Vector items = new Vector();
      if (ownerId == GameMidlet.player.id && !started) {
         items.addElement(settingsButton);
         if (occupied > 1) {
            items.addElement(kickButton);
         }
      }

      if (occupied > 1) {
         items.addElement(friendCommand);
      }

      items.addElement(messageCommand);
      items.addElement(leaveCommand);
      GameDisplay.menu.show(items, 0);
   }

   /**
    * Resets the turn clock and the three round flags; QuitAction calls this before sending the
    * leave.
    */
   protected void clearRoundState() {
      currentTime = 0L;
      turnStartTime = 0L;
      started = false;
      roundActive = false;
      ended = false;
   }

   /**
    * repositionPlayers runs against the seatSlots already in place, since rebuildSeatMap comes
    * after it.
    */
   public static void clearAllSeats() {
      pendingMenus.removeAllElements();
      pendingItems.removeAllElements();
      repositionPlayers();
      rebuildSeatMap();
   }

   /**
    * The map is rebuilt before repositioning so the new actor is placed from its fresh slot.
    */
   public static void setSeatPlayer(int seat, GameActor player) {
      players.setElementAt(player, seat);
      rebuildSeatMap();
      repositionPlayers();
   }

   /**
    * Invalidates the cached background, moves actors back to their slots, then rebuilds the cache
    * to match.
    */
   public void refreshSeats() {
      cachedBackground = null;
      repositionPlayers();
      buildBackgroundCache();
   }

   /**
    * Runs each frame: lowers the ready countdown, restores the Menu soft key, updates occupied
    * actors and drops the table bubble when it expires.
    */
   public void tick() {
      if (readyCountdown > 0) {
         --readyCountdown;
      }

      leftCommand = menuCommand;

      for(int seat = 0; seat < maxSeats; ++seat) {
         GameActor player;
         if ((player = (GameActor)players.elementAt(seat)).id != -1) {
            player.updateState();
         }
      }

      if (speechBubble != null && speechBubble.update()) {
         speechBubble = null;
      }

   }

   /**
    * The owner gets Start unless waitCommand is already showing; anyone else gets the ready
    * command.
    */
   public final void updateMenuLabels() {
      if (ownerId == GameMidlet.player.id) {
         if (centerCommand != waitCommand) {
            centerCommand = startCommand;
            startCommand.label = "Bắt đầu";
         }

         // Used as a flag: cleared by any empty seat or unready opponent, so with an empty seat
         // the start label never blinks.
         int allReady = 1;

         for(int seat = 0; seat < maxSeats; ++seat) {
            GameActor player;
            if ((player = (GameActor)players.elementAt(seat)).id == -1) {
               allReady = 0;
            } else if (player.id != GameMidlet.player.id && !player.selected) {
               allReady = 0;
            }
         }

         // blink the start label once every player is ready
         if (allReady != 0 && GameDisplay.tickCount % 10 > 7) {
            startCommand.label = "";
            return;
         }

         // The owner branch always returns here, skipping the ready-command logic below.
         return;
      }

      centerCommand = readyCommand;
      readyCommand.label = "Sẵn sàng";

      // Only the local player's seat changes the label: unready blinks it on ticks where tickCount
      // % 10 is 8 or 9; ready swaps the label and hides the command until readyCountdown reaches
      // 0.
      for(int seat = 0; seat < maxSeats; ++seat) {
         GameActor player;
         if ((player = (GameActor)players.elementAt(seat)).id == GameMidlet.player.id) {
            if (!player.selected) {
               if (GameDisplay.tickCount % 10 > 7) {
                  readyCommand.label = "";
               }
            } else {
               readyCommand.label = "Không s.sàng";
               if (readyCountdown == 0) {
                  centerCommand = readyCommand;
               } else {
                  centerCommand = null;
               }
            }
         }
      }

   }

   /**
    * The chat panel sees every key before the base screen handles it.
    */
   public final void onKeyPressed(int keyCode) {
      ChatPanel.getInstance().open(keyCode, this);
      super.onKeyPressed(keyCode);
   }

   /**
    * The table bubble is drawn before super.paint, so whatever the base draws lands over it.
    */
   public void paint(Graphics g) {
      if (speechBubble != null) {
         speechBubble.draw(g);
      }

      super.paint(g);
   }

   /**
    * Seat coordinates are multiplied by Config.scale only before a round; once started or in a
    * round the scale is forced to 1.
    */
   public final void paintSeats(Graphics g) {
      int scale = Config.scale;
      if (started || roundActive) {
         scale = 1;
      }

      for(int seat = 0; seat < maxSeats; ++seat) {
         GameActor player;
         if ((player = (GameActor)players.elementAt(seat)).id != -1) {
            // Effects are skipped only on a started TableScreen whose items list holds 5 or more
            // entries.
            if (instance != TableScreen.getInstance() || !started || TableScreen.getInstance().items == null || TableScreen.getInstance().items.size() < 5) {
               player.drawEffects(g, player.x * scale, player.y * scale, false);
            }

            // On screens 160 pixels wide or narrower the local player's info box is left out.
            if (GameDisplay.width > 160 || player.id != GameMidlet.player.id) {
               player.drawInfo(g, player.x * scale, player.y * scale);
            }

            int markerX = player.x * scale;
            // The marker sits 50 units above the actor, scaled, less 10 per extra scale step: y
            // 200 at scale 2 gives 150*2 - 10 = 290.
            int markerY = (player.y - 50) * scale - 10 * (scale - 1);
            GameActor target = player;
            // Anchor 3 is HCENTER | VCENTER, centering the status icon on the marker point.
            int anchor = 3;
            int iconY = markerY;
            int iconX = markerX;
            Graphics canvas = g;
            // Before a start the owner shows the owner icon even when selected; other seats show
            // the ready icon only when selected.
            if (!started) {
               if (target.id == ownerId) {
                  canvas.drawImage(statusImages[1], iconX, iconY, anchor);
               } else if (target.selected) {
                  canvas.drawImage(statusImages[0], iconX, iconY, anchor);
               }
            }
         }
      }

   }

   /**
    * Walks the whole vector, not just maxSeats, and draws each occupied seat's bubble.
    */
   public static void paintSpeech(Graphics g) {
      for(int seat = 0; seat < players.size(); ++seat) {
         SeatBase player;
         if ((player = (GameActor)players.elementAt(seat)).id != -1 && player.bubble != null) {
            player.bubble.draw(g);
         }
      }

   }

   /**
    * The clip is widened to include the soft-key strip before the cached background is drawn;
    * table info appears only between rounds.
    */
   public void paintOverlay(Graphics g) {
      GameDisplay.paintBackground(g);
      g.setClip(0, 0, GameDisplay.width, GameDisplay.height + GameDisplay.softkeyHeight);
      drawCachedBackground(g);
      if (!started && !roundActive) {
         this.paintInfo(g);
      }

   }

   /**
    * Draws title, room and table ids, and the bet centered around the screen middle, then the seat
    * bubbles on top.
    */
   public final void paintInfo(Graphics g) {
      GameDisplay.font.drawText(g, GameConfig.tableTitle, GameDisplay.centerX, GameDisplay.centerY - 20, 2);
      GameDisplay.font.drawText(g, "P: " + roomId + " - B: " + tableId, GameDisplay.centerX, GameDisplay.centerY - 8, 2);
      GameDisplay.font.drawText(g, bet + "$", GameDisplay.centerX, GameDisplay.centerY + 5, 2);
      paintSpeech(g);
   }

   /**
    * Draws each occupied seat's timer, icon, short name and price: the local player in a row just
    * above the bottom strip, every other player in the top row.
    */
   public final void paintPlayerNames(Graphics g) {
      for(int seat = 0; seat < maxSeats; ++seat) {
         GameActor player;
         if ((player = (GameActor)players.elementAt(seat)).id != -1) {
            String timerText = "";
            if (player.id == timerPlayerId && turnStartTime != 0L) {
               // Whole seconds since the turn began, shown negated: 7400 ms elapsed gives 7 and
               // the text "-7".
               long seconds = (currentTime - turnStartTime) / 1000L;
               timerText = timerText + -seconds;
            }

            int nameWidth = GameDisplay.font.textWidth(player.name);
            if (GameMidlet.player.id == player.id) {
               GameDisplay.font.drawText(g, timerText, GameDisplay.centerX - nameWidth - 3, GameDisplay.height - 24 - fallbackSize, 1);
               int iconOffset = 0;
               if (player.iconId != -1) {
                  // With an icon, the icon moves left by 6 units per scale step and the name moves
                  // right by the same amount so they do not overlap.
                  iconOffset = 6 * Config.scale;
                  AvatarImages.draw(g, player.iconId, GameDisplay.centerX - GameDisplay.font.textWidth(player.shortName) / 2 - iconOffset, GameDisplay.height - 21 - fallbackSize, 0);
               }

               GameDisplay.font.drawText(g, player.shortName, GameDisplay.centerX + iconOffset, GameDisplay.height - 24 - fallbackSize, 2);
               GameDisplay.font.drawText(g, player.priceText, GameDisplay.centerX + nameWidth + 3, GameDisplay.height - 20 - fallbackSize, 0);
               if (player.bubble != null) {
                  // The local player's bubble is moved to just above the bottom rows each time
                  // names are painted.
                  player.bubble.setPosition(GameDisplay.centerX, GameDisplay.height - 35);
                  player.bubble.draw(g);
               }
            } else {
               GameDisplay.font.drawText(g, timerText, GameDisplay.centerX - nameWidth - 3, 0, 1);
               int iconOffset = 0;
               if (player.iconId != -1) {
                  iconOffset = 6 * Config.scale;
                  g.drawImage(AvatarImages.getImage(player.iconId), GameDisplay.centerX - GameDisplay.font.textWidth(player.shortName) / 2 - iconOffset, 1, 0);
               }

               GameDisplay.font.drawText(g, player.shortName, GameDisplay.centerX + iconOffset, 0, 2);
               GameDisplay.font.drawText(g, player.priceText, GameDisplay.centerX + GameDisplay.font.textWidth(player.name) + 3, 4, 0);
               if (player.bubble != null) {
                  // Other players' bubbles hang just below the top row by their own height.
                  player.bubble.setPosition(GameDisplay.centerX, 4 + player.bubble.height);
                  player.bubble.draw(g);
               }
            }
         }
      }

   }

   /**
    * Hands the current table to the Scheduler singleton's open.
    */
   public static void openMessages() {
      Scheduler.getInstance().open(instance);
   }

   /**
    * Confirmation is asked only when the game has started but no round is running and it has not
    * ended; in every other case the quit runs at once.
    */
   protected final void confirmExit() {
      Callback quit = new QuitAction(this);
      if (started && !roundActive && !ended) {
         GameDisplay.showDialog("Nếu thoát bạn sẽ bị xử thua. Bạn có muốn thoát?", quit);
      } else {
         quit.run();
      }
   }

   /**
    * The input dialog is made current after show so it takes input; BetConfirmAction later reads
    * its text.
    */
   protected final void bettingScreen() {
      GameDisplay.inputDialog.show("Số tiền cược", new BetConfirmAction(this), 1);
      GameDisplay.currentDialog = GameDisplay.inputDialog;
   }

   /**
    * Three entries, indices 0 to 2; PlayerCountSetAction turns them into counts 2 to 4.
    */
   protected final void playerCountMenu() {
      Vector items = new Vector();

      for(int index = 0; index < 3; ++index) {
         items.addElement(new Button(Strings.playerCounts[index], new PlayerCountSetAction(this, index)));
      }

      GameDisplay.menu.show(items, 0);
   }

   /**
    * Same flow as bettingScreen but with input mode 3, read back by SetPasswordAction.
    */
   public final void passwordScreen() {
      GameDisplay.inputDialog.show("Đặt mật khẩu", new SetPasswordAction(this), 3);
      GameDisplay.currentDialog = GameDisplay.inputDialog;
   }

   /**
    * One entry per occupied seat other than the local player, labelled by short name.
    */
   protected final void kickMenu() {
      Vector items = new Vector();

      for(int seat = 0; seat < maxSeats; ++seat) {
         GameActor player;
         if ((player = (GameActor)players.elementAt(seat)).id != GameMidlet.player.id && player.id != -1) {
            items.addElement(new Button(player.shortName, new KickPlayerAction(this, player)));
         }
      }

      GameDisplay.menu.show(items, 0);
   }

   protected static void friendMenu() {
      Vector items = new Vector();

      for(int seat = 0; seat < maxSeats; ++seat) {
         GameActor player;
         if ((player = (GameActor)players.elementAt(seat)).id != GameMidlet.player.id && player.id != -1) {
            // Each loop pass declares its own player variable, so every button's lambda keeps the
            // actor of its own seat.
            items.addElement(new Button(player.name, () -> FriendScreen.requestFriend(player)));
         }
      }

      GameDisplay.menu.show(items, 0);
   }

   /**
    * The actor stays in its vector slot and is blanked to id -1, so seat indices do not shift. An
    * unknown id skips the blanking but the map and background are still rebuilt.
    */
   public static void removePlayer(int playerId) {
      GameActor player;
      if ((player = findPlayer(playerId)) != null) {
         showBubble(player.name + " đã thoát", 30, -1);
         player.id = -1;
         player.setName("");
         player.setExp(0);
         player.selected = false;
      }

      rebuildSeatMap();
      // Actors are moved only mid-game; between rounds they keep their current spots.
      if (started || roundActive) {
         repositionPlayers();
      }

      cachedBackground = null;
      buildBackgroundCache();
   }

   /**
    * The owner's actor is marked selected, so it counts as ready wherever selected is read.
    */
   public static void setOwner(int playerId) {
      ownerId = playerId;
      GameActor owner;
      if ((owner = findPlayer(playerId)) != null) {
         owner.selected = true;
      }

   }

   /**
    * Status images load once, on the first join; later joins reuse them.
    */
   public void joinTable(byte room, byte table, int owner, int betAmount, Vector seatPlayers) {
      if (statusImages == null) {
         ImageLoader.load("/ongame.av");
         (statusImages = new Image[2])[0] = ImageLoader.getImage("ready");
         statusImages[1] = ImageLoader.getImage("owner");
         starImage = ImageLoader.getImage("star");
         ImageLoader.dispose();
      }

      roomId = room;
      tableId = table;
      bet = betAmount;
      if (players != null) {
         players.removeAllElements();
      }

      // The caller's vector becomes the live seat list; it must hold maxSeats entries.
      players = seatPlayers;
      setOwner(owner);

      // Actors are turned to face 0 up to and including the local seat; the loop stops there, so
      // later seats keep their facing. If the local id is absent, mySeat keeps its old value.
      for(int seat = 0; seat < maxSeats; ++seat) {
         GameActor player;
         (player = (GameActor)players.elementAt(seat)).facing = 0;
         player.setFrameRow(player.state);
         if (player.id == GameMidlet.player.id) {
            mySeat = (byte)seat;
            break;
         }
      }

      rebuildSeatMap();
      if (maxSeats > 2) {
         GameDisplay.painter.prepare();
      }

   }

   /**
    * Unreadies every seat, the owner included.
    */
   public static void clearReadyFlags() {
      for(int seat = 0; seat < maxSeats; ++seat) {
         GameActor player;
         (player = (GameActor)players.elementAt(seat)).selected = false;
      }

   }

   /**
    * A bet change clears all ready flags, so everyone must ready again at the new stake.
    */
   public final void setBet(int amount) {
      bet = amount;
      clearReadyFlags();
   }

   /**
    * Ready actors are lifted 8 units; unready ones drop back and return to animation 0. Unknown
    * ids are ignored.
    */
   public static void setPlayerReady(int playerId, boolean ready) {
      GameActor player;
      if ((player = findPlayer(playerId)) != null) {
         player.selected = ready;
         if (ready) {
            player.jumpOffset = -8;
         } else {
            player.jumpOffset = 0;
            player.setAnim((byte)0);
         }
      }

   }

   /**
    * Whitespace-only chat is dropped; other text is sent and shown locally at once without waiting
    * for a reply.
    */
   public final void accept(String text) {
      if (text.trim().equals("")) {
         return;
      }

      SoundPlayer.getInstance().sendChat(roomId, tableId, text);
      showPlayerMessage(GameMidlet.player.id, text);
   }

   /**
    * The player must be seated: a null from findPlayer would throw on the first read. Only the id
    * reaches showBubble, and an id of -1 shows nothing.
    */
   public static void showPlayerMessage(int playerId, String message) {
      GameActor player = findPlayer(playerId);
      GameActor speaker;
      (speaker = new GameActor()).x = player.x;
      speaker.y = player.y;
      speaker.id = player.id;
      if (speaker.id != -1) {
         if (started && GameConfig.displayMode == 0) {
            speaker.x = GameDisplay.centerX;
            if (speaker.id != GameMidlet.player.id) {
               speaker.y = 30;
            } else {
               speaker.y = GameDisplay.height - 40;
            }
         }

         showBubble(message, 50, speaker.id);
      }

   }

   /**
    * Zero amounts show nothing. Before a start the effect is placed at the seat's slot point;
    * during play, at the actor's current position.
    */
   public static void showEffect(int playerId, int amount) {
      if (amount == 0) {
         return;
      } else {
         if (!started) {
            int seat = findSeatIndex(playerId);
            GameDisplay.showEffect(amount, seatPositions[seatSlots[seat]].x, seatPositions[seatSlots[seat]].y, -1, -1);
         } else {
            Seat player = findPlayer(playerId);
            GameDisplay.showEffect(amount, player.x, player.y, -1, -1);
         }

      }
   }

   /**
    * True only when both the room and the table match.
    */
   public static boolean isSameTable(byte room, byte table) {
      if (roomId == room && tableId == table) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Any player change just re-maps seats; values are ignored here.
    */
   public void onPlayerChange(int playerId, int value) {
      rebuildSeatMap();
   }

   /**
    * Does nothing at this level.
    */
   public void onServerEvent(int type, byte room, byte table, int value) {
   }

   /**
    * Id -1 uses the table bubble centered 20 pixels above the screen middle; any other id updates
    * every seat with that id. A bubble is placed only when created, so reuse keeps its old
    * position.
    */
   public static void showBubble(String message, int duration, int playerId) {
      if (playerId == -1) {
         if (speechBubble == null) {
            (speechBubble = new SpeechBubble(duration, message, (byte)0)).setPosition(GameDisplay.centerX, GameDisplay.centerY - 20);
         } else {
            speechBubble.show(duration, message);
         }

      } else {
         for(int seat = 0; seat < players.size(); ++seat) {
            SeatBase player;
            if ((player = (SeatBase)players.elementAt(seat)).id == playerId) {
               if (player.bubble == null) {
                  player.bubble = new SpeechBubble(duration, message, (byte)0);
                  player.bubble.setPosition(player.x, player.y - 45);
               } else {
                  player.bubble.show(duration, message);
               }
            }
         }

      }
   }

   /**
    * With exactly two players the local seat gets slot 2 and the last opponent found gets slot 0,
    * facing each other; otherwise seats rotate from mySeat.
    */
   private static void rebuildSeatMap() {
      int occupied = 0;
      int opponentSeat = 0;

      int seat;
      for(seat = 0; seat < maxSeats; ++seat) {
         SeatBase player;
         if ((player = (GameActor)players.elementAt(seat)).id != -1) {
            ++occupied;
            if (player.id != GameMidlet.player.id) {
               opponentSeat = seat;
            }
         }
      }

      int[] slots = new int[maxSeats];
      int slot = 2;
      if (occupied != 2) {
         // rotate the seats so the local player always lands in slot 2
         for(seat = mySeat; seat < mySeat + maxSeats; ++seat) {
            int index = seat;
            if (seat > maxSeats - 1) {
               index = seat - maxSeats;
            }

            slots[index] = slot++;
            if (slot >= maxSeats) {
               slot = 0;
            }
         }
      } else {
         slots[mySeat] = 2;
         slots[opponentSeat] = 0;
      }

      seatSlots = slots;
   }

   /**
    * Returns the first seat whose id matches; passing -1 therefore returns the first empty seat.
    */
   public static GameActor findPlayer(int playerId) {
      for(int seat = 0; seat < maxSeats; ++seat) {
         GameActor player;
         if ((player = (GameActor)players.elementAt(seat)).id == playerId) {
            return player;
         }
      }

      return null;
   }

   /**
    * Same search as findPlayer but returns the seat index, or -1 when the id is absent.
    */
   public static int findSeatIndex(int playerId) {
      for(int seat = 0; seat < maxSeats; ++seat) {
         GameActor player;
         if ((player = (GameActor)players.elementAt(seat)).id == playerId) {
            return seat;
         }
      }

      return -1;
   }

   /**
    * Returns early until joinTable has supplied players and layout has built seatPositions.
    */
   public static void repositionPlayers() {
      if (players == null || seatPositions == null) {
         return;
      }

      for(int seat = 0; seat < players.size(); ++seat) {
         GameActor player;
         if ((player = (GameActor)players.elementAt(seat)).id != -1) {
            player.jumpOffset = 0;
            player.setAnim((byte)0);
            player.setFrameRow(player.state);
            int offsetY = 0;
            int offsetX = 0;
            // Before a start the top slot moves 17 units down and the side slots 10 units inward:
            // slot 1 at scale 1 lands at x 13 + 10 = 23.
            if (!started) {
               if (seatSlots[seat] == 0) {
                  offsetY = 17;
               }

               if (seatSlots[seat] == 1) {
                  offsetX = 10;
               }

               if (seatSlots[seat] == 3) {
                  offsetX = -10;
               }
            }

            // Setting target equal to position places the actor there directly instead of moving
            // it toward the slot.
            player.targetX = player.x = seatPositions[seatSlots[seat]].x + offsetX;
            player.targetY = player.y = seatPositions[seatSlots[seat]].y + offsetY;
            // Slots 2 and 3 face SeatBase.FACING_LEFT; slots 0 and 1 face 0.
            if (seatSlots[seat] != 2 && seatSlots[seat] != 3) {
               player.defaultDir = 0;
               player.facing = 0;
            } else {
               player.facing = player.defaultDir = SeatBase.FACING_LEFT;
            }

            // The state is cleared only after setFrameRow has used the old value.
            player.state = 0;
         }
      }

   }
}
