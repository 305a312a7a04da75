/*
 * Tests a sphere of radius r1 moving along jv against a sphere of radius r2 at obj, in whole
 * units; the move runs from start - jv to start. On a hit, lastT holds the fixed-point fraction of
 * the move at first contact, or ONE if the spheres already overlap.
 */
package unnamed;

public final class SphereHitTest {

	/**
	 * time of intersection
	 */
	public static int lastT = 0;

	private static Vertex v1 = new Vertex();

	private static Vertex v2 = new Vertex();

	public static boolean intersectsSphere(Vector3 start, int r1, Vector3 jv, Vector3 obj, int r2) {

		int r = (r1 + r2) >> FixedPoint.SHIFT;
		int rr = r * r;

		int v1x = ((start.x) - jv.x - obj.x) >> FixedPoint.SHIFT;
		int v1y = ((start.y) - jv.y - obj.y) >> FixedPoint.SHIFT;
		int v1z = ((start.z) - jv.z - obj.z) >> FixedPoint.SHIFT;

		v1.set(v1x, v1y, v1z);

		int c = v1.lengthSquared();

		if (c < rr) {
			SphereHitTest.lastT = FixedPoint.ONE;
			return true;
		}

		int a = jv.lengthSquared() >> FixedPoint.SHIFT;
		if (a == 0) {
			return false;
		}

		Vertex v2 = SphereHitTest.v2;
		v2.set(jv.x >> FixedPoint.SHIFT, jv.y >> FixedPoint.SHIFT, jv.z >> FixedPoint.SHIFT);
		int b = Vertex.dot(v1, v2);
		// Quadratic discriminant in a, b and c - rr; when it is negative the paths never touch.
		int d = (b * b) - (a * (c - rr));

		if (d < 0) {
			return false;
		}

		// -b - sqrt(d)
		SphereHitTest.lastT = (-b << FixedPoint.SHIFT) - FixedPoint.sqrt((long) d << FixedPoint.SHIFT);
		// divided by a
		SphereHitTest.lastT /= a;

		if ((SphereHitTest.lastT < 0) || (SphereHitTest.lastT > FixedPoint.ONE)) {
			return false;
		}

		return true;
	}
}
