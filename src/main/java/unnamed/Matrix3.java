/*
 * Holds a 3x3 float matrix as nine elements in row-major order. The constructor takes its
 * arguments row by row, and setIdentity resets the matrix in place. transform returns a new vector
 * whose components are each the dot product of the input with one matrix column, which is the
 * input taken as a row vector times the matrix.
 */
package unnamed;

public final class Matrix3 {

	public float elements[];

	public Matrix3() {
		elements = new float[9];
		setIdentity();
	}

	public Matrix3(float r1c1, float r1c2, float r1c3, float r2c1, float r2c2, float r2c3, float r3c1, float r3c2, float r3c3) {
		elements = new float[9];
		elements[0] = r1c1;
		elements[3] = r2c1;
		elements[6] = r3c1;
		elements[1] = r1c2;
		elements[4] = r2c2;
		elements[7] = r3c2;
		elements[2] = r1c3;
		elements[5] = r2c3;
		elements[8] = r3c3;
	}

	final Vector3 transform(Vector3 p) {
		Vector3 r = new Vector3();
		r.x = elements[0] * p.x + elements[3] * p.y + elements[6] * p.z;
		r.y = elements[1] * p.x + elements[4] * p.y + elements[7] * p.z;
		r.z = elements[2] * p.x + elements[5] * p.y + elements[8] * p.z;
		return r;
	}

	public final void setIdentity() {
		for(int i = 0; i < 9; i++)
			elements[i] = 0.0F;

		// Indices 0, 4 and 8 are the diagonal in this row-major layout.
		elements[8] = elements[4] = elements[0] = 1.0F;
	}
}
