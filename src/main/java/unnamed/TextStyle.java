package unnamed;

/**
 * Look of a TextInput: the field's area, the most characters it takes (fontSize) and its colours.
 */
final class TextStyle
{
	Rect area = new Rect();
	int fontSize;
	int textColor;
	int backColor;
	int borderColor;
}
