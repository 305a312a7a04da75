package unnamed;

/**
 * Timing of the scrolling text pages.
 */
public class Timing {
	/** Seconds between two scroll steps; the pause at the end of a text is twice this. */
	public static float stepDelay = 1.0F;
}
