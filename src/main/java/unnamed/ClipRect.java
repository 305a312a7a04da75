/*
 * Plain rectangle record; defaults to 240 by 320 at the origin, scroll mode 2, arrows shown.
 * scrollMode: 0 scrolls text one line at a time, 1 by page, 2 turns scrolling off.
 */
package unnamed;

public final class ClipRect {

	public int x;
	public int y;
	public int width;
	public int height;
	public int scrollMode;
	public boolean showArrows;

	public ClipRect() {
		this.x = 0;
		this.y = 0;
		this.width = 240;
		this.height = 320;
		this.scrollMode = 2;
		this.showArrows = true;
	}
}
