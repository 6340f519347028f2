/**
 * Stand-in for the game's in-game overlay class btz, drawn every frame.
 */
public class btz
{
    public void a(float partialTicks)
    {
        bsu client = bsu.z();
        if (client.t.ay)
            client.k.a("Debug screen: " + client.A, 2.0F, 3.0F, 0xFFFFFF, true);
    }
}
