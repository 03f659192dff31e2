package Rendaza;

/**
 * The table being played: its title, the game's id, and the two-player tables' counter and
 * display mode.
 */
public final class GameConfig
{
    public static String tableTitle = "";
    /**
     * Set by message 10. Id 1 picks screen setup 1, and 7 picks the second mode name.
     */
    public static int gameId;
    public static int counter;
    public static int displayMode;
}
