/**
 * Stand-in for the game's world class aqu: a fixed row of blocks with air around, and light and
 * biomes that follow simple rules of position.
 */
public class aqu implements ard
{
    /** The blocks from x 0 to x 9, at y 60 and z 0. */
    static final String[] row = { "stone", "dirt", "netherrack", "torch", "lava", "flowing_lava", "diamond_ore", "iron_ore", "redstone_ore", "redstone_wire" };

    private final arz biomes = new arz();

    public bec p(dt pos)
    {
        boolean inRow = pos.o() == 60 && pos.p() == 0 && pos.n() >= 0 && pos.n() < row.length;
        return atr.b(inRow ? row[pos.n()] : "air");
    }

    /** Whether the chunk at a position is loaded: within 64 blocks of 0 0. */
    public boolean e(dt pos)
    {
        return Math.abs(pos.n()) < 64 && Math.abs(pos.p()) < 64;
    }

    public bfh f(dt pos)
    {
        return new bfh(this);
    }

    public arz v()
    {
        return biomes;
    }

    public int b(dt pos, int minBlockLight)
    {
        return Math.max(light(arf.b, pos), minBlockLight) << 4 | light(arf.a, pos) << 20;
    }

    /** Sky light grows with height to 15 at y 65; block light falls by 1 a block away from the torch. */
    int light(arf type, dt pos)
    {
        if (type == arf.a)
            return Math.max(0, Math.min(15, pos.o() - 50));
        return Math.max(0, 14 - Math.abs(pos.n() - 3) - Math.abs(pos.o() - 60) - Math.abs(pos.p()));
    }
}
