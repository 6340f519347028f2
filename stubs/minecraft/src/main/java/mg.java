/**
 * Stand-in for the game's movement packet mg: whether the player is on the ground.
 */
public class mg
{
    public boolean f;

    public mg(boolean onGround)
    {
        f = onGround;
    }
}
