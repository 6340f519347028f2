import java.util.ArrayList;

/**
 * Stand-in for the game's block class atr, with the block registry. A block is its own state.
 */
public class atr implements bec
{
    /** Block names ("minecraft:stone") to blocks, in id order: air is 0. */
    public static final fd c = new fd();

    static
    {
        for (String name : "air stone dirt netherrack torch lava flowing_lava diamond_ore iron_ore redstone_ore redstone_wire".split(" "))
            c.put("minecraft:" + name, new atr("minecraft:" + name));
    }

    private final String name;

    private atr(String name)
    {
        this.name = name;
    }

    public atr c()
    {
        return this;
    }

    /** Its id; -1 for null. */
    public static int a(atr block)
    {
        return block == null ? -1 : new ArrayList<atr>(c.values()).indexOf(block);
    }

    /** The block by name ("minecraft:stone" or "stone"), or null. */
    public static atr b(String name)
    {
        return c.get(name.indexOf(':') < 0 ? "minecraft:" + name : name);
    }

    /** Whether a side renders: where the next block that way is air. */
    public boolean a(ard world, dt pos, ej side)
    {
        return a(world.p(pos.a(side)).c()) == 0;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
