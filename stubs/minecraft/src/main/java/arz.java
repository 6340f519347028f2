/**
 * Stand-in for the game's biome source: desert west of x 0, plains from there on.
 */
public class arz
{
    private final arm desert = new arm("Desert"), plains = new arm("Plains");

    arm a(dt pos)
    {
        return pos.n() < 0 ? desert : plains;
    }
}
