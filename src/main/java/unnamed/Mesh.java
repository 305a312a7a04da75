/*
 * Holds triangle faces, each with three vectors, plus a frames array that is either a copy owned
 * by the mesh or a caller's array. Faces come from a resource through load() or from another face
 * array through copyFaces(). setFrames() sizes its copy from the face count, so faces must exist
 * before it is called.
 */
package unnamed;

final class Mesh {
	Triangle[] faces = null;
	short[] frames = null;
	private boolean loaded = false;
	private boolean ownsFrames = false;
	short slot;
	short offsetB;

	final void clear() {
		// frames is nulled only when owned, so a shared array stays attached.
		if (this.loaded && this.faces != null) {
			for (int i = this.faces.length - 1; i >= 0; i--) {
				Triangle tri;
				(tri = this.faces[i]).vertices[0] = null;
				tri.vertices[1] = null;
				tri.vertices[2] = null;
				tri.vertices = null;
				this.faces[i] = null;
			}
			this.faces = null;
			this.loaded = false;
		}
		if (this.ownsFrames) {
			this.frames = null;
			this.ownsFrames = false;
		}
	}

	final boolean load(int id) {
		DataReader reader = new DataReader();
		boolean success = false;

		if (this.loaded && this.faces != null) {
			for (int i = this.faces.length - 1; i >= 0; i--) {
				this.faces[i] = null;
			}
			this.faces = null;
			this.loaded = false;
		}
		if (reader.open(id)) {
			// The first short must be 3, or no faces are built and false is returned; next come a
			// short face count and nine ints per face.
			if (reader.readShort() == 3) {
				this.faces = new Triangle[reader.readShort()];
				this.loaded = true;

				for (int i = 0; i < this.faces.length; i++) {
					this.faces[i] = new Triangle();
					readVector(reader, this.faces[i].vertices[0]);
					readVector(reader, this.faces[i].vertices[1]);
					readVector(reader, this.faces[i].vertices[2]);
				}

				success = true;
			}

			reader.close();
		}
		return success;
	}

	private static void readVector(DataReader reader, Vector3 out) {
		out.x = reader.readInt();
		out.y = reader.readInt();
		out.z = reader.readInt();
	}

	final void copyFaces(Triangle[] source, int offset, int count) {
		if (this.loaded && this.faces != null) {
			for (int k = this.faces.length - 1; k >= 0; k--) {
				this.faces[k] = null;
			}
			this.faces = null;
		}

		this.faces = new Triangle[count];
		this.loaded = true;

		// Copies vertex values from source[offset] through source[offset + count - 1].
		for (int k = count - 1; k >= 0; k--) {
			this.faces[k] = new Triangle();
			this.faces[k].vertices[0].set(source[offset + k].vertices[0]);
			this.faces[k].vertices[1].set(source[offset + k].vertices[1]);
			this.faces[k].vertices[2].set(source[offset + k].vertices[2]);
		}
	}

	final void setFrames(short[] source, int offset) {
		if (this.ownsFrames) {
			this.frames = null;
		}
		this.ownsFrames = true;
		this.frames = new short[this.faces.length];
		System.arraycopy(source, offset, this.frames, 0, this.frames.length);
	}

	/**
	 * Keeps the caller's array and marks it not owned, so clear() leaves it in place.
	 */
	final void shareFrames(short[] indexArray) {
		if (this.ownsFrames) {
			this.frames = null;
			this.ownsFrames = false;
		}
		this.frames = indexArray;
	}

	final void setSlot(short start, short end) {
		this.slot = start;
		this.offsetB = end;
	}
}
