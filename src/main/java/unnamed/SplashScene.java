package unnamed;

import main.CMidlet;

/**
 * Boot scene. The static phase selects the screen: 0 is the intro image, 1 is the loading image,
 * and 12 is a scrolling text page shown when the full layout is used.
 */
public class SplashScene extends Scene {
	public static GameImage loadingImage;
	public static GameImage introImage;
	/**
	 * Static, so the frame count carries across instances. It is reset to zero whenever a phase
	 * finishes.
	 */
	public static long frameCount = 0L;
	public static int phase;
	GameCanvas2 canvas;
	World world;
	Stage stage;

	public SplashScene() {
		this.config.timed = true;
		this.config.timeoutMs = 100L;
		this.config.notifyTransition = true;
		if (CMidlet.fullLayout) {
			phase = 12;
			this.canvas = (GameCanvas2) getGame();
			this.stage = new Stage();
			this.world = new World(this.canvas, this.stage);
			int lineH = this.canvas.glyphs.getLineHeight(0);
			// Centres a 195-pixel-high band vertically, leaving room for one line of text.
			int top = (GameCanvas2.screenHeight - lineH - 195) >> 1;
			this.canvas.topRect.setBounds(0, top, GameCanvas2.screenWidth, 195);
			// Shifting has lower precedence than addition, so the width subtracts (topRect.x +
			// rects[40].width) << 2, not just the shifted width.
			this.canvas.gameRect.setBounds(this.canvas.topRect.x + (this.world.layout.rects[40].width << 1), this.canvas.topRect.y + this.world.layout.rects[4].height, GameCanvas2.screenWidth - (this.canvas.topRect.x + this.world.layout.rects[40].width << 2), this.canvas.topRect.height - (this.world.layout.rects[4].height << 1));
			int insetH = 0;
			this.canvas.middleRect.setBounds(this.canvas.gameRect.x, this.canvas.gameRect.y + insetH, this.canvas.gameRect.width, this.canvas.gameRect.height - insetH);
			int lineH1 = this.canvas.glyphs.getLineHeight(1);
			this.canvas.lowerRect.setBounds(this.canvas.middleRect.x, this.canvas.middleRect.y + lineH1, this.canvas.middleRect.width, this.canvas.middleRect.height - lineH1);
		} else if (CMidlet.lowMemory) {
			phase = 0;
		} else {
			phase = 1;
		}
	}

	protected void update() {
		// The return value is ignored and only the static orientation flag is read.
		GameCanvas.getInstance();
		if (GameCanvas.wrongOrientation) {
			return;
		}

		GameCanvas2 canvas = (GameCanvas2) getGame();
		switch (phase) {
		case 0:
			if (introImage == null) {
				introImage = new GameImage();
				introImage.load(4097, null);
			}
			if (introImage != null) {
				// Each image stays up for 20 ticks. At the 100 ms period this is about 2 s.
				if (frameCount < 20L) {
					frameCount += 1;
					int drawX = GameCanvas2.screenWidth - introImage.getWidth() >> 1;
					int drawY = GameCanvas2.screenHeight - introImage.getHeight() >> 1;
					canvas.renderer.clear(0);
					canvas.renderer.drawImage(introImage, drawX, drawY, 0, 0, introImage.getWidth(), introImage.getHeight(), 0, 0);
				} else {
					phase = 1;
					frameCount = 0L;
				}
			}
			break;
		case 1:
			if (loadingImage == null) {
				loadingImage = new GameImage();
				loadingImage.load(4100, null);
			}
			if (loadingImage != null) {
				if (frameCount < 20L) {
					frameCount += 1;
					int drawX = GameCanvas2.screenWidth - loadingImage.getWidth() >> 1;
					int drawY = GameCanvas2.screenHeight - loadingImage.getHeight() >> 1;
					canvas.renderer.clear(0);
					canvas.renderer.drawImage(loadingImage, drawX, drawY, 0, 0, loadingImage.getWidth(), loadingImage.getHeight(), 0, 0);
				} else {
					if (CMidlet.fullLayout) {
						this.stage = null;
						this.world = null;
					}
					
					// In low-memory mode both images are released. Otherwise introImage is kept,
					// and GameScene frees it later.
					if (CMidlet.lowMemory) {
						loadingImage.destroy();
						loadingImage = null;
						introImage.destroy();
						introImage = null;
					} else {
						loadingImage.destroy();
						loadingImage = null;
					}

					phase = 0;

					CMidlet.loadLanguages();
					// With only one language the selection scene (slot 2) is skipped.
					if (CMidlet.languages.size() == 1) {
						changeScene(3, true);
					} else {
						changeScene(2, true);
					}
				}
			}
			break;
		case 12:
			this.world.setViewport(canvas.topRect);
			DrawRequest request = new DrawRequest();
			request.x = canvas.lowerRect.x;
			request.y = canvas.lowerRect.y;
			request.width = canvas.lowerRect.width;
			request.height = canvas.lowerRect.height;
			request.layer = 0;
			canvas.scroller.show(canvas.strings[248], 0, 0, 0, 1, request, canvas.renderer);
			canvas.showScreen(10, -2, false, canvas.renderer);
			break;
		}
	}

	protected void onKey(int keyCode) {
		GameCanvas2 canvas = (GameCanvas2) getGame();
		if (phase == 12) {
			switch (keyCode) {
			case 24:
			case 6:
				canvas.scroller.scrollDown();
				break;
			// Leaving the text page goes to the intro in low-memory mode and straight to the
			// loading image otherwise.
			case 27:
				if (CMidlet.lowMemory) {
					phase = 0;
				} else {
					phase = 1;
				}
				break;
			case 1:
			case 18:
				canvas.scroller.scrollUp();
				break;
			}
		}
	}

	protected void onHide() {
	}
}
