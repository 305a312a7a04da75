/*
 * Runs the language picker. The constructor maps each locale code in CMidlet.locales to a language
 * index from 0 to 5 and loads string table 2048. update draws one row per locale, centred
 * vertically, with arrows around the selected row. Confirming calls setLanguage(langIndex + 1),
 * which loads that language's table, and then requests scene 3. onEnter skips straight to scene 3
 * when there are fewer than two locales.
 */
package unnamed;

import main.CMidlet;

public class MultiScene extends Scene {
	GameContext context;
	int lineHeight;
	Rect highlight;
	int count = 0;
	int[] langIndex;
	/**
	 * Indexed by language index, in the order en, it, es, de, fr, ptbr. This matches the codes
	 * mapped in the constructor.
	 */
	String[] selectLabels = new String[] { "Select", "Seleziona", "Seleccionar", "Ausw\u00e4hlen", "S\u00e9lectionner", "Selecionar" };

	public MultiScene() {
		this.config.timed = true;
		this.config.timeoutMs = 30L;
		this.context = (GameContext) this.getGame();
		this.lineHeight = this.context.fontRenderer.getLineHeight(1);
		CMidlet.getInstance();
		this.langIndex = new int[CMidlet.locales.size()];
		this.highlight = new Rect();
		this.count = 0;
		this.context.selectedRow = 0;
		int i = 0;
		// count grows for every locale, so it ends equal to locales.size(). An unrecognised code
		// keeps langIndex's default 0, the same index as "en".
		while (true) {
			CMidlet.getInstance();
			if (i >= CMidlet.locales.size()) {
				break;
			}
			CMidlet.getInstance();
			String code = (String) CMidlet.locales.elementAt(i);
			if (code.equals("en")) {
				this.langIndex[this.count] = 0;
			} else if (code.equals("it")) {
				this.langIndex[this.count] = 1;
			} else if (code.equals("es")) {
				this.langIndex[this.count] = 2;
			} else if (code.equals("de")) {
				this.langIndex[this.count] = 3;
			} else if (code.equals("fr")) {
				this.langIndex[this.count] = 4;
			} else if (code.equals("ptbr")) {
				this.langIndex[this.count] = 5;
			}
			++this.count;
			++i;
		}
		// Loads table 2048 so strings exist before any choice is made. setLanguage(1) loads this
		// same table.
		this.context.stringCount = this.context.fontRenderer.getStringCount(2048);
		this.context.strings = new String[this.context.stringCount];
		this.context.fontRenderer.loadStrings(2048, this.context.strings);
	}

	/**
	 * index is langIndex + 1, in the range 1 to 6: 1 loads 2048, 2 loads 2051, 3 loads 2053, 4
	 * loads 2050, 5 loads 2049 and 6 loads 2052. For example, "de" has langIndex 3, becomes 4 and
	 * loads 2050. Any other index still sets MainScreen.language but leaves the strings as they
	 * were.
	 */
	public void setLanguage(int index) {
		MainScreen.getInstance();
		MainScreen.language = index;
		switch (index) {
		case 1:
			this.context.stringCount = this.context.fontRenderer.getStringCount(2048);
			this.context.strings = new String[this.context.stringCount];
			this.context.fontRenderer.loadStrings(2048, this.context.strings);
			break;
		case 6:
			this.context.stringCount = this.context.fontRenderer.getStringCount(2052);
			this.context.strings = new String[this.context.stringCount];
			this.context.fontRenderer.loadStrings(2052, this.context.strings);
			break;
		case 5:
			this.context.stringCount = this.context.fontRenderer.getStringCount(2049);
			this.context.strings = new String[this.context.stringCount];
			this.context.fontRenderer.loadStrings(2049, this.context.strings);
			break;
		case 3:
			this.context.stringCount = this.context.fontRenderer.getStringCount(2053);
			this.context.strings = new String[this.context.stringCount];
			this.context.fontRenderer.loadStrings(2053, this.context.strings);
			break;
		case 2:
			this.context.stringCount = this.context.fontRenderer.getStringCount(2051);
			this.context.strings = new String[this.context.stringCount];
			this.context.fontRenderer.loadStrings(2051, this.context.strings);
			break;
		case 4:
			this.context.stringCount = this.context.fontRenderer.getStringCount(2050);
			this.context.strings = new String[this.context.stringCount];
			this.context.fontRenderer.loadStrings(2050, this.context.strings);
			break;
		}
	}

