package unnamed;

public final class SphereCollision {

	/**
	 * Result of the last call; each call overwrites it.
	 */
	public static float hitTime;

	public static boolean intersects(Vec3 position, float r1, Vec3 displacement, Vec3 velocity, float r2) {
		float r = r1 + r2;
		float r_squared = r * r;
		Vec3 diff = Vec3.difference(position, displacement).subtract(velocity);
		float c;
		// Spheres that already overlap report a hit at time 1.
		if((c = diff.lengthSquared()) < r_squared) {
			hitTime = 1.0F;
			return true;
		}
		Vec3 u = new Vec3(displacement);
		float a = u.lengthSquared();
		Vec3 u1 = u;
		Vec3 diff1 = diff;
		float b = diff1.x * u1.x + diff1.y * u1.y + diff1.z * u1.z;
		// Half-b form of the quadratic |diff + t*u|^2 = r^2, and the smaller root is the first
		// contact. A negative discriminant or zero a yields NaN or infinity, which fails the range
		// test below.
		float discriminant = b * b - a * (c - r_squared);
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
