/**
 * Stand-in for the game's render buffer civ; the stand-in's renderer prints instead of drawing.
 */
public class civ
{
}
