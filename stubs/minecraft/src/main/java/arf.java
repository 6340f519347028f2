/**
 * Stand-in for the game's light type enum arf: a sky light, b block light.
 */
public enum arf
{
    a, b
}
