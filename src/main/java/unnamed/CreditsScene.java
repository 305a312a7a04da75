/*
 * Runs the player name entry screen: a centred text field of up to 8 characters over a title
 * image, plus a prompt mode that shows a message string with its own soft keys in place of the
 * field. onKey passes each key to the input first, and only keys it does not consume confirm or
 * leave. Confirming copies the text into context.charBuffer and calls validateInput, which either
 * adds the player at once or raises prompt 57, 58 or 59. In prompt mode, key 27 acts on that
 * prompt and then changes to scene 6 with menuState and selectedRow set first.
 */
package unnamed;

/**
 * Name entry. When prompting is true, a message prompt replaces the input field, and messageIndex
 * selects the string shown. A messageIndex of -2 means no message.
 */
public class CreditsScene extends Scene {
	GameContext context;
	TextInput input;
	boolean prompting;
	int messageIndex;
	/**
	 * Set to this object by the constructor, so it refers to the most recently constructed
	 * instance.
	 */
	public static CreditsScene instance;
	PngDecoder titleImage;
	int titleX;
	int titleY;

	public CreditsScene() {
		this.config.destroyOnLeave = false;
		this.config.notifyTransition = true;
		this.config.timed = true;
		this.config.timeoutMs = 30L;
		this.context = (GameContext) this.getGame();
		this.input = new TextInput();
		TextStyle style = new TextStyle();
		// The field is 20 px narrower than the screen, so x always comes out as 10. On a 240x320
		// screen the area is 220 wide at x 10, and 20 high at y 150.
		style.area.width = GameContext.screenWidth - 20;
		style.area.x = (GameContext.screenWidth - style.area.width) / 2;
		style.area.height = 20;
		style.area.y = (GameContext.screenHeight - style.area.height) / 2;
		style.maxLength = 8;
		style.textColor = 0xffffff;
		style.backColor = 0;
		style.borderColor = 0xffde00;
		this.input.setup(style, this.context);
		this.prompting = false;
		this.messageIndex = -2;
		instance = this;

		this.titleImage = new PngDecoder();
		this.titleImage.load(19456, null);

		// Subtraction binds before the shift, so titleX is (screenWidth - imageWidth) / 2, rounded
		// down. titleY puts the image two font-1 lines below mid-screen.
		this.titleX = GameContext.screenWidth - this.titleImage.getWidth() >> 1;
		this.titleY = (GameContext.screenHeight >> 1) + 2 * this.context.fontRenderer.getLineHeight(1);
	}

	protected void onKey(int keyCode) {
		if (!this.prompting) {
			// A key that handleKey consumes ends here. Only unconsumed keys reach the switch.
			if (!this.input.handleKey(keyCode)) {
				switch (keyCode) {
				case 4:
				case 29:
					// While the field holds text, this key is passed to the input to delete the last
					// letter. On an empty field it leaves the scene instead.
					if (this.input.textLength(this.input.chars) > 0) {
						this.input.handleKey(4);
					} else {
						// menuState and selectedRow are set before changeScene, so they are
						// already in place when the change is made.
						this.context.menuState = 9;
						this.context.selectedRow = 1;
						this.changeScene(6, true);
					}
					break;
				case 27:
				case 8:
					// An empty name is not confirmed.
					if (this.input.textLength(this.input.chars) <= 0) {
						break;
					}
					this.context.charBuffer = null;
					this.context.charBuffer = new char[this.input.getText().length()];
					this.context.charBuffer = this.input.getText().toCharArray();
					// -2 stays only if validateInput does not add the name. When it does add it,
					// addEntry's result replaces this value.
					this.context.selectedPlayer = -2;
					this.validateInput(this.context.charBuffer);
					// validateInput leaves prompting false only when it has just added the name,
					// so this save stores the new entry.
					if (!this.prompting) {
						this.context.menuState = 12;
						this.context.selectedRow = 0;
						this.context.levelData.save();
						this.changeScene(6, true);
					}
					break;
				}
				return;
			}
		} else {
			switch (keyCode) {
			// Dismisses the prompt and shows the field again. The typed text is not cleared.
			case 4:
			case 29:
				this.prompting = false;
				this.messageIndex = -2;
				break;
			// Only key 27 acts on a prompt. Key 8, which confirms in input mode, does nothing
			// here.
			case 27:
				switch (this.messageIndex) {
				case 57:
					// With five players already, prompt 57 leads on to prompt 59. Otherwise the name
					// is added as a new player.
					if (this.context.levelData.getPlayerCount() == 5) {
						this.prompting = true;
						this.messageIndex = 59;
						// Drawn once into the buffer here. update then keeps drawing it through
						// drawPrompt while prompting stays true.
						this.context.fontRenderer.drawText(new StringBuffer().append(this.context.strings[this.messageIndex]).toString(), 0, GameContext.screenHeight / 2, 1, 4, this.context.fontRenderer.fullClip, this.context.buffer);
					} else {
						this.context.selectedPlayer = this.context.levelData.addEntry(GameContext.charsToString(this.context.charBuffer));
						this.context.levelData.save();
						this.context.menuState = 12;
						this.context.selectedRow = 0;
						this.changeScene(6, true);
					}
					break;
				case 58:
					// Selects the player already stored under this name. Nothing is added and
					// nothing is saved.
					this.context.selectedPlayer = this.context.levelData.findPlayer(GameContext.charsToString(this.context.charBuffer));
					this.context.menuState = 12;
					this.context.selectedRow = 0;
					this.changeScene(6, true);
					break;
				case 59:
					// Leaves with menuState 10, and the name is not added.
					this.context.menuState = 10;
					this.context.selectedRow = 0;
					this.changeScene(6, true);
					break;
				}
				break;
			}
		}
	}

