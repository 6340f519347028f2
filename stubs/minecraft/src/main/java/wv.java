/**
 * Stand-in for the game's entity class wv: its position and whether it is on the ground.
 */
public class wv
{
    public double s, t, u;
    public boolean C = true;

    /** Its bounding box, of which only the lowest y is kept. */
    public aug aQ()
    {
        return new aug(t);
    }
}
