package Rendaza;

/**
 * The table of the two-player board game set up by PacketHandler.setupScreen.
 */
public final class BattleScreen extends TableScreen
{
    /**
     * Null until a board table is assigned.
     */
    public static BattleScreen instance;
}
