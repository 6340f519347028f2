/**
 * Stand-in for the game's biome class: its name.
 */
public class arm
{
    public final String ah;

    arm(String name)
    {
        ah = name;
    }
}
