/**
 * Stand-in for the game's key binding class bsr.
 */
public class bsr
{
    final String description, category;
    int keyCode, presses;

    public bsr(String description, int keyCode, String category)
    {
        this.description = description;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** True once for each press of its key. */
    public boolean f()
    {
        if (presses == 0)
            return false;
        presses--;
        return true;
    }

    public int i()
    {
        return keyCode;
    }

    @Override
    public String toString()
    {
        return description + " = " + keyCode + " (" + category + ")";
    }
}
