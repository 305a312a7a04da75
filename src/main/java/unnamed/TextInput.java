package unnamed;

/**
 * One-line text field typed on the phone keypad. Keys '2' to '9' (key codes 18 to 25) type
 * letters by multi-tap: pressing the same key again within tapDelay ms replaces the last letter
 * with the key's next one. Key 4 deletes the last letter. The text is held in chars, ended by
 * the first zero char, and takes at most style.maxLength letters.
 */
public class TextInput {
	static final long tapDelay = 1000L;

	char[] chars;
	TextStyle style;
	GameContext game;
	boolean multiTapActive = false;
	int multiTapIndex = 0;
	int lastKey = -2;
	long lastTime;

	public void setup(TextStyle style, GameContext game) {
		this.style = style;
		this.game = game;
		this.chars = new char[style.maxLength + 1];
	}

	/** Returns true when the field used the key. */
	public boolean handleKey(int key) {
		int length = textLength(chars);
		long now = System.currentTimeMillis();
		if (key == 4) {
			if (length > 0) {
				chars[length - 1] = 0;
			}
			multiTapActive = false;
			return true;
		}
		if (key < 18 || key > 25) {
			return false;
		}
		// the menu's letters per keypad key (the menu is registered before this scene)
		char[] letters = MenuScreen.instance.keypadLetters[key - 18];
		if (multiTapActive && key == lastKey && now - lastTime < tapDelay) {
			multiTapIndex = (multiTapIndex + 1) % letters.length;
			chars[length - 1] = letters[multiTapIndex];
		} else if (length < style.maxLength) {
			multiTapIndex = 0;
			chars[length] = letters[0];
			multiTapActive = true;
		} else {
			return true;
		}
		lastKey = key;
		lastTime = now;
		return true;
	}

	/** Number of chars before the first zero char. */
	public int textLength(char[] text) {
		int n = 0;
		while (n < text.length && text[n] != 0) {
			n++;
		}
		return n;
	}

	public String getText() {
		return new String(chars, 0, textLength(chars));
	}

	public void setText(char[] text) {
		int length = Math.min(textLength(text), style.maxLength);
		for (int i = chars.length - 1; i >= 0; i--) {
			chars[i] = 0;
		}
		System.arraycopy(text, 0, chars, 0, length);
		multiTapActive = false;
	}

	/** Draws the field in its style and a cursor of the given colour after the text. */
	public void draw(PixelBuffer buffer, int colour) {
		Rect area = style.area;
		buffer.fillRect(area.x, area.y, area.width, area.height, style.backColor, true);
		buffer.fillRect(area.x, area.y, area.width, area.height, style.borderColor, false);
		ClipRect clip = new ClipRect();
		clip.x = area.x;
		clip.y = area.y;
		clip.width = area.width;
		clip.height = area.height;
		String text = getText();
		int lineH = game.fontRenderer.getLineHeight(1);
		int top = (area.height - lineH) >> 1;
		game.fontRenderer.drawText(text, 0, top, 1, 4, clip, buffer);
		int textW = text.length() > 0 ? game.fontRenderer.getTextWidth(text.toCharArray(), 1) : 0;
		buffer.fillRect(area.x + ((area.width + textW) >> 1) + 1, area.y + top, 2, lineH, colour, true);
	}
}
