/**
 * Stand-in for the game's font renderer: prints what it draws, with its y.
 */
public class bty
{
    public int a(String text, float x, float y, int color, boolean shadow)
    {
        System.out.println("text y=" + (int) y + " " + text);
        return text.length() * 6;
    }
}
