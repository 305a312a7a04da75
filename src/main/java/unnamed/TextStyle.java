package unnamed;

/**
 * Look of a TextInput: the field's area, the most characters it takes (maxLength) and its colours.
 */
final class TextStyle
{
	Rect area = new Rect();
	int maxLength;
	int textColor;
	int backColor;
	int borderColor;
}
