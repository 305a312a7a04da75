/*
 * Lets the user pick the interface language from the locale tags in CMidlet.languages. The
 * constructor maps each tag to a code from 0 to 5 and loads string resource 2048 so the language
 * names can be drawn. paint lists those names centred on screen and puts arrow glyphs around the
 * selected row. handleKey moves the selection with wrap-around; on confirm it sets
 * GameScreen.language, reloads the string table for that language and moves to screen 3. The
 * selection is kept in the shared TextScreen's savedSelection, so this screen resets it to 0 on
 * construction, on confirm and on a fresh activation.
 */
package unnamed;

import main.CMidlet;

public final class LanguageScreen extends BaseScreen {

	private TextScreen state;

	private int itemHeight;

	private ListLayout menuList;
	private int count = 0;
	private int languageCodes[];
	/**
	 * Footer label for each language, indexed by the language code (0 en through 5 ptbr), so the
	 * footer reads in the language under the cursor.
	 */
	private String labels[] = { 
    "Select", "Seleziona", "Seleccionar", "Ausw\344hlen", "S\351lectionner", "Selecionar"
  };

	public LanguageScreen() {
		Settings.fullRepaint = true;
		Settings.frameDelay = 30L;
		state = (TextScreen)BaseScreen.context;
    this.itemHeight = Font.getHeight(1);
		languageCodes = new int[CMidlet.languages.size()];
		menuList = new ListLayout();
		count = 0;
		state.savedSelection = 0;
		// Each tag takes one slot in order, so count ends equal to the list size. A tag not listed
		// below keeps the array default of 0, the same code as "en".
		for(int i = 0; i < CMidlet.languages.size(); i++) {
			String localeTag;
			if((localeTag = (String)CMidlet.languages.elementAt(i)).equals("en"))
				languageCodes[count] = 0;
			else if(localeTag.equals("it"))
				languageCodes[count] = 1;
			else if(localeTag.equals("es"))
				languageCodes[count] = 2;
			else if(localeTag.equals("de"))
				languageCodes[count] = 3;
			else if(localeTag.equals("fr"))
				languageCodes[count] = 4;
			else if(localeTag.equals("ptbr"))
				languageCodes[count] = 5;
			count++;
		}

		state.stringCount = Font.countStrings(2048);
		state.strings = new String[state.stringCount];
		Font.loadStrings(2048, state.strings);
	}

	public final void handleKey(int key) {
		switch(key) {
		case 1:
		case 18:
			// Moving up from the first row wraps to the last: with 3 languages, 0 becomes 2.
			if(state.savedSelection == 0) {
				state.savedSelection = count - 1;
				return;
			}
			state.savedSelection--;
			break;

		case 6:
		case 24:
			if(state.savedSelection == count - 1) {
				state.savedSelection = 0;
				return;
			}
			state.savedSelection++;
			return;

		case 8:
		case 21:
		case 27:
			// GameScreen.language is the code plus one, and each value picks its own resource. For
			// example "de" has code 3, so language becomes 4 and resource 2050 is loaded.
			int index = languageCodes[state.savedSelection] + 1;
			GameScreen.language = index;
			switch(index) {
			case 1:
				state.stringCount = Font.countStrings(2048);
				state.strings = new String[state.stringCount];
				Font.loadStrings(2048, state.strings);
				break;

			case 5:
				state.stringCount = Font.countStrings(2049);
				state.strings = new String[state.stringCount];
				Font.loadStrings(2049, state.strings);
				break;

			case 2:
				state.stringCount = Font.countStrings(2051);
				state.strings = new String[state.stringCount];
				Font.loadStrings(2051, state.strings);
				break;

			case 3:
				state.stringCount = Font.countStrings(2053);
				state.strings = new String[state.stringCount];
				Font.loadStrings(2053, state.strings);
				break;

			case 4:
				state.stringCount = Font.countStrings(2050);
				state.strings = new String[state.stringCount];
				Font.loadStrings(2050, state.strings);
				break;

			case 6:
				state.stringCount = Font.countStrings(2052);
				state.strings = new String[state.stringCount];
				Font.loadStrings(2052, state.strings);
				break;
			}
			switchScreen(3);
			state.savedSelection = 0;
			return;

		default:
			break;
		}
	}

	protected final void paint() {
		state.graphics.clear(0);
		menuList.width = TextScreen.screenWidth;
		// Each row takes 1.5 item heights, minus the trailing half gap. With itemHeight 10 and 3
		// rows: 15 * 3 - 5 = 40. The y on the next line centres that block, because the
		// subtraction binds before the shift.
		menuList.height = (itemHeight + (itemHeight >> 1)) * count - (itemHeight >> 1);
		menuList.x = 0;
		menuList.y = TextScreen.screenHeight - menuList.height >> 1;
		int py = menuList.y;
		for(int i = 0; i < count; i++) {
			// Language names are read from entries code + 1 of the currently loaded string table.
			state.textRenderer.drawString(state.strings[languageCodes[i] + 1], 0, py, 1, 4, state.textRenderer.font, state.graphics);
			py += itemHeight + (itemHeight >> 1);
		}

		int selectCursorY = menuList.y + state.savedSelection * (itemHeight + (itemHeight >> 1));
		int textWidth = state.textRenderer.stringWidth(state.strings[languageCodes[state.savedSelection] + 1].toCharArray(), 1);
		// The arrows sit 10 pixels outside each end of the centred label. With a 240-pixel screen
		// and a 60-pixel label, the right arrow starts at 160. The left arrow is also moved left
		// by its own width plus 1, so its right edge ends 10 pixels short of the label.
		int rightArrowX = (TextScreen.screenWidth + textWidth >> 1) + 10;
		int leftArrowX = (TextScreen.screenWidth - textWidth >> 1) - 10 - state.textRenderer.stringWidth("\u00AD".toCharArray(), 1) - 1;
		state.textRenderer.drawString("\u00AD", leftArrowX, selectCursorY, 1, 1, state.textRenderer.font, state.graphics);
		state.textRenderer.drawString("\u00AC", rightArrowX, selectCursorY, 1, 1, state.textRenderer.font, state.graphics);
		GameScreen.getInstance().refreshButtons();
		state.drawFooter(labels[languageCodes[state.savedSelection]], state.graphics);
	}

	protected final void onActivate(boolean resume) {
		if(!resume)
			state.savedSelection = 0;
		// With fewer than two languages there is nothing to choose, so activation goes straight on
		// to screen 3.
		if(count < 2)
			switchScreen(3);
	}
}
