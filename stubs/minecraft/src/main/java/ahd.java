/**
 * Stand-in for the game's player class (a wv): its abilities, movement packets and jumping.
 */
public class ahd extends wv
{
    public final ahe by = new ahe();

    ahd()
    {
        s = 1.5;
        t = 61;
        u = 0.5;
    }

    /** Sends this frame's movement packet, printing it and the abilities. */
    void sendPackets()
    {
        System.out.println("packet on ground " + new mg(C).f);
        System.out.println("abilities flying " + by.b + " may fly " + by.c + " speed " + by.a());
    }

    /** A double tap of jump toggles flying where flying is allowed. */
    void jump()
    {
        if (by.c)
            by.b = !by.b;
    }
}
