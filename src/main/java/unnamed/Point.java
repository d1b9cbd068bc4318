package unnamed;

/**
 * A position with a size. Sprites keep the Point they are given, so it is shared, not copied.
 */
public class Point {
	public int x;
	public int y;
	public int width;
	public int height;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point(int x, int y, int width, int height) {
		this(x, y);
		this.width = width;
		this.height = height;
	}
}
