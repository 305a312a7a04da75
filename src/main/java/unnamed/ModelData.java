package unnamed;

final class ModelData {
	Triangle[] triangles = null;
	short[] indexes = null;
	private boolean loaded = false;
	private boolean ownsIndexes = false;
	short offsetA;
	short offsetB;

	final void clear() {
		if (this.loaded && this.triangles != null) {
			for (int i = this.triangles.length - 1; i >= 0; i--) {
				Triangle tri;
				(tri = this.triangles[i]).vertices[0] = null;
				tri.vertices[1] = null;
				tri.vertices[2] = null;
				tri.vertices = null;
				this.triangles[i] = null;
			}
			this.triangles = null;
			this.loaded = false;
		}
		if (this.ownsIndexes) {
			this.indexes = null;
			this.ownsIndexes = false;
		}
	}

	final boolean load(String path) {
		ResourceReader rr = new ResourceReader();
		boolean success = false;

		if (this.loaded && this.triangles != null) {
			for (int i = this.triangles.length - 1; i >= 0; i--) {
				this.triangles[i] = null;
			}
			this.triangles = null;
			this.loaded = false;
		}
		if (rr.open(path, null)) {
			if (rr.readShort() == 3) {
				this.triangles = new Triangle[rr.readShort()];
				this.loaded = true;

				for (int i = 0; i < this.triangles.length; i++) {
					this.triangles[i] = new Triangle();
					readVector(rr, this.triangles[i].vertices[0]);
					readVector(rr, this.triangles[i].vertices[1]);
					readVector(rr, this.triangles[i].vertices[2]);
				}

				success = true;
			}

			rr.close2();
		}
		return success;
	}

	private static void readVector(ResourceReader reader, Vector3 out) {
		out.x = reader.readInt();
		out.y = reader.readInt();
		out.z = reader.readInt();
	}

	final void copyTriangles(Triangle[] source, int offset, int count) {
		if (this.loaded && this.triangles != null) {
			for (int k = this.triangles.length - 1; k >= 0; k--) {
				this.triangles[k] = null;
			}
			this.triangles = null;
		}

		this.triangles = new Triangle[count];
		this.loaded = true;

		for (int k = count - 1; k >= 0; k--) {
			this.triangles[k] = new Triangle();
			this.triangles[k].vertices[0].set(source[offset + k].vertices[0]);
			this.triangles[k].vertices[1].set(source[offset + k].vertices[1]);
			this.triangles[k].vertices[2].set(source[offset + k].vertices[2]);
		}
	}

	final void copyIndexes(short[] source, int offset) {
		if (this.ownsIndexes) {
			this.indexes = null;
		}
		this.ownsIndexes = true;
		this.indexes = new short[this.triangles.length];
		System.arraycopy(source, offset, this.indexes, 0, this.indexes.length);
	}

	final void setIndexes(short[] indexArray) {
		if (this.ownsIndexes) {
			this.indexes = null;
			this.ownsIndexes = false;
		}
		this.indexes = indexArray;
	}

	final void setOffsets(short start, short end) {
		this.offsetA = start;
		this.offsetB = end;
	}
}
