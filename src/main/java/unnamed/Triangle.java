/*
 * Holds three vertices. The constructor gives each one its own new Vector3, so they can be changed
 * independently.
 */
package unnamed;

class Triangle {
	public Vector3[] vertices = null;

	public Triangle() {
		this.vertices = new Vector3[3];
		this.vertices[0] = new Vector3();
		this.vertices[1] = new Vector3();
		this.vertices[2] = new Vector3();
	}
}
