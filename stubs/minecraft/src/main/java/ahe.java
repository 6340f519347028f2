/**
 * Stand-in for the game's player abilities: b flying, c may fly, and the fly speed.
 */
public class ahe
{
    public boolean b, c;
    private float speed = 0.05F;

    public float a()
    {
        return speed;
    }

    public void a(float speed)
    {
        this.speed = speed;
    }
}
