/*
 * Mutable integer 3D point with a zero constructor and a field-by-field copy constructor.
 */
package unnamed;

public class Point
{
	public int x, y, z;
	
	public Point(final Point other)
	{
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}

	public Point()
	{
		this.x = 0;
		this.y = 0;
		this.z = 0;
	}
}
