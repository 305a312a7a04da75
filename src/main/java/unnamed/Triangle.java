package unnamed;

/**
 * Holds three vertices, allocated up front so they are never null.
 */
class Triangle {
	public Vec3[] vertices = null;

	public Triangle() {
		this.vertices = new Vec3[3];
		this.vertices[0] = new Vec3();
		this.vertices[1] = new Vec3();
		this.vertices[2] = new Vec3();
	}
}
