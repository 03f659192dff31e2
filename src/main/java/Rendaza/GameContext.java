package Rendaza;

/**
 * The table screen the table packets go to, and the handler that hands them on.
 */
public final class GameContext
{
    /**
     * Must be set before message 10 arrives, which calls it without a check.
     */
    public static GameTable current;
    public static FallbackHandler context = new FallbackHandler();
}
