/**
 * Stand-in for the game's look-at result: what the player looks at, and the block's position.
 */
public class bru
{
    public brv a = brv.b;
    private final dt pos;

    bru(dt pos)
    {
        this.pos = pos;
    }

    public dt a()
    {
        return pos;
    }
}
