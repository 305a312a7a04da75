/*
 * Holds a 3x3 float matrix in column-major order, where element index = column * 3 + row.
 * transform computes x from elements 0, 3 and 6, so elements 0 to 2 form the first column.
 * multiply and transform each return a new object and leave their inputs unchanged.
 */
package unnamed;

public class Matrix3x3 {
	public float[] elements = new float[9];

	public Matrix3x3() {
		this.setIdentity();
	}

	/**
	 * The arguments arrive in element order 0 to 8: the first three fill column 0. copy relies on
	 * this by passing elements 0 to 8 in sequence.
	 */
	public Matrix3x3(float m00, float m10, float m20, float m01, float m11, float m21, float m02, float m12, float m22) {
		this.elements[0] = m00;
		this.elements[3] = m01;
		this.elements[6] = m02;
		this.elements[1] = m10;
		this.elements[4] = m11;
		this.elements[7] = m12;
		this.elements[2] = m20;
		this.elements[5] = m21;
		this.elements[8] = m22;
	}

	Vector3 transform(Vector3 v) {
		Vector3 r = new Vector3();
		r.x = this.elements[0] * v.x + this.elements[3] * v.y + this.elements[6] * v.z;
		r.y = this.elements[1] * v.x + this.elements[4] * v.y + this.elements[7] * v.z;
		r.z = this.elements[2] * v.x + this.elements[5] * v.y + this.elements[8] * v.z;
		return r;
	}

	/**
	 * Returns this times o. Column j of the result is this matrix applied to column j of o, so
	 * r.transform(v) equals this.transform(o.transform(v)).
	 */
	Matrix3x3 multiply(Matrix3x3 o) {
		// The constructor sets r to the identity, but every element is overwritten below.
		Matrix3x3 r = new Matrix3x3();
		r.elements[0] = this.elements[0] * o.elements[0] + this.elements[3] * o.elements[1] + this.elements[6] * o.elements[2];
		r.elements[1] = this.elements[1] * o.elements[0] + this.elements[4] * o.elements[1] + this.elements[7] * o.elements[2];
		r.elements[2] = this.elements[2] * o.elements[0] + this.elements[5] * o.elements[1] + this.elements[8] * o.elements[2];
		r.elements[3] = this.elements[0] * o.elements[3] + this.elements[3] * o.elements[4] + this.elements[6] * o.elements[5];
		r.elements[4] = this.elements[1] * o.elements[3] + this.elements[4] * o.elements[4] + this.elements[7] * o.elements[5];
		r.elements[5] = this.elements[2] * o.elements[3] + this.elements[5] * o.elements[4] + this.elements[8] * o.elements[5];
		r.elements[6] = this.elements[0] * o.elements[6] + this.elements[3] * o.elements[7] + this.elements[6] * o.elements[8];
		r.elements[7] = this.elements[1] * o.elements[6] + this.elements[4] * o.elements[7] + this.elements[7] * o.elements[8];
		r.elements[8] = this.elements[2] * o.elements[6] + this.elements[5] * o.elements[7] + this.elements[8] * o.elements[8];
		return r;
	}

	public void clear() {
		for (int i = 0; i < 9; ++i) {
			this.elements[i] = 0.0F;
		}
	}

	public void setIdentity() {
		this.clear();
		this.elements[0] = this.elements[4] = this.elements[8] = 1.0F;
	}

	public Matrix3x3 copy() {
		return new Matrix3x3(this.elements[0], this.elements[1], this.elements[2], this.elements[3], this.elements[4], this.elements[5], this.elements[6], this.elements[7], this.elements[8]);
	}

	/**
	 * The angle is in whole degrees. Each flag writes its own block into a fresh identity, in X,
	 * Y, Z order, with no multiplication between them. For example, Z at 90 degrees gives c 0 and
	 * s 1, so elements 1 and 3 become 1 and -1, and (1,0,0) transforms to (0,1,0).
	 */
	void setRotation(int angleDeg, boolean aroundX, boolean aroundY, boolean aroundZ) {
		float rad = (float) Math.toRadians(angleDeg);
		float s = (float) Math.sin(rad);
		float c = (float) Math.cos(rad);
		this.setIdentity();
		if (aroundX) {
			this.elements[4] = c;
			this.elements[5] = s;
			this.elements[7] = -s;
			this.elements[8] = c;
		}
		if (aroundY) {
			this.elements[0] = c;
			this.elements[2] = -s;
			this.elements[6] = s;
			this.elements[8] = c;
		}
		if (aroundZ) {
			this.elements[0] = c;
			this.elements[1] = s;
			this.elements[3] = -s;
			this.elements[4] = c;
		}
	}
}
