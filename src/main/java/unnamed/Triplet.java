/*
 * Plain holder of a byte tag and two short offsets; both constructors leave every field zero.
 */
package unnamed;

final class Triplet {

	byte tag;

	short offsetX;

	short offsetY;

	private Triplet(byte tag) {
	}

	Triplet() {
		this((byte)0);
	}
}