	public void onKey(int keyCode) {
		switch (keyCode) {
		case 18:
		case 1:
			// Moving up wraps around: with count 3, row 0 goes to row 2.
			if (this.context.selectedRow == 0) {
				this.context.selectedRow = this.count - 1;
			} else {
				--this.context.selectedRow;
			}
			break;
		case 24:
		case 6:
			// Moving down wraps the same way: row count - 1 goes back to 0.
			if (this.context.selectedRow == this.count - 1) {
				this.context.selectedRow = 0;
			} else {
				++this.context.selectedRow;
			}
			break;
		case 27:
		case 8:
		case 21:
			this.setLanguage(this.langIndex[this.context.selectedRow] + 1);
			this.changeScene(3, true);
			// Resets the row shared through context, so the next scene starts at row 0.
			this.context.selectedRow = 0;
			break;
		}
	}

	protected void update() {
		this.context.buffer.clear(0);
		this.highlight.width = GameContext.screenWidth;
		// Rows are 1.5 line heights apart, and the block height drops the trailing half line. With
		// lineHeight 12 and count 3, the step is 18 and the height is 54 - 6 = 48. On a 320 px
		// screen, y is then (320 - 48) >> 1 = 136.
		this.highlight.height = (this.lineHeight + (this.lineHeight >> 1)) * this.count - (this.lineHeight >> 1);
		this.highlight.x = 0;
		this.highlight.y = GameContext.screenHeight - this.highlight.height >> 1;
		int drawY = this.highlight.y;
		for (int i = 0; i < this.count; ++i) {
			// Each row draws string langIndex + 1 from the table that is currently loaded.
			this.context.fontRenderer.drawText(this.context.strings[this.langIndex[i] + 1], 0, drawY, 1, 4, this.context.fontRenderer.fullClip, this.context.buffer);
			drawY += this.lineHeight + (this.lineHeight >> 1);
		}
		int arrowY = this.highlight.y + this.context.selectedRow * (this.lineHeight + (this.lineHeight >> 1));
		int arrowXMargin = 10;
		int w = this.context.fontRenderer.getTextWidth(this.context.strings[this.langIndex[this.context.selectedRow] + 1].toCharArray(), 1);
		// (screenWidth - w) >> 1 is the left edge of the centred name. The left arrow ends
		// arrowXMargin + 1 px before that edge, and the right arrow starts arrowXMargin px after
		// the name's right end.
		int leftArrowX = (GameContext.screenWidth - w >> 1) - arrowXMargin - this.context.fontRenderer.getTextWidth("\u00ad".toCharArray(), 1) - 1;
		this.context.fontRenderer.drawText("\u00ad", leftArrowX, arrowY, 1, 1, this.context.fontRenderer.fullClip, this.context.buffer);
		int rightArrowX = (GameContext.screenWidth + w >> 1) + arrowXMargin;
		this.context.fontRenderer.drawText("\u00ac", rightArrowX, arrowY, 1, 1, this.context.fontRenderer.fullClip, this.context.buffer);
				// The soft key label comes from selectLabels in the highlighted row's language,
				// not from the loaded table.
				this.context.drawSoftKeys(this.selectLabels[this.langIndex[this.context.selectedRow]], null, false, this.context.buffer);
	}

	protected void onEnter(boolean hidden) {
		if (!hidden) {
			this.context.selectedRow = 0;
		}
		// With 0 or 1 locales the picker is skipped. setLanguage is not called, so table 2048
		// stays loaded and MainScreen.language is unchanged.
		if (this.count < 2) {
			this.changeScene(3, true);
		}
	}
}
