package unnamed;

/**
 * Software renderer of the lane: transforms points through the camera, projects them to the
 * screen and fills flat triangles into a PixelBuffer.
 */
public class Renderer3D {
	private Camera camera;
	private int centerX;
	private int centerY;
	private Vector3[] temp = new Vector3[8];

	public Renderer3D(int width, int height) {
		camera = new Camera(width);
		centerX = width >> 1;
		centerY = height >> 1;
		for (int i = temp.length - 1; i >= 0; i--) {
			temp[i] = new Vector3();
		}
	}

	public Camera getCamera() {
		return camera;
	}

	/** Applies the camera's linear part; src and dst may be the same array. */
	public void transform(Vector3[] src, int srcOffset, Vector3[] dst, int dstOffset, int count) {
		for (int i = 0; i < count; i++) {
			dst[dstOffset + i].set(camera.matrix.transform(src[srcOffset + i]));
		}
	}

	/**
	 * Projects transformed points to screen points. Point.z holds the depth in front of the
	 * camera; points behind it are projected as if just in front, so strips running under the
	 * camera still cover the bottom of the screen.
	 */
	public void project(Vector3[] src, int srcOffset, Point[] dst, int dstOffset, int count) {
		Vector3 eye = camera.getViewPosition();
		for (int i = 0; i < count; i++) {
			Vector3 v = src[srcOffset + i];
			float depth = v.z - eye.z;
			float z = depth < 1.0F ? 1.0F : depth;
			Point p = dst[dstOffset + i];
			p.x = centerX + (int)((v.x - eye.x) / z);
			p.y = centerY - (int)((v.y - eye.y) / z);
			p.z = (int)depth;
		}
	}

	public void transformAndProject(Vector3[] src, int srcOffset, Point[] dst, int dstOffset, int count) {
		for (int start = 0; start < count; start += temp.length) {
			int n = Math.min(temp.length, count - start);
			transform(src, srcOffset + start, temp, 0, n);
			project(temp, 0, dst, dstOffset + start, n);
		}
	}

	public void fillTriangle(PixelBuffer g, Point a, Point b, Point c, int rgb) {
		Point t;
		if (b.y < a.y) { t = a; a = b; b = t; }
		if (c.y < a.y) { t = a; a = c; c = t; }
		if (c.y < b.y) { t = b; b = c; c = t; }
		if (c.y == a.y) {
			return;
		}
		int top = Math.max(a.y, 0);
		int bottom = Math.min(c.y, GameContext.screenHeight - 1);
		for (int y = top; y <= bottom; y++) {
			int xLong = a.x + (int)((long)(c.x - a.x) * (y - a.y) / (c.y - a.y));
			int xShort;
			if (y < b.y) {
				xShort = a.x + (int)((long)(b.x - a.x) * (y - a.y) / (b.y - a.y));
			} else if (c.y != b.y) {
				xShort = b.x + (int)((long)(c.x - b.x) * (y - b.y) / (c.y - b.y));
			} else {
				xShort = b.x;
			}
			int x1 = Math.max(Math.min(xLong, xShort), 0);
			int x2 = Math.min(Math.max(xLong, xShort), GameContext.screenWidth - 1);
			if (x1 <= x2) {
				g.drawHLine(x1, x2, y, rgb);
			}
		}
	}
}
