/**
 * Stand-in for the game's facing enum ej: down, up, north, south, west, east.
 */
public enum ej
{
    a(0, -1, 0), b(0, 1, 0), c(0, 0, -1), d(0, 0, 1), e(-1, 0, 0), f(1, 0, 0);

    final int x, y, z;

    ej(int x, int y, int z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
