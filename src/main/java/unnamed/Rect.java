package unnamed;

/**
 * Integer rectangle with its origin at the top-left.
 */
public class Rect {
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;

	public void setBounds(int xx, int yy, int ww, int hh) {
		this.x = xx;
		this.y = yy;
		this.width = ww;
		this.height = hh;
	}
}
