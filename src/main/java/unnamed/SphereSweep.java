/*
 * Tests whether a sphere of radius r0, swept along v, meets a sphere of radius r1. The time of
 * first contact is stored as a fraction of v in the static lastT.
 */
package unnamed;

public class SphereSweep {
	/**
	 * Every call overwrites lastT, so read it straight after sweepSphere.
	 */
	public static float lastT = 0.0F;

	public static boolean sweepSphere(Vector3 p0, float r0, Vector3 v, Vector3 p1, float r1) {
		float r = r0 + r1;
		float r2 = r * r;
		Vector3 rel = Vector3.subtract(p0, v).subtractFrom(p1);
		float c = rel.lengthSquared();
		// If rel already lies inside the combined radius, the call reports a hit and sets lastT to
		// 1 without solving.
		if (c < r2) {
			lastT = 1.0F;
			return true;
		}
		Vector3 d = new Vector3(v);
		float a = d.lengthSquared();
		float b = rel.dot(d);
		// This is the smaller root of a*t^2 + 2b*t + (c - r2) = 0. For example, a 4, b -6, c 9 and
		// r2 4 give sqrt(36 - 20) = 4, so t = (6 - 4) / 4 = 0.5. A negative discriminant, or a
		// equal to 0, yields NaN, which fails both range tests, so false is returned.
		lastT = (float) ((-b - Math.sqrt(b * b - a * (c - r2))) / a);
		if (lastT >= 0.0F && lastT <= 1.0F) {
			return true;
		}
		return false;
	}
}
