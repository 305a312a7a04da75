package unnamed;

/**
 * The view of the lane: a tilt about the x axis and a perspective scale, applied to points
 * relative to the camera position. matrix holds only the linear part; the renderer subtracts the
 * transformed position (getViewPosition) and divides by depth.
 */
public class Camera {
	Matrix3x3 matrix = new Matrix3x3();
	private Matrix3x3 tilt = new Matrix3x3();
	private float focal = 1.0F;
	private int halfWidth;
	private Vector3 position = new Vector3();
	private Vector3 viewPosition = new Vector3();

	public Camera(int width) {
		halfWidth = width >> 1;
	}

	/** fov is the vertical field of view in degrees; near and far are not used. */
	public void setPerspective(float fov, float aspect, float near, float far) {
		focal = (float)(halfWidth / (aspect * Math.tan(Math.toRadians(fov * 0.5F))));
		update();
	}

	/** A negative angle tilts the view down. */
	public void setTilt(int angle) {
		tilt.setRotation(angle, true, false, false);
		update();
	}

	private void update() {
		Matrix3x3 scale = new Matrix3x3(focal, 0.0F, 0.0F, 0.0F, focal, 0.0F, 0.0F, 0.0F, 1.0F);
		matrix = scale.multiply(tilt);
		viewPosition = matrix.transform(position);
	}

	public void setPosition(float x, float y, float z) {
		position.set(x, y, z);
		viewPosition = matrix.transform(position);
	}

	public Vector3 getPosition() {
		return position;
	}

	/** The camera position through the matrix. */
	Vector3 getViewPosition() {
		return viewPosition;
	}
}
