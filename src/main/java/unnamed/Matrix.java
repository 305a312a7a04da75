/*
 * Holds a 3 by 3 fixed-point matrix in column order and applies it to vectors.
 */
package unnamed;

public final class Matrix {

	/**
	 * the elements of matrix = {M1} { 0.., 3, 6 } { 1, 4, 7 } { 2, 5, 8 }
	 */
	public int[] elements = new int[9];

	public Matrix() {
		this.setIdentity();
	}

	/**
	 * set as identity matrix
	 */
	public final void setIdentity() {

		this.elements[0] = FixedPoint.ONE;
		this.elements[1] = 0;
		this.elements[2] = 0;

		this.elements[3] = 0;
		this.elements[4] = FixedPoint.ONE;
		this.elements[5] = 0;

		this.elements[6] = 0;
		this.elements[7] = 0;
		this.elements[8] = FixedPoint.ONE;
	}

	/**
	 * transform input
	 * 
	 * @param input
	 *            input vector
	 * @param output
	 *            output vector result will be put here
	 */
	public final void transform(Vector3 input, Vector3 output) {
		// Each row sum is built from long products, rounded by adding HALF and shifted back;
		// identity with x = 3 * ONE gives (ONE * 3ONE + HALF) >> SHIFT = 3 * ONE. All three
		// results are computed before output is written, so output may be the same object as
		// input.
		final int x = (int) ((((long) this.elements[0] * (long) input.x) + ((long) this.elements[3] * (long) input.y) + ((long) this.elements[6] * (long) input.z) + (FixedPoint.HALF)) >> FixedPoint.SHIFT);
		final int y = (int) ((((long) this.elements[1] * (long) input.x) + ((long) this.elements[4] * (long) input.y) + ((long) this.elements[7] * (long) input.z) + (FixedPoint.HALF)) >> FixedPoint.SHIFT);
		final int z = (int) ((((long) this.elements[2] * (long) input.x) + ((long) this.elements[5] * (long) input.y) + ((long) this.elements[8] * (long) input.z) + (FixedPoint.HALF)) >> FixedPoint.SHIFT);
		output.x = x;
		output.y = y;
		output.z = z;
	}
}
