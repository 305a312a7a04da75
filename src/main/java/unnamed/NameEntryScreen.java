/*
 * Lets the player type a name, then checks it against game.scoreStore before moving on. Confirming a
 * non-empty name shows error message 58 if it is banned, 57 if it already exists and 59 if the
 * list already holds five. Otherwise, and for an empty name, it stores the name's index in
 * playerIndex, writes scrollOffset and lineCount and plays sound 7. In error mode the keys either
 * dismiss the error or accept the situation it describes.
 */
package unnamed;

public final class NameEntryScreen extends Screen {

	private Game game;
	private TextInputField textInput;
	private boolean errorShown;
	private int errorCode;

	public NameEntryScreen() {
		this.settings.demoMode = false;
		this.settings.sfxOn = true;
		this.settings.musicOn = true;
		this.settings.frameDelay = 30;
		this.game = (Game) Screen.getCurrentScreen();
		this.textInput = new TextInputField();
		final Shot inputSpace = new Shot();
		// Example: on a 240 by 320 screen the field is 220 wide at x 10 and 20 high at y 150.
		inputSpace.cell.width = Game.screenWidth - 20;
		inputSpace.cell.originX = (Game.screenWidth - inputSpace.cell.width) / 2;
		inputSpace.cell.height = 20;
		inputSpace.cell.originY = (Game.screenHeight - inputSpace.cell.height) / 2;
		inputSpace.column = 8;
		inputSpace.row = 0xffffff;
		inputSpace.width = 0x000000;
		inputSpace.height = 0xffde00;
		this.textInput.bind(inputSpace, this.game);
		this.errorShown = false;
		this.errorCode = -2;
	}

	protected final void handleKey(int key) {
		if (!this.errorShown) {
			// Keys the text field consumes end here; only unconsumed keys reach the screen's own
			// handling.
			if (!this.textInput.handleKey(key)) {
				switch (key) {
				case -7:
				case 65536:
					// With text present, this key goes back into the field as code 65536; with no
					// text it leaves the screen with scrollOffset 9 and lineCount 1.
					if (TextInputField.findLength(this.textInput.text) > 0) {
						this.textInput.handleKey(65536);
					} else {
						this.game.scrollOffset = 9;
						this.game.lineCount = 1;
						this.playSound(7, true);
					}
					break;
				case -6:
				case -5:
					{
						char[] chars;
						this.game.charBuffer = null;
						this.game.charBuffer = new char[this.textInput.getText().length()];
						this.game.charBuffer = this.textInput.getText().toCharArray();
						// playerIndex stays -2 for an empty name, since no check runs then.
						this.game.playerIndex = -2;
						chars = this.game.charBuffer;
						if ("".compareTo(new String(chars)) != 0) {
							if (!this.game.scoreStore.isBanned(Game.CharsToString(chars))) {
								if (!this.game.scoreStore.isRepeated(Game.CharsToString(chars))) {
									if (this.game.scoreStore.getSize() == 5) {
										this.errorShown = true;
										this.errorCode = 59;
									} else {
										this.errorShown = false;
										this.errorCode = -2;
										this.game.playerIndex = this.game.scoreStore.indexOf(Game.CharsToString(chars));
									}
								}
							} else {
								this.errorShown = true;
								this.errorCode = 58;
							}
							// A repeated name skips the inner test above, so this sets its error;
							// a banned name keeps error 58.
							if ((!this.errorShown) && (this.game.scoreStore.isRepeated(Game.CharsToString(chars)))) {
								this.errorShown = true;
								this.errorCode = 57;
							}
						}
						if (!this.errorShown) {
							this.game.scrollOffset = 12;
							this.game.lineCount = 0;
							this.playSound(7, true);
						}
						break;
					}
				}
				return;
			}
		} else {
			switch (key) {
			case -7:
			case 65536:
				this.errorShown = false;
				this.errorCode = -2;
				break;
			case -6:
				switch (this.errorCode) {
				case 57:
					// Accepting an existing name reuses its index unless the list is full, which
					// turns the error into 59.
					if (this.game.scoreStore.getSize() == 5) {
						this.errorShown = true;
						this.errorCode = 59;
						this.game.textRenderer.drawText("" + this.game.messages[this.errorCode], 0, Game.screenHeight / 2, 1, 4, this.game.textRenderer.fontData, this.game.canvas);
					} else {
						this.game.playerIndex = this.game.scoreStore.indexOf(Game.CharsToString(this.game.charBuffer));
						this.game.scrollOffset = 12;
						this.game.lineCount = 0;
						this.playSound(7, true);
					}
					break;
				case 58:
					// For error 58 the banned name is added to the scoreStore and the returned index
					// becomes playerIndex.
					this.game.playerIndex = this.game.scoreStore.add(Game.CharsToString(this.game.charBuffer));
					this.game.scrollOffset = 12;
					this.game.lineCount = 0;
					this.playSound(7, true);
					break;
				case 59:
					this.game.scrollOffset = 10;
					this.game.lineCount = 0;
					this.playSound(7, true);
					break;
				}

			}
		}
	}

	protected final void onVisibilityChanged(boolean loadText) {
		if (!loadText) {
			this.errorShown = false;
			this.errorCode = -2;
		} else {
			this.game.font.release();
		}
	}

	protected final void onFocusChanged(boolean loadText) {
		// SoundPlayer calls this with false on every switch to this screen because sfxOn is set,
		// so each visit starts with an empty field and no error.
		if (!loadText) {
			this.errorShown = false;
			this.errorCode = -2;
			char[] clearChars = {
				0
			};
			this.textInput.setText(clearChars);
		}
	}

	protected final void drawScreen() {
		this.game.canvas.fill(0x000000);
		if (!this.errorShown) {
			final int spacing = TextRenderer.lineHeight(1);
			this.game.textRenderer.drawText(this.game.messages[55], 0, Game.screenHeight / 2 - spacing * 3, 1, 4, this.game.textRenderer.fontData, this.game.canvas);
			this.textInput.paint(this.game.canvas);
			if (TextInputField.findLength(this.textInput.text) <= 0) {
				this.game.drawChoices(-2, 14, this.game.canvas);
			} else {
				this.game.drawChoices(13, 15, this.game.canvas);
			}
		} else {
			this.game.textRenderer.drawText(this.game.messages[this.errorCode], 0, Game.screenHeight / 2, 1, 4, this.game.textRenderer.fontData, this.game.canvas);
			this.game.drawChoices(11, 12, this.game.canvas);
		}
	}
}
