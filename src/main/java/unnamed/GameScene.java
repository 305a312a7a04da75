/*
 * Runs the title screen. On each enter it loads a logo chosen by language, plus a background and a
 * footer; each frame it draws them and blinks string 54 above the footer. Keys 21 and 8 request
 * scene 6. On leave it destroys all three images and also releases SplashScene's intro image, if
 * that is still held.
 */
package unnamed;

public class GameScene extends Scene {
	GameContext context;
	public PngDecoder titleLogo;
	public PngDecoder background;
	public PngDecoder footer;
	float elapsed;
	public static GameScene instance;

	public GameScene() {
		this.config.destroyOnLeave = true;
		this.config.timed = true;
		this.config.timeoutMs = 30L;
		this.elapsed = 0.0F;
		this.context = (GameContext) getGame();
		instance = this;
	}

	protected void onKey(int keyCode) {
		switch (keyCode) {
		case 21:
		case 8:
			changeScene(6, true);
			break;
		}
	}

	protected void update() {
		this.context.frameTimer.update();
		int bgX = 0;
		// Subtraction binds before the shift, so this is (screenHeight - backgroundHeight) / 2,
		// which centres the background vertically.
		int bgY = GameContext.screenHeight - this.background.getHeight() >> 1;
		this.context.buffer.drawRegion(this.background, bgX, bgY, 0, 0, this.background.getWidth(), this.background.getHeight(), 0, 0);
		// On screens taller than 320 px, the logo sits 40 px below the top of the background.
		// Otherwise it is drawn at y 0.
		if (GameContext.screenHeight > 320) {
			this.context.buffer.drawRegion(this.titleLogo, GameContext.screenWidth - this.titleLogo.getWidth() >> 1, (GameContext.screenHeight - this.background.getHeight() >> 1) + 40, 0, 0, GameContext.screenWidth, GameContext.screenHeight, 0, 2);
		} else {
			this.context.buffer.drawRegion(this.titleLogo, GameContext.screenWidth - this.titleLogo.getWidth() >> 1, 0, 0, 0, GameContext.screenWidth, GameContext.screenHeight, 0, 2);
		}
		this.context.buffer.drawRegion(this.footer, 0, GameContext.screenHeight - this.footer.getHeight(), 0, 0, this.footer.getWidth(), this.footer.getHeight(), 0, 1);
		// elapsed adds up the timer deltas. The text shows while elapsed is between 1 and 2, and
		// once elapsed passes 2 it restarts at 0. For example, 0.5 shows nothing, 1.5 shows the
		// text, and 2.1 resets to 0.
		this.elapsed += this.context.frameTimer.getDelta();
		if (this.elapsed >= 1.0F && this.elapsed <= 2.0F) {
			int pad = 1;
			// The line height is one more than font 0's, so the text sits one line above the
			// footer.
			int lineH = this.context.fontRenderer.getLineHeight(0) + pad;
			this.context.fontRenderer.getTextWidth(this.context.strings[54].toCharArray(), 1);
			this.context.fontRenderer.drawText(this.context.strings[54], 0, GameContext.screenHeight - this.footer.getHeight() - lineH, 0, 4, this.context.fontRenderer.fullClip, this.context.buffer);
		} else if (this.elapsed > 2.0F) {
			this.elapsed = 0.0F;
		}
	}

	protected void onLeave(boolean hidden) {
		this.context.sound.stop();
		this.titleLogo.destroy();
		this.titleLogo = null;
		this.background.destroy();
		this.background = null;
		this.footer.destroy();
		this.footer = null;
		// Frees the intro image that SplashScene keeps when not in low-memory mode.
		if (SplashScene.introImage != null) {
			SplashScene.introImage.destroy();
			SplashScene.introImage = null;
		}
	}

	protected void onEnter(boolean hidden) {
		this.titleLogo = new PngDecoder();
		MainScreen.getInstance();
		// MultiScene sets language to the locale index plus 1, so 3 comes from "es" and 5 from
		// "fr". Every other value gets the default logo.
		if (MainScreen.language == 3) {
			this.titleLogo.load(4105, null);
		} else {
			MainScreen.getInstance();
			if (MainScreen.language == 5) {
				this.titleLogo.load(4106, null);
			} else {
				this.titleLogo.load(4104, null);
			}
		}
		this.background = new PngDecoder();
		this.background.load(4101, null);
		this.footer = new PngDecoder();
		this.footer.load(4096, null);
		this.context.frameTimer.reset();
	}

	public void pause() {
	}
}
