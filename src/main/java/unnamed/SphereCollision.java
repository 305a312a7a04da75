/*
 * Tests whether a sphere sweeping along a displacement meets another sphere within one step, using
 * their combined radius. The fraction of the step at which they first touch is left in the static
 * hitTime.
 */
package unnamed;

public final class SphereCollision {

	public static float hitTime;

	public static boolean intersects(Vector3 position, float r1, Vector3 displacement, Vector3 velocity, float r2) {
		float r = r1 + r2;
		float r_squared = r * r;
		Vector3 diff = Vector3.subtract(position, displacement).subtractFrom(velocity);
		float c;
		// Already overlapping counts as a hit, and hitTime is reported as 1.
		if((c = diff.lengthSquared()) < r_squared) {
			hitTime = 1.0F;
			return true;
		}
		Vector3 u = new Vector3(displacement);
		float a = u.lengthSquared();
		float b = diff.x * u.x + diff.y * u.y + diff.z * u.z;
		float discriminant = b * b - a * (c - r_squared);
		// This is the smaller root of a·t² + 2b·t + (c − r²) = 0, the first contact. A negative
		// discriminant gives NaN, and a zero a gives an infinite or NaN value; either fails the
		// range test below, so the method returns false.
		hitTime = (float)((-b - Math.sqrt(discriminant)) / a);
		if(hitTime >= 0.0F && hitTime <= 1.0F)
			return true;
		else
			return false;
	}

	static {
		hitTime = 0.0F;
	}
}
