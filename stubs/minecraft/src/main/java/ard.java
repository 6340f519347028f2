/**
 * Stand-in for the game's block access interface ard.
 */
public interface ard
{
    /** The block state at a position. */
    bec p(dt pos);

    /** The combined light at a position: block light << 4 | sky light << 20. */
    int b(dt pos, int minBlockLight);
}
