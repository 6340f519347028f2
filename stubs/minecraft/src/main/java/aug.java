/**
 * Stand-in for the game's bounding box class: its lowest y.
 */
public class aug
{
    public final double b;

    aug(double minY)
    {
        b = minY;
    }
}
