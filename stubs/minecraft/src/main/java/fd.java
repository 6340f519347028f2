/*
 * Maps String names to atr values, keeping insertion order.
 */
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Stand-in for the game's block registry: block names to blocks.
 */
public class fd extends LinkedHashMap<String, atr>
{
    /** The names. */
    public Set c()
    {
        return keySet();
    }
}
