package Rendaza;

/**
 * A seated actor's state: who it is, where it walks to, its animation and its speech bubble.
 */
public class SeatBase extends Seat
{
    /** The facing that draws mirrored (Sprite.TRANS_MIRROR). */
    public static final byte FACING_LEFT = 2;
    /**
     * -1 until an id is given.
     */
    public int id = -1;
    public String name = "";
    public int targetX;
    public int targetY;
    public int velX;
    public int velY;
    public int speed = 4;
    public byte anim;
    public int bounceOffset;
    public int bounceSpeed;
    public int bounceLimit = 8;
    public int bodyHeight;
    public int frameRow;
    public byte facing;
    public short state;
    public boolean selected;
    public int rowOffset;
    public byte gender = 1;
    public SpeechBubble bubble;

    public void tick()
    {
        // The bubble is dropped as soon as its update reports it finished.
        if (bubble != null && bubble.update())
            bubble = null;
    }
}
