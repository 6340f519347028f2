/**
 * Stand-in for the game's world renderer ckn.
 */
public class ckn
{
    private final cll blocks = new cll();
    private final civ buffer = new civ();

    /** Reloads all chunks: renders every block of the world again. */
    public void a()
    {
        aqu world = bsu.z().f;
        System.out.println("world reload");
        for (int x = 0; x < aqu.row.length; x++)
        {
            dt pos = new dt(x, 60, 0);
            blocks.a(world.p(pos), pos, world, buffer);
        }
    }

    /** Sets up this frame's terrain. */
    public void a(wv viewer, double partialTicks, cox camera, int frame, boolean spectator)
    {
        System.out.println("terrain set-up " + spectator + " E " + bsu.z().E);
    }
}
