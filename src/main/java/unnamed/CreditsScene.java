package unnamed;

/**
 * Name entry. When editing is true, a message prompt replaces the input field, and messageIndex
 * selects the string shown. A messageIndex of -2 means no message.
 */
public class CreditsScene extends Scene {
	GameContext canvas;
	TextInput input;
	boolean editing;
	int messageIndex;
	public static CreditsScene instance;
	PngDecoder titleImage;
	int titleX;
	int titleY;

	public CreditsScene() {
		this.config.destroyOnLeave = false;
		this.config.notifyTransition = true;
		this.config.timed = true;
		this.config.timeoutMs = 30L;
		this.canvas = (GameContext) this.getGame();
		this.input = new TextInput();
		TextStyle style = new TextStyle();
		style.area.width = GameContext.screenWidth - 20;
		style.area.x = (GameContext.screenWidth - style.area.width) / 2;
		style.area.height = 20;
		style.area.y = (GameContext.screenHeight - style.area.height) / 2;
		style.fontSize = 8;
		style.textColor = 0xffffff;
		style.backColor = 0;
		style.borderColor = 0xffde00;
		this.input.setup(style, this.canvas);
		this.editing = false;
		this.messageIndex = -2;
		instance = this;

		this.titleImage = new PngDecoder();
		this.titleImage.load(19456, null);

		this.titleX = GameContext.screenWidth - this.titleImage.getWidth() >> 1;
		// Places the title image two lines below the vertical centre.
		this.titleY = (GameContext.screenHeight >> 1) + 2 * this.canvas.fontRenderer.getLineHeight(1);
	}

	protected void onKey(int keyCode) {
		if (!this.editing) {
			if (!this.input.handleKey(keyCode)) {
				switch (keyCode) {
				case 4:
				case 29:
					// While the field holds text, this key is passed to the input to delete the last
					// letter. On an empty field it leaves the scene instead.
					if (this.input.getItemCount(this.input.selection) > 0) {
						this.input.handleKey(4);
					} else {
						this.canvas.scrollOffset = 9;
						this.canvas.pageCounter = 1;
						this.changeScene(6, true);
					}
					break;
				case 27:
				case 8:
					// An empty name is not confirmed.
					if (this.input.getItemCount(this.input.selection) <= 0) {
						break;
					}
					this.canvas.charBuffer = null;
					this.canvas.charBuffer = new char[this.input.getText().length()];
					this.canvas.charBuffer = this.input.getText().toCharArray();
					this.canvas.selectedPage = -2;
					// validateInput may switch to the prompt. The scene changes only if no prompt
					// was raised.
					this.validateInput(this.canvas.charBuffer);
					if (!this.editing) {
						this.canvas.scrollOffset = 12;
						this.canvas.pageCounter = 0;
						this.canvas.levelData.save();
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
					// With five players already, prompt 57 leads on to prompt 59. Otherwise the name
					// is added as a new player.
					if (this.canvas.levelData.getItemCount() == 5) {
						this.editing = true;
						this.messageIndex = 59;
						this.canvas.fontRenderer.drawText(new StringBuffer().append(this.canvas.strings[this.messageIndex]).toString(), 0, GameContext.screenHeight / 2, 1, 4, this.canvas.fontRenderer.fullClip, this.canvas.buffer);
					} else {
						this.canvas.selectedPage = this.canvas.levelData.addEntry(GameContext.charsToString(this.canvas.charBuffer));
						this.canvas.levelData.save();
						this.canvas.scrollOffset = 12;
						this.canvas.pageCounter = 0;
						this.changeScene(6, true);
					}
					break;
				case 58:
					this.canvas.selectedPage = this.canvas.levelData.findPlayer(GameContext.charsToString(this.canvas.charBuffer));
					this.canvas.scrollOffset = 12;
					this.canvas.pageCounter = 0;
					this.changeScene(6, true);
					break;
				case 59:
					this.canvas.scrollOffset = 10;
					this.canvas.pageCounter = 0;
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
			this.canvas.sound.stop();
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

	public void pause() {
	}

	protected void update() {
		this.canvas.buffer.clear(0);
		this.canvas.buffer.drawRegion(this.titleImage, this.titleX, this.titleY, 0, 0, this.titleImage.getWidth(), this.titleImage.getHeight(), 0, 1);
		if (!this.editing) {
			int lineH = this.canvas.fontRenderer.getLineHeight(1);
			this.canvas.fontRenderer.drawText(this.canvas.strings[55], 0, GameContext.screenHeight / 2 - 3 * lineH, 1, 4, this.canvas.fontRenderer.fullClip, this.canvas.buffer);
			this.input.draw(this.canvas.buffer, 7960953);
			if (this.input.getItemCount(this.input.selection) > 0) {
				this.canvas.drawSoftKeysByIndex(13, 15, false, this.canvas.buffer);
			} else {
				this.canvas.drawSoftKeysByIndex(-2, 14, false, this.canvas.buffer);
			}
		} else {
			this.drawPrompt();
		}
	}

	void validateInput(char[] text) {
		// Empty input leaves the state unchanged.
		if ("".compareTo(new String(text)) != 0) {
			if (!this.canvas.levelData.hasPlayer(GameContext.charsToString(text))) {
				if (!this.canvas.levelData.isRanked(GameContext.charsToString(text))) {
					if (this.canvas.levelData.getItemCount() == 5) {
						this.editing = true;
						this.messageIndex = 59;
					} else {
						this.editing = false;
						this.messageIndex = -2;
						this.canvas.selectedPage = this.canvas.levelData.addEntry(GameContext.charsToString(text));
					}
				}
			} else {
				this.editing = true;
				this.messageIndex = 58;
			}
			// A name on a score table always ends on prompt 57 unless an earlier branch already
			// raised a prompt.
			if (!this.editing && this.canvas.levelData.isRanked(GameContext.charsToString(text))) {
				this.editing = true;
				this.messageIndex = 57;
			}
		}
	}

	void drawPrompt() {
		this.canvas.fontRenderer.drawText(this.canvas.strings[this.messageIndex], 0, GameContext.screenHeight / 2, 0, 4, this.canvas.fontRenderer.fullClip, this.canvas.buffer);
		this.canvas.drawSoftKeysByIndex(11, 12, false, this.canvas.buffer);
	}
}
