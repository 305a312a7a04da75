package unnamed;

/**
 * Name entry. When editing is true, a message prompt replaces the input field, and messageIndex
 * selects the string shown. A messageIndex of -2 means no message.
 */
public class CreditsScene extends Scene {
	GameCanvas2 canvas;
	TextInput input;
	boolean editing;
	int messageIndex;
	public static CreditsScene instance;
	GameImage titleImage;

	public CreditsScene() {
		this.config.destroyOnLeave = false;
		this.config.notifyTransition = true;
		this.config.timed = true;
		this.config.timeoutMs = 30L;
		this.canvas = (GameCanvas2) this.getGame();
		this.input = new TextInput();
		TextStyle style = new TextStyle();
		style.area.width = GameCanvas2.screenWidth - 20;
		style.area.x = (GameCanvas2.screenWidth - style.area.width) / 2;
		style.area.height = 20;
		style.area.y = (GameCanvas2.screenHeight - style.area.height) / 2;
		style.fontSize = 8;
		style.textColor = 0xffffff;
		style.backColor = 0;
		style.borderColor = 0xffde00;
		this.input.setup(style, this.canvas);
		this.editing = false;
		this.messageIndex = -2;
		instance = this;

		this.titleImage = new GameImage();
		this.titleImage.load(19456, null);

		GameCanvas.gridX = GameCanvas2.screenWidth - this.titleImage.getWidth() >> 1;
		// Places the title image two lines below the vertical centre.
		GameCanvas.gridY = (GameCanvas2.screenHeight >> 1) + 2 * this.canvas.glyphs.getLineHeight(1);
	}

	protected void onKey(int keyCode) {
		if (!this.editing) {
			if (!this.input.handleKey(keyCode)) {
				switch (keyCode) {
				case 4:
				case 29:
					// While the field holds text, this key is passed to the input, presumably to
					// delete a character. On an empty field it leaves the scene instead.
					if (this.input.getItemCount(this.input.selection) > 0) {
						this.input.handleKey(4);
					} else {
						this.canvas.transitioning = false;
						this.canvas.nextScene = 9;
						this.canvas.selectedIndex = 1;
						this.changeScene(6, true);
					}
					break;
				case 27:
				case 8:
					this.canvas.inputChars = null;
					this.canvas.inputChars = new char[this.input.getText().length()];
					this.canvas.inputChars = this.input.getText().toCharArray();
					this.canvas.resultCode = -2;
					// validateInput may switch to the prompt. The scene changes only if no prompt
					// was raised.
					this.validateInput(this.canvas.inputChars);
					if (!this.editing) {
						this.canvas.transitioning = false;
						this.canvas.nextScene = 12;
						this.canvas.selectedIndex = 0;
						this.canvas.nameChecker.setActive(true);
						this.changeScene(6, true);
					}
					break;
				}
				return;
			}
		} else {
			switch (keyCode) {
			case 4:
			case 29:
				this.editing = false;
				this.messageIndex = -2;
				break;
			case 27:
				switch (this.messageIndex) {
				case 57:
					// A max length of 5 sends prompt 57 on to prompt 59. Other lengths finish with
					// an error code.
					if (this.canvas.nameChecker.getMaxLength() == 5) {
						this.editing = true;
						this.messageIndex = 59;
						this.canvas.glyphs.drawText(new StringBuffer().append(this.canvas.strings[this.messageIndex]).toString(), 0, GameCanvas2.screenHeight / 2, 1, 4, this.canvas.glyphs.font, this.canvas.renderer);
					} else {
						this.canvas.resultCode = this.canvas.nameChecker.errorCodeFor(GameCanvas2.toKey(this.canvas.inputChars));
						this.canvas.nextScene = 12;
						this.canvas.selectedIndex = 0;
						this.changeScene(6, true);
					}
					break;
				case 58:
					this.canvas.resultCode = this.canvas.nameChecker.messageCodeFor(GameCanvas2.toKey(this.canvas.inputChars));
					this.canvas.nextScene = 12;
					this.canvas.selectedIndex = 0;
					this.changeScene(6, true);
					break;
				case 59:
					this.canvas.nextScene = 10;
					this.canvas.selectedIndex = 0;
					this.changeScene(6, true);
					break;
				}
				break;
			}
		}
	}

	protected void onLeave(boolean hidden) {
		if (!hidden) {
			this.editing = false;
			this.messageIndex = -2;
		} else {
			this.canvas.sound.stopAll();
		}
	}

	protected void onEnter(boolean hidden) {
		if (!hidden) {
			this.editing = false;
			this.messageIndex = -2;
			try {
				// Resets the field to a single zero char rather than an empty array.
				char[] empty = new char[1];
				this.input.setText(empty);
			} catch (Exception e) {
				System.out.println(" in resume throw exception ");
			}
		}
	}

	public void onReset() {
	}

	protected void update() {
		this.canvas.renderer.clear(0);
		this.canvas.renderer.drawImage(this.titleImage, GameCanvas.gridX, GameCanvas.gridY, 0, 0, this.titleImage.getWidth(), this.titleImage.getHeight(), 0, 1);
		if (!this.editing) {
			int lineH = this.canvas.glyphs.getLineHeight(1);
			this.canvas.glyphs.drawText(this.canvas.strings[55], 0, GameCanvas2.screenHeight / 2 - 3 * lineH, 1, 4, this.canvas.glyphs.font, this.canvas.renderer);
			this.input.draw(this.canvas.renderer, 7960953);
			if (this.input.getItemCount(this.input.selection) > 0) {
				this.canvas.showScreen(13, 15, false, this.canvas.renderer);
			} else {
				this.canvas.showScreen(-2, 14, false, this.canvas.renderer);
			}
		} else {
			this.drawPrompt();
		}
	}

	void validateInput(char[] text) {
		// Empty input leaves the state unchanged.
		if (Platform.compare(text, "") != 0) {
			if (!this.canvas.nameChecker.isKnown(GameCanvas2.toKey(text))) {
				if (!this.canvas.nameChecker.isReserved(GameCanvas2.toKey(text))) {
					if (this.canvas.nameChecker.getMaxLength() == 5) {
						this.editing = true;
						this.messageIndex = 59;
					} else {
						this.editing = false;
						this.messageIndex = -2;
						this.canvas.resultCode = this.canvas.nameChecker.errorCodeFor(GameCanvas2.toKey(text));
					}
				}
			} else {
				this.editing = true;
				this.messageIndex = 58;
			}
			// A reserved name always ends on prompt 57 unless an earlier branch already raised a
			// prompt.
			if (!this.editing && this.canvas.nameChecker.isReserved(GameCanvas2.toKey(text))) {
				this.editing = true;
				this.messageIndex = 57;
			}
		}
	}

	void drawPrompt() {
		this.canvas.glyphs.drawText(this.canvas.strings[this.messageIndex], 0, GameCanvas2.screenHeight / 2, 0, 4, this.canvas.glyphs.font, this.canvas.renderer);
		this.canvas.showScreen(11, 12, false, this.canvas.renderer);
	}
}
