/**
 * Stand-in for the game's settings class bto: the key bindings and whether the debug screen is
 * shown. Its own code reads this.as wherever the game lists or rebinds the keys.
 */
public class bto
{
    public bsr[] as = {
        new bsr("key.forward", 17, "key.categories.movement"),
        new bsr("key.jump", 57, "key.categories.movement"),
        new bsr("key.inventory", 18, "key.categories.inventory"),
        new bsr("key.chat", 20, "key.categories.multiplayer") };
    public boolean ay;

    bto()
    {
        // Releases every key, reading the key list as the game does when it loads its options
        for (bsr key : this.as)
            key.presses = 0;
    }

    /** Presses a key once for every binding bound to it. */
    void press(int keyCode)
    {
        for (bsr key : this.as)
            if (key.keyCode == keyCode)
                key.presses++;
    }

    /** Rebinds a key as the Controls screen does; 0 unbinds it. */
    void bind(String description, int keyCode)
    {
        for (bsr key : this.as)
            if (key.description.equals(description))
                key.keyCode = keyCode;
    }

    /** Lists the key bindings as the Controls screen shows them. */
    void list()
    {
        for (bsr key : this.as)
            System.out.println(key);
    }
}
