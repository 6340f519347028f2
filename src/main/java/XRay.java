/*
 * Fills in ModuleBase's abstract hooks by delegating each one to a single bsu instance that is
 * fetched once in the static block. Key-binding hooks create and query bsr objects. updateState
 * pushes the inherited renderxray and flying flags into fields of that instance on each call. The
 * remaining getters read position, light, biome, the atr registry and the config directory from
 * it. They return 0 or an empty string when minecraft.f is null or rejects the position.
 */
import java.io.File;
import java.util.Set;

import mc.ambientocclusion.xray.ModuleBase;

public class XRay extends ModuleBase
{
    /**
     * Assigned once by the static block and read by every hook; no hook checks it for null.
     */
    private static final bsu minecraft;

    static
    {
        minecraft = bsu.z();
    }

    @Override
    protected final Object addKeyBinding(String desc, int keyCode)
    {
        return new bsr(desc, keyCode, "XRay");
    }

    @Override
    protected final boolean isKeyPressed(Object keyBinding)
    {
        return ((bsr) keyBinding).f();
    }

    @Override
    protected final int getKeyCode(Object keyBinding)
    {
        return ((bsr) keyBinding).i();
    }

    @Override
    protected final void updateState()
    {
        minecraft.E = !renderxray;

        // While flying, c is forced true on every update, and the early return skips the landing
        // logic below.
        if (flying)
        {
            minecraft.h.by.c = true;
            return;
        }

        // Keep flight switched off until the player is back on the ground
        if (flyingPrev)
        {
            minecraft.h.by.b = false;
            minecraft.h.by.c = false;

            // flyingPrev is cleared only once h.C reads true, so b and c keep being reset on every
            // update until then.
            if (minecraft.h.C)
                flyingPrev = false;
        }
    }

    @Override
    protected final int drawString(String text, int y)
    {
        return minecraft.k.a(text, 2.0F, y, 0xFEFEFE, true);
    }

    @Override
    protected final boolean isInGui()
    {
        return minecraft.t.ay;
    }

    @Override
    protected final void reloadRenderers()
    {
        minecraft.g.a();
    }

    @Override
    protected final double getPlayerX()
    {
        return minecraft.aa().s;
    }

    @Override
    protected final double getPlayerY()
    {
        return minecraft.aa().aQ().b;
    }

    @Override
    protected final double getPlayerZ()
    {
        return minecraft.aa().u;
    }

    @Override
    protected final String getFps()
    {
        return minecraft.A;
    }

    @Override
    protected final String getLookingAt()
    {
        // Text is built only when s exists, its a field equals brv.b and a() gives a position; for
        // example, position 10, 64, -3 yields "Looking at: 10 64 -3".
        if (minecraft.s != null && minecraft.s.a == brv.b && minecraft.s.a() != null)
        {
            final dt pos = minecraft.s.a();
            return new StringBuilder("Looking at: ").append(pos.n()).append(" ").append(pos.o()).append(" ").append(pos.p()).toString();
        }
        else
            return "";
    }

    @Override
    protected final int getBlockLight()
    {
        // The position is rebuilt from the three doubles on each call; getSkyLight and getBiome
        // repeat this and differ only in the query they send through f.
        final dt pos = new dt(minecraft.aa().s, minecraft.aa().aQ().b, minecraft.aa().u);

        if (minecraft.f != null && minecraft.f.e(pos))
            return minecraft.f.f(pos).a(arf.b, pos);
        else
            return 0;
    }

    @Override
    protected final int getSkyLight()
    {
        final dt pos = new dt(minecraft.aa().s, minecraft.aa().aQ().b, minecraft.aa().u);

        if (minecraft.f != null && minecraft.f.e(pos))
            return minecraft.f.f(pos).a(arf.a, pos);
        else
            return 0;
    }

    @Override
    protected final String getBiome()
    {
        final dt pos = new dt(minecraft.aa().s, minecraft.aa().aQ().b, minecraft.aa().u);

        if (minecraft.f != null && minecraft.f.e(pos))
            return minecraft.f.f(pos).a(pos, minecraft.f.v()).ah;
        else
            return "";
    }

    @Override
    protected final int getBlockIdByName(String name)
    {
        // The name is resolved with atr.b and converted to an int with atr.a, the same conversion
        // the injected render check in XRayMethodAdapter feeds to shouldBlockBeRendered.
        return atr.a(atr.b(name));
    }

    @Override
    protected final Set getAllBlockNames()
    {
        return atr.c.c();
    }

    @Override
    protected final File getConfigDir()
    {
        // A new File under minecraft.v is returned on each call; this method does not create the
        // directory.
        return new File(minecraft.v, "config/XRay");
    }

    @Override
    protected final void setFlySpeed(float speed)
    {
        minecraft.h.by.a(speed);
    }

    @Override
    protected final float getFlySpeed()
    {
        return minecraft.h.by.a();
    }
}
