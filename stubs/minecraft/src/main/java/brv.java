/**
 * Stand-in for the game's hit type enum brv: a nothing, b a block, c an entity.
 */
public enum brv
{
    a, b, c
}
