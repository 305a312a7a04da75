package unnamed;

/**
 * The animation sequences of one pin: each mesh is one sequence whose faces are the sprite
 * anchors of its cells.
 */
public class PinModel {
	Mesh[] meshes = null;

	/** Deep copy, so each pin can be placed and transformed on its own. */
	public void copyFrom(PinModel other) {
		meshes = new Mesh[other.meshes.length];
		for (int i = meshes.length - 1; i >= 0; i--) {
			meshes[i] = new Mesh();
			meshes[i].copyFaces(other.meshes[i].faces, 0, other.meshes[i].faces.length);
			meshes[i].setFrames(other.meshes[i].frames, 0);
			meshes[i].setSlot(other.meshes[i].slot, other.meshes[i].offsetB);
		}
	}

	public void setPosition(Vector3 position) {
		for (int i = meshes.length - 1; i >= 0; i--) {
			for (int f = meshes[i].faces.length - 1; f >= 0; f--) {
				for (int v = 2; v >= 0; v--) {
					meshes[i].faces[f].vertices[v].add(position);
				}
			}
		}
	}

	/** Transforms the vertices once; the pins are then only projected. */
	public void bindRenderer(Renderer3D renderer) {
		for (int i = meshes.length - 1; i >= 0; i--) {
			for (int f = meshes[i].faces.length - 1; f >= 0; f--) {
				renderer.transform(meshes[i].faces[f].vertices, 0, meshes[i].faces[f].vertices, 0, 3);
			}
		}
	}
}
