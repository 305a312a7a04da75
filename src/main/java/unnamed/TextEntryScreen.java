/*
 * Screen where the player types a name of up to 8 characters into an OptionMenu field. On confirm
 * the name is checked against the shared score table, which holds at most 5 entries. A new name is
 * added, saved, and the screen moves to screen 6. A name that is already present, matches an
 * existing one, or meets a full table sets busy, and paint then shows the message at errorCode
 * with two soft keys. In that state, back dismisses the message, and confirm resolves it by
 * replacing (58), adding after all (57) or leaving (59). Results go through the shared TextScreen
 * fields nameBuffer, entryIndex, menuCursor and savedSelection.
 */
package unnamed;

public final class TextEntryScreen extends BaseScreen {

	private TextScreen state;

	private OptionMenu menu;

	private boolean busy;

	private int errorCode;

	private Panel panel;

	public TextEntryScreen() {
		Settings.showHud = false;
		Settings.textInput = true;
		Settings.fullRepaint = true;
		Settings.frameDelay = 30L;
		state = (TextScreen) context;
		menu = new OptionMenu();
		MenuStyle style = new MenuStyle();
		style.bounds.width = TextScreen.screenWidth - 20;
		style.bounds.x = (TextScreen.screenWidth - style.bounds.width) / 2;
		style.bounds.height = 20;
		style.bounds.y = (TextScreen.screenHeight - style.bounds.height) / 2;
		style.maxLength = 8;
		style.textColor = 0xffffff;
		style.backgroundColor = 0;
		style.highlightColor = 0xffde00;
		menu.setup(style, state);
		busy = false;
		// -2 marks "no message" and goes with busy being false.
		errorCode = -2;
		panel = new Panel();
		panel.load(19456);
		// The panel is centred horizontally and placed two text lines below the vertical middle.
		GameScreen.gridX = TextScreen.screenWidth - panel.getWidth() >> 1;
		GameScreen.gridY = (TextScreen.screenHeight >> 1) + (Font.getHeight(1) << 1);
	}

	protected final void handleKey(int key) {
		if(!busy) {
			// The menu gets each key first; only keys it does not consume reach this switch.
			if(!menu.handleKey(key))
				switch(key) {
				case 4:
				case 29:
					// If the field holds text, the key is handed back to the menu as code 4. Only
					// an empty field leaves, to screen 6 with menuCursor 9.
					if(OptionMenu.textLength(menu.buffer) > 0)
						menu.handleKey(4);
					else {
						state.menuCursor = 9;
						state.savedSelection = 1;
						switchScreen(6);
					}
					return;

				case 8:
				case 27:
				  {
					 	state.nameBuffer = null;
		 				state.nameBuffer = new char[menu.getText().length()];
		 				state.nameBuffer = menu.getText().toCharArray();
						state.entryIndex = -2;
		  			char name[] = state.nameBuffer;
						// An empty name skips every check and falls through to save and switch
						// with entryIndex still -2.
						if("".compareTo(new String(name)) != 0) {
							// Checks run in order. A contained name gives error 58. Otherwise, a
							// name that does not match an existing one is added unless the table
							// already holds 5, which gives error 59.
							if(!state.scoreTable.contains(TextScreen.charsToString(name))) {
								if(!state.scoreTable.matchesExisting(TextScreen.charsToString(name)))
									if(state.scoreTable.size() == 5) {
										busy = true;
										errorCode = 59;
									} else {
										busy = false;
										errorCode = -2;
										state.entryIndex = state.scoreTable.add(TextScreen.charsToString(name));
									}
							} else {
								busy = true;
								errorCode = 58;
							}
							// This catches names that matchesExisting flagged, which the branch
							// above left alone, and raises error 57 so that confirm can add the
							// name anyway.
							if(!busy && state.scoreTable.matchesExisting(TextScreen.charsToString(name))) {
								busy = true;
								errorCode = 57;
							}
						}
					}
					if(!busy) {
						state.menuCursor = 12;
						state.savedSelection = 0;
						state.scoreTable.save();
						switchScreen(6);
					}
					return;

				default:
					break;
				}
			return;
		}
		// While busy, only back (4 or 29) and confirm (27) do anything; the menu gets no keys.
		switch(key) {
		case 4:
		case 29:
			busy = false;
			errorCode = -2;
			return;

		case 27:
			switch(errorCode) {
			default:
				break;

			case 58:
				// Error 58 is resolved by overwriting the table entry that already has this name.
				state.entryIndex = state.scoreTable.replace(TextScreen.charsToString(state.nameBuffer));
				state.menuCursor = 12;
				state.savedSelection = 0;
				switchScreen(6);
				break;

			case 57:
				// Adding after error 57 can still meet a full table, which turns into error 59
				// instead.
				if(state.scoreTable.size() == 5) {
					busy = true;
					errorCode = 59;
					state.textRenderer.drawString(new StringBuffer().append(state.strings[errorCode]).toString(), 0, TextScreen.screenHeight / 2, 1, 4, state.textRenderer.font, state.graphics);
				} else {
					state.entryIndex = state.scoreTable.add(TextScreen.charsToString(state.nameBuffer));
					state.menuCursor = 12;
					state.savedSelection = 0;
					switchScreen(6);
				}
				break;

			case 59:
				// Error 59 leaves without adding anything, with menuCursor 10.
				state.menuCursor = 10;
				state.savedSelection = 0;
				switchScreen(6);
				break;
			}
			break;
		}
	}

	protected final void reset() {
		busy = false;
		errorCode = -2;
	}

	protected final void onActivate(boolean resume) {
		if(!resume)
			try {
				busy = false;
				errorCode = -2;
				// A fresh activation clears the field by setting it to a one-character array
				// holding only '\0'.
				char s[] = new char[1];
				menu.setText(s);
			}
			catch(Exception e) {
				System.out.println(" in resume throw exception ");
			}
	}

	protected final void paint() {
		state.graphics.clear(0);
		state.graphics.drawRegion(panel, GameScreen.gridX, GameScreen.gridY, 0, 0, panel.getWidth(), panel.getHeight(), 0, 1);
		if(!busy) {
			int lineHeight = Font.getHeight(1);
			state.textRenderer.drawString(state.strings[55], 0, TextScreen.screenHeight / 2 - (lineHeight << 1) - lineHeight, 1, 4, state.textRenderer.font, state.graphics);
			menu.draw(state.graphics);
			// The soft-key pair depends on whether the field holds any text.
			if(OptionMenu.textLength(menu.buffer) > 0) {
				state.drawSoftKeys(13, 15, state.graphics);
				return;
			} else {
				state.drawSoftKeys(-2, 14, state.graphics);
				return;
			}
		}
		// In the busy state only the message for errorCode and its soft keys are drawn.
		state.textRenderer.drawString(state.strings[errorCode], 0, TextScreen.screenHeight / 2, 0, 4, state.textRenderer.font, state.graphics);
		state.drawSoftKeys(11, 12, state.graphics);
	}
}
