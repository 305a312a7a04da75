package unnamed;

public class SphereSweep {
	public static float lastT = 0.0F;

	/**
	 * Tests whether sphere p0/r0, moving by v, touches sphere p1/r1. lastT holds the hit fraction
	 * along v, or 1 if the spheres already overlap.
	 */
	public static boolean sweepSphere(Vec3 p0, float r0, Vec3 v, Vec3 p1, float r1) {
		float r = r0 + r1;
		float r2 = r * r;
		Vec3 rel = Vec3.difference(p0, v).subtract(p1);
		float c = rel.lengthSquared();
		if (c < r2) {
			lastT = 1.0F;
			return true;
		}
		Vec3 d = new Vec3(v);
		float a = d.lengthSquared();
		float b = rel.dot(d);
		// Smaller root of |rel + t*d|^2 = r^2. If there is no real root or a is 0, lastT is NaN
		// and the method returns false.
		lastT = (float) ((-b - Math.sqrt(b * b - a * (c - r2))) / a);
		Object unusedA = null;
		Object unusedB = null;
		if (lastT >= 0.0F && lastT <= 1.0F) {
			return true;
		}
		return false;
	}
}
