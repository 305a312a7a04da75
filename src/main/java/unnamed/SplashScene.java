/*
 * Runs the boot splash, with update called every 100 ms. Phase 0 shows the intro image for 20
 * updates, then phase 1 shows the loading image for 20 updates. After that it releases images,
 * resets phase and frameCount, and requests scene 3 when there is one locale or scene 2 otherwise.
 * Phase, count and images are static, so they live outside any single scene object.
 */
package unnamed;

import main.CMidlet;

/**
 * Boot scene. The static phase selects the screen: 0 is the intro image (shown first when the
 * client logo is enabled), 1 is the loading image.
 */
public class SplashScene extends Scene {
	public static PngDecoder loadingImage;
	public static PngDecoder introImage;
	public static long frameCount = 0L;
	public static int phase;
	GameContext context;

	public SplashScene() {
		this.config.timed = true;
		this.config.timeoutMs = 100L;
		this.config.notifyTransition = true;
		if (CMidlet.clientLogoEnabled) {
			phase = 0;
		} else {
			phase = 1;
		}
	}

	protected void update() {
		MainScreen.getInstance();
		// While this flag is set, nothing is drawn and frameCount does not advance, so the splash
		// time pauses.
		if (MainScreen.wrongOrientation) {
			return;
		}

		GameContext context = (GameContext) getGame();
		switch (phase) {
		case 0:
			if (introImage == null) {
				introImage = new PngDecoder();
				introImage.load(4097, null);
			}
			if (introImage != null) {
				// 20 updates at a timeoutMs of 100 make about 2 seconds per image.
				if (frameCount < 20L) {
					frameCount += 1;
					int drawX = GameContext.screenWidth - introImage.getWidth() >> 1;
					int drawY = GameContext.screenHeight - introImage.getHeight() >> 1;
					context.buffer.clear(0);
					context.buffer.drawRegion(introImage, drawX, drawY, 0, 0, introImage.getWidth(), introImage.getHeight(), 0, 0);
				} else {
					// The update that switches phase draws nothing. The next update loads and
					// shows the loading image.
					phase = 1;
					frameCount = 0L;
				}
			}
			break;
		case 1:
			if (loadingImage == null) {
				loadingImage = new PngDecoder();
				loadingImage.load(4100, null);
			}
			if (loadingImage != null) {
				if (frameCount < 20L) {
					frameCount += 1;
					int drawX = GameContext.screenWidth - loadingImage.getWidth() >> 1;
					int drawY = GameContext.screenHeight - loadingImage.getHeight() >> 1;
					context.buffer.clear(0);
					context.buffer.drawRegion(loadingImage, drawX, drawY, 0, 0, loadingImage.getWidth(), loadingImage.getHeight(), 0, 0);
				} else {
					// In low-memory mode both images are released. Otherwise introImage is kept,
					// and GameScene frees it later.
					if (CMidlet.clientLogoEnabled) {
						loadingImage.destroy();
						loadingImage = null;
						introImage.destroy();
						introImage = null;
					} else {
						loadingImage.destroy();
						loadingImage = null;
					}

					phase = 0;
					frameCount = 0L;

					CMidlet.getInstance();
					// With a single locale, the language picker in scene 2 is skipped.
					if (CMidlet.locales.size() == 1) {
						changeScene(3, true);
					} else {
						changeScene(2, true);
					}
				}
			}
			break;
		}
	}

	/**
	 * SceneManager calls onHide on every timer tick before update, and this scene does nothing
	 * there.
	 */
	protected void onHide() {
	}
}