	/**
	 * Only a non-hidden leave resets the prompt state. A hidden leave just stops the sound.
	 */
	protected void onLeave(boolean hidden) {
		if (!hidden) {
			this.prompting = false;
			this.messageIndex = -2;
		} else {
			this.context.sound.stop();
		}
	}

	protected void onEnter(boolean hidden) {
		if (!hidden) {
			this.prompting = false;
			this.messageIndex = -2;
			try {
				// A new one-element char array holds a single '\0'. An exception here is only
				// printed, and entering the scene continues.
				char[] empty = new char[1];
				this.input.setText(empty);
			} catch (Exception e) {
				System.out.println(" in resume throw exception ");
			}
		}
	}

	public void pause() {
	}

	protected void update() {
		// Each frame starts from a cleared buffer. It draws the title, then either string 55 with
		// the field and soft keys, or the prompt.
		this.context.buffer.clear(0);
		this.context.buffer.drawRegion(this.titleImage, this.titleX, this.titleY, 0, 0, this.titleImage.getWidth(), this.titleImage.getHeight(), 0, 1);
		if (!this.prompting) {
			int lineH = this.context.fontRenderer.getLineHeight(1);
			this.context.fontRenderer.drawText(this.context.strings[55], 0, GameContext.screenHeight / 2 - 3 * lineH, 1, 4, this.context.fontRenderer.fullClip, this.context.buffer);
			this.input.draw(this.context.buffer, 7960953);
			// The soft keys follow the same empty-or-not test that onKey uses for keys 4/29 and
			// 27/8.
			if (this.input.textLength(this.input.chars) > 0) {
				this.context.drawSoftKeysByIndex(13, 15, false, this.context.buffer);
			} else {
				this.context.drawSoftKeysByIndex(-2, 14, false, this.context.buffer);
			}
		} else {
			this.drawPrompt();
		}
	}

	/**
	 * Checks run in this order: a stored player name gives prompt 58; a new, unranked name with 5
	 * players gives 59; a new, unranked name with room is added at once; a ranked name that is not
	 * a stored player gives 57. An empty string changes nothing.
	 */
	void validateInput(char[] text) {
		if ("".compareTo(new String(text)) != 0) {
			if (!this.context.levelData.hasPlayer(GameContext.charsToString(text))) {
				if (!this.context.levelData.isRanked(GameContext.charsToString(text))) {
					// Exactly 5 counts as full. With 4 players the name is added, and with 5 it
					// gets prompt 59.
					if (this.context.levelData.getPlayerCount() == 5) {
						this.prompting = true;
						this.messageIndex = 59;
					} else {
						this.prompting = false;
						this.messageIndex = -2;
						this.context.selectedPlayer = this.context.levelData.addEntry(GameContext.charsToString(text));
					}
				}
			} else {
				this.prompting = true;
				this.messageIndex = 58;
			}
			// A name on a score table always ends on prompt 57 unless an earlier branch already
			// raised a prompt.
			if (!this.prompting && this.context.levelData.isRanked(GameContext.charsToString(text))) {
				this.prompting = true;
				this.messageIndex = 57;
			}
		}
	}

	void drawPrompt() {
		// Each path that sets prompting to true also sets messageIndex to 57, 58 or 59, so the -2
		// value is never used as an index here.
		this.context.fontRenderer.drawText(this.context.strings[this.messageIndex], 0, GameContext.screenHeight / 2, 0, 4, this.context.fontRenderer.fullClip, this.context.buffer);
		this.context.drawSoftKeysByIndex(11, 12, false, this.context.buffer);
	}
}
