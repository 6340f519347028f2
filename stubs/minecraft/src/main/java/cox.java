/**
 * Stand-in for the game's camera interface cox.
 */
public interface cox
{
}
