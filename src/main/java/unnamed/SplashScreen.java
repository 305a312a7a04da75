package unnamed;

public final class SplashScreen extends Screen {

	/**
	 * owning game
	 */
	private Game game;

	/**
	 * splash image
	 */
	private JumpImageReader splashImage;

	/**
	 * copyright strip image
	 */
	private JumpImageReader copyrightImage;

	/**
	 * background image
	 */
	private JumpImageReader menuBgImage;

	/**
	 * alternate display between copyright and press any key
	 */
	private int ticker;

	/**
	 * constructor
	 */
	public SplashScreen() {
		this.settings.demoMode = true;
		this.settings.musicOn = true;
		this.settings.frameDelay = 30;
		this.game = (Game) Screen.getCurrentScreen();
	}

	/**
	 * Key codes -5 and 53 both play sound 6 with the same flag.
	 */
	protected final void handleKey(int key) {
		switch (key) {
		case -5:
			this.playSound(6, true);
			break;
		case 53:
			this.playSound(6, true);
			break;
		}
	}

	protected final void drawScreen() {

		// update mFps
		this.game.animator.tick();
		final int mFps = this.game.animator.getFps();

		// center splash image
		int iX = ((this.splashImage.getWidth() - Game.screenWidth) >> 1);

		// print backgroun image
		if (this.menuBgImage != null) {
			this.game.canvas.drawImage(this.menuBgImage, 0, 0, 0, 0, Game.screenWidth, Game.screenHeight, 0, 0);
		}

		// draw images
		if (this.splashImage != null) {
			this.game.canvas.drawImage(this.splashImage, iX, 0, 0, 0, Game.screenWidth, Game.screenHeight, 0, 2);
		}

		if (this.copyrightImage != null) {
			this.game.canvas.drawImage(this.copyrightImage, 0, Game.screenHeight - copyrightImage.getHeight(), 0, 0, this.copyrightImage.getWidth(), this.copyrightImage.getHeight(), 0, 1);
		}

		// ~1s
		this.ticker += mFps;
		if ((this.ticker >= FixedPoint.ONE) && (this.ticker <= (FixedPoint.ONE << 1))) {

			int iWidth = this.game.textRenderer.measure(this.game.messages[54].toCharArray(), 1);
			int iHeight = TextRenderer.lineHeight(1) + 1;

			int initY = Game.screenHeight - this.copyrightImage.getHeight() - iHeight;

			// draw the box behind the prompt
			this.game.canvas.fillRect((Game.screenWidth - iWidth >> 1) - 1, initY + 2, iWidth + 2, iHeight - 4, 0x000000, true);

			// draw the prompt text
			this.game.textRenderer.drawText(this.game.messages[54], 0, Game.screenHeight - copyrightImage.getHeight() - iHeight, 1, 4, this.game.textRenderer.fontData, this.game.canvas);

		} else if (this.ticker > (FixedPoint.ONE << 1)) {
			this.ticker = 0;
		}
	}

	protected final void onVisibilityChanged(boolean trigger) {

		if (this.splashImage != null) {
			this.splashImage.reset();
			this.splashImage = null;
		}
		if (this.menuBgImage != null) {
			this.menuBgImage.reset();
			this.menuBgImage = null;
		}
		if (this.copyrightImage != null) {
			this.copyrightImage.reset();
			this.copyrightImage = null;
		}

		// With trigger set, the shared font is released as well.
		if (trigger) {
			this.game.font.release();
		}
	}

	protected final void onFocusChanged(boolean loadText) {

		if (this.splashImage == null) {
			this.splashImage = new JumpImageReader();

			// Spanish image
			if (LanguageScreen.languageId == 3) {
				this.splashImage.open("/Images/Splash_es.jim", null);
			}
			// French image
			else if (LanguageScreen.languageId == 5) {
				this.splashImage.open("/Images/Splash_fr.jim", null);
			} else {
				this.splashImage.open("/Images/Splash.jim", null);
			}
		}

		// background image
		if (this.menuBgImage == null) {
			System.out.println("imgSplashBg : " + menuBgImage);
			System.out.println("FidoResource.IMG_MENU_BG : /Images/menuBg.jim");
			this.menuBgImage = new JumpImageReader();
			this.menuBgImage.open("/Images/menuBg.jim", null);
		}

		if (this.copyrightImage == null) {
			this.copyrightImage = new JumpImageReader();
			this.copyrightImage.open("/Images/CopyrightStrip.jim", null);
		}

		// reset tick timer
		this.game.animator.reset();
	}
}
