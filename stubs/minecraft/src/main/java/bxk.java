/**
 * Stand-in for the game's title screen: draws its notice line through the font renderer.
 */
public class bxk
{
    void a()
    {
        bsu.z().k.a("Copyright Mojang AB. Do not distribute!", 2.0F, 230.0F, 0xFFFFFF, true);
    }
}
