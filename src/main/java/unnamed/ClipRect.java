/*
 * Plain rectangle record; defaults to 240 by 320 at the origin, speed 2, enabled.
 */
package unnamed;

public final class ClipRect {

	public int originX;
	public int originY;
	public int width;
	public int height;
	public int speed;
	public boolean enabled;

	public ClipRect() {
		this.originX = 0;
		this.originY = 0;
		this.width = 240;
		this.height = 320;
		this.speed = 2;
		this.enabled = true;
	}
}
