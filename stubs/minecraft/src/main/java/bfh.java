/**
 * Stand-in for the game's chunk class: the light and the biome at a position.
 */
public class bfh
{
    private final aqu world;

    bfh(aqu world)
    {
        this.world = world;
    }

    public int a(arf type, dt pos)
    {
        return world.light(type, pos);
    }

    public arm a(dt pos, arz biomes)
    {
        return biomes.a(pos);
    }
}
