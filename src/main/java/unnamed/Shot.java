package unnamed;

final class Shot
{
	Rect cell = new Rect();
	int column;
	int row;
	int width;
	int height;
}
