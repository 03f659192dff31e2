/*
 * Models one seated avatar: its name labels, money text, level, worn effect items, and a per-tick
 * animation and movement step. updateState() is the tick. It advances a ten-step frame counter and
 * maps the anim row and counter to a sprite row through frameTable. It then runs a timed state
 * blink, walks toward targetX/targetY or takes the next queued waypoint, applies a jump bounce,
 * and finishes with the superclass tick. drawEffects() and drawInfo() read the bounce and jump
 * offsets that this tick leaves behind.
 */
package Rendaza;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameActor extends SeatBase {

    public byte frame;
    public boolean cardOpened;
    public int values[] = new int[3];
    public String priceText;
    public byte rate;
    public Vector effects;
    private Vector waypoints;
    public byte jumpOffset;
    public String shortName;
    private int idleTimer;
    private int flashTimer;

    private short stateTimer;
    public String description;
    private short savedState;
    private short textWidth;
    private short blinkTimer;
    public int exp;
    public byte level;
    public byte progress;
    public short iconId;
    private int angle;
    public byte badgeId;
    public static SpriteSheet badgeSheet;
    public byte defaultDir;
    private short reserved;
    /**
     * Rows are anim values and columns are the ten-step frame counter. Rows 0 and 1 switch sprite
     * row halfway through the cycle (counter 0-4, then 5-9); every other row holds a single sprite
     * row.
     */
    private static byte[][] frameTable = {
        {0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
        {0, 0, 0, 0, 0, 2, 2, 2, 2, 2},
        {3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
        {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
        {5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
        {6, 6, 6, 6, 6, 6, 6, 6, 6, 6},
        {7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
        {8, 8, 8, 8, 8, 8, 8, 8, 8, 8},
        {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
        {10, 10, 10, 10, 10, 10, 10, 10, 10, 10},
        {11, 11, 11, 11, 11, 11, 11, 11, 11, 11},
        {12, 12, 12, 12, 12, 12, 12, 12, 12, 12},
        {13, 13, 13, 13, 13, 13, 13, 13, 13, 13},
        {14, 14, 14, 14, 14, 14, 14, 14, 14, 14}
    };
    /**
     * Horizontal nudge for the name, indexed by facing and multiplied by Config.scale when drawn.
     */
    private static byte[] offsetTable = {-3, 0, 1};

    public GameActor() {
        values[1] = -1;
        priceText = "";
        waypoints = new Vector();
        idleTimer = 0;
        flashTimer = -1;
        state = 4;
        stateTimer = 0;
        iconId = -1;
        angle = 0;
        badgeId = -1;
        reserved = 0;
        bodyHeight = 42;
        frame = (byte) GameUtil.nextInt(9);
    }

    public final int getValue() {
        return values[0];
    }

    public final void setValue(int i) {
        values[0] = i;
        // The cached label is rebuilt here, so values[0] has to be changed through this method to
        // keep priceText in step.
        priceText = (new StringBuffer())
                .append(GameDisplay.formatPrice(values[0]))
                .append("$")
                .toString();
    }

    public final void drawEffects(Graphics graphics, int i, int j, boolean flag) {
        graphics.drawImage(EffectAssets.effectImage, i + (facing == FACING_LEFT ? 2 : -2), j - 1, 3);
        int k = effects.size();
        for (int ii = 0; ii < k; ii++) {
            ShortHolder ig = (ShortHolder) effects.elementAt(ii);
            Item item;
            if ((item = AvatarImages.getItem(ig.value)) == null) {
                continue;
            }
            // Category 40 items follow the actor's state: while state differs from the default 4,
            // the item whose id equals the state number is drawn instead.
            if (item.category == 40 && state != 4) {
                item = AvatarImages.getItem(state);
            }
            // Items are drawn in vector order, so the order sortEffects() leaves decides which
            // item ends up on top.
            item.draw(graphics, frameRow, i, j + (bounceOffset + jumpOffset) * Config.scale, facing);
        }
    }

    public final void drawInfo(Graphics g, int i, int j) {
        int iconShiftX = 0;
        String s = name;
        // The icon sits left of the name by half the measured name width and pushes the name 7
        // scaled units right. The badge goes right of the name and is shifted by the same amount.
        if (iconId != -1) {
            iconShiftX = 7;
            AvatarImages.drawIcon(g, iconId, i + offsetTable[facing] * Config.scale - textWidth / 2, j - bodyHeight * Config.scale + (bounceOffset + jumpOffset) * Config.scale + GameDisplay.boldRenderer.lineHeight() / 2, 3);
        }
        if (badgeId != -1) {
            badgeSheet.drawFrameTransformed(badgeId, i + (iconShiftX + offsetTable[facing]) * Config.scale + textWidth / 2 + 5 * Config.scale, (j - bodyHeight * Config.scale) + (bounceOffset + jumpOffset) * Config.scale + 3, 0, 3, g);
        }
        if (id == GameMidlet.player.id) {
            GameDisplay.boldRenderer.drawText(g, s, i + (iconShiftX + offsetTable[facing]) * Config.scale, j - bodyHeight * Config.scale + (bounceOffset + jumpOffset) * Config.scale, 2);
            return;
        } else {
            GameDisplay.font.drawText(g, s, i + (iconShiftX + offsetTable[facing]) * Config.scale, j - bodyHeight * Config.scale + (bounceOffset + jumpOffset) * Config.scale, 2);
            return;
        }
    }

    /**
     * Worked example: 250 points clears level 1 (costs 100, leaving 150) but not level 2 (needs
     * 200). That gives level 2 and progress 100*150/200 = 75.
     */
    public final void setExp(int points) {
        exp = points;
        int lvl = 1;
        int rest = 0;
        // level n needs n * 100 points; the remainder gives the percent into the current level
        while ((rest = points - lvl * 100) >= 0) {
            lvl++;
            points = rest;
        }
        level = (byte) lvl;
        progress = (byte) (100 * points / (lvl * 100));
    }

    public final void addEffect(ShortHolder ig) {
        if (effects == null) {
            effects = new Vector();
        }
        effects.addElement(ig);
    }

    public final void setName(String s) {
        name = s;
        // Names longer than 7 characters keep their first 6 plus two dots, so "abcdefghi" becomes
        // "abcdef..". textWidth is still measured on the full name.
        if (name.length() > 7) {
            shortName = (new StringBuffer()).append(name.substring(0, 6)).append("..").toString();
        } else {
            shortName = name;
        }
        textWidth = (short) GameDisplay.font.textWidth(s);
    }

    public final void tick() {
        updateState();
    }

    public final void setFrameRow(int fr) {
        if (fr < 0) {
            frameRow = frameTable[0][frame];
        } else {
            frameRow = frameTable[fr][frame];
        }
    }

    public final void updateState() {
        // With a positive rate, the countdown reloads to 10 plus a random part divided by rate, so
        // a higher rate gives shorter gaps.
        if (rate > 0) {
            if (blinkTimer <= 0) {
                blinkTimer = (short) (10 + GameUtil.nextInt(70) / rate);
            }
            blinkTimer--;
        }
        frame++;
        if (frame >= 10) {
            frame = 0;
        }
        if (anim < 0) {
            frameRow = frameTable[0][frame];
        } else if (anim < frameTable.length) {
            frameRow = frameTable[anim][frame];
        }
        // States 11, 7 and 9 start a blink. The state is saved, then the timer counts up:
        // remainders 0-5 of timer%10 show the saved state and 6-9 show the default state 4. At 46
        // the timer resets with state left at 4, which ends the blink.
        if (stateTimer != 0 || state == 11 || state == 7 || state == 9) {
            if (stateTimer == 0) {
                savedState = state;
            }
            stateTimer++;
            if (stateTimer % 10 > 5) {
                if (stateTimer > 45) {
                    stateTimer = 0;
                }
                state = 4;
            } else {
                state = savedState;
            }
        }
        // The local player only moves here while idleTimer is non-zero; a jump (anim 10)
        // is never interrupted.
        if ((this != GameMidlet.player || idleTimer != 0) && anim != 10) {
            if (GameUtil.distance(x, y, targetX, targetY) <= speed) {
                // idleTimer -5 means snap exactly onto the target and keep the current facing as
                // the default.
                if (idleTimer == -5) {
                    defaultDir = facing;
                    x = targetX;
                    y = targetY;
                } else {
                    // Other actors drop their target once they reach it, so the next check starts
                    // from where they stand.
                    if (id != GameMidlet.player.id) {
                        targetX = x;
                        targetY = y;
                    }
                    if (waypoints.size() == 0) {
                        if (anim == 1) {
                            anim = 0;
                        }
                        facing = defaultDir;
                    } else {
                        Point p = (Point) waypoints.elementAt(0);
                        targetX = p.x;
                        targetY = p.y;
                        faceTo(targetX);
                        // A waypoint at (-1,-1) is an action, not a position: the actor stays put
                        // and plays p.z as its anim. Otherwise p.z becomes the facing kept on
                        // arrival.
                        if (targetX == -1 && targetY == -1) {
                            targetX = x;
                            targetY = y;
                            anim = (byte) p.z;
                        } else {
                            defaultDir = (byte) p.z;
                            facing = defaultDir;
                        }
                        waypoints.removeElementAt(0);
                    }
                }
            } else {
                // The y difference is negated going into the angle and negated back in vy, so y
                // still grows downward. The >>10 divides the speed-times-trig product by 1024.
                // Walking also cancels any bounce.
                angle = GameUtil.atan2(targetX - x, -(targetY - y));
                int vx = (speed * GameUtil.cos(angle)) >> 10;
                int vy = -(speed * GameUtil.sin(angle)) >> 10;
                velX = vx;
                velY = vy;
                bounceSpeed = 0;
                bounceOffset = 0;
                jumpOffset = 0;
                faceTo(x + vx);
                anim = 1;
            }
        }
        // Velocity is applied once and zeroed below, so the actor moves only on ticks where the
        // walk branch set it.
        x += velX;
        y += velY;
        bounceOffset += bounceSpeed;
        // During a jump (anim 10), bounceSpeed grows by one each tick. The jump ends when the
        // speed reaches bounceLimit or the offset passes 28.
        if (anim == 10) {
            bounceSpeed++;
        }
        if (Math.abs(bounceSpeed) >= bounceLimit || Math.abs(bounceOffset) > 28) {
            anim = 0;
            bounceSpeed = 0;
            bounceOffset = 0;
        }
        // flashTimer -1 means off. Once started, it counts only while standing (anim 0) and
        // switches off after passing 30.
        if (flashTimer != -1) {
            if (anim == 0) {
                flashTimer++;
                if (flashTimer > 30) {
                    flashTimer = -1;
                }
            }
        }
        if (anim == 0) {
            jumpOffset = 0;
        }
        velY = 0;
        velX = 0;
        super.tick();
    }

    private void faceTo(int i) {
        if (i > x) {
            facing = 0;
        } else if (i < x) {
            facing = FACING_LEFT;
        }
    }

    /**
     * Swaps effects into ascending item category, so higher categories are drawn last and appear
     * on top. Entries with no item are skipped and keep their places.
     */
    public final void sortEffects() {
        try {

            for (int i = 0; i < effects.size() - 1; i++) {
                ShortHolder ff = (ShortHolder) effects.elementAt(i);
                if (AvatarImages.getItem(ff.value) == null) {
                    continue;
                }
                for (int j = i + 1; j < effects.size(); j++) {
                    ShortHolder gg = (ShortHolder) effects.elementAt(j);
                    if (AvatarImages.getItem(gg.value) == null) {
                        continue;
                    }
                    if (AvatarImages.getItem(ff.value).category > AvatarImages.getItem(gg.value).category) {
                        effects.setElementAt(ff, j);
                        effects.setElementAt(gg, i);
                        ff = gg;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public final void setAnim(byte i) {
        anim = i;
    }

    /**
     * Zeroing idleTimer stops updateState() from moving the local player.
     */
    public final void resetIdle(int tm) {
        idleTimer = 0;
    }
}
