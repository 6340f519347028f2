/**
 * Stand-in for the game's block position class dt.
 */
public class dt
{
    private final int x, y, z;

    public dt(double x, double y, double z)
    {
        this.x = (int) Math.floor(x);
        this.y = (int) Math.floor(y);
        this.z = (int) Math.floor(z);
    }

    public int n()
    {
        return x;
    }

    public int o()
    {
        return y;
    }

    public int p()
    {
        return z;
    }

    /** The next position toward a side. */
    dt a(ej side)
    {
        return new dt(x + side.x, y + side.y, z + side.z);
    }
}
