/**
 * Stand-in for the game's block state interface bec.
 */
public interface bec
{
    /** Its block. */
    atr c();
}
