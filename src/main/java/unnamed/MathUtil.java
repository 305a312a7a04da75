package unnamed;

public class MathUtil {
	/** Returns v, or max when v is greater. */
	public static float clamp(float v, float max) {
		return v > max ? max : v;
	}

	/** Arc tangent in degrees of a value of 0 or more (CLDC has no Math.atan). */
	public static float atan(float v) {
		float rad = v <= 1.0F ? v / (1.0F + 0.28F * v * v) : (float)(Math.PI / 2) - v / (v * v + 0.28F);
		return (float) Math.toDegrees(rad);
	}
}
