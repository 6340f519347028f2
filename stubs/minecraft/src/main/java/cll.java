/**
 * Stand-in for the game's block renderer cll: prints each block it renders.
 */
public class cll
{
    public boolean a(bec state, dt pos, ard world, civ buffer)
    {
        int faces = 0;
        for (ej side : ej.values())
            if (state.c().a(world, pos, side))
                faces++;
        System.out.println("render " + state.c() + " " + pos.n() + " " + pos.o() + " " + pos.p() + " light " + world.b(pos, 0) + " faces " + faces + " ao " + bsu.w());
        return true;
    }
}
