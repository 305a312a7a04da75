/*
 * Mutable float 3D vector. add, subtractFrom, scale and normalize change this vector in place, and
 * all except normalize return it for chaining. The static subtract and scaled build new vectors
 * instead and leave their arguments unchanged.
 */
package unnamed;

public class Vector3
{
	public float x, y, z;
	
	public Vector3(final float x, final float y, final float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3(final Vector3 other)
	{
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}

	public Vector3()
	{
		this.x = 0;
		this.y = 0;
		this.z = 0;
	}
	
	public void set(final float x, final float y, final float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(final Vector3 other)
	{
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}

	public final Vector3 add(final Vector3 rhs)
	{
		this.x += rhs.x;
		this.y += rhs.y;
		this.z += rhs.z;
				
		return this;
	}
	
	public static final Vector3 subtract(final Vector3 lhs, final Vector3 rhs)
	{
		return new Vector3(lhs.x - rhs.x, lhs.y - rhs.y, lhs.z - rhs.z);
	}
	
	public final Vector3 subtractFrom(final Vector3 rhs)
	{
		this.x -= rhs.x;
		this.y -= rhs.y;
		this.z -= rhs.z;
				
		return this;
	}
	
	public final Vector3 scale(final float s)
	{
		this.x *= s;
		this.y *= s;
		this.z *= s;
		return this;
	}
	
	public static final Vector3 scaled(final Vector3 v, final float s)
	{
		return new Vector3(v.x * s, v.y * s, v.z * s);
	}

	/**
	 * Skips the square root, so lengths can be compared cheaply.
	 */
	public final float lengthSquared()
	{
		return (x * x) + (y * y) + (z * z);
	}

	public final float length()
	{
		return (float)Math.sqrt(x * x + y * y + z * z);
	}
	
	public final float dot(final Vector3 other)
	{
		return (this.x * other.x) + (this.y * other.y) + (this.z * other.z);
	}
	
	// returns the inverse length used for scaling, or 0 if already zero or unit length
	public float normalize()
	{
		float d = x * x + y * y + z * z;

		// Only an exact 1.0 skips scaling. Example: (3,0,4) has d 25 and invLength 0.2, giving
		// (0.6,0,0.8).
		if (d == 0.0f || d == 1.0f)
		{
			return 0.0f;
		}

		final float invLength = 1.0f / (float)Math.sqrt(d);
		x *= invLength;
		y *= invLength;
		z *= invLength;
		
		return invLength;
	}
	
	public void invert()
	{
		// Negates each component in place and, unlike the other mutators, returns nothing.
		x = -x;
		y = -y;
		z = -z;
	}
}
