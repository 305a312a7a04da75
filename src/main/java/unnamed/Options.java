package unnamed;

public final class Options {

	private static RenderBackend renderer;

	public static int frameRate = 60;

	private static GameScreen graphics;

	public Options() {
		graphics = GameScreen.getInstance();
	}

	public static void setFrameRate(int rate) {
		// Values outside 0 to 80 are ignored.
		if(rate >= 0 && rate <= 80)
			frameRate = rate;
	}

	public static void toggleFrameRate() {
		// Any rate other than 80 toggles to 80.
		if(frameRate == 80)
			frameRate = 0;
		else
			frameRate = 80;
	}

	private synchronized void init() {
		if(renderer != null)
			renderer.release();
		if(renderer == null)
			renderer = new GlBackend(graphics);
		setCapability(0);
		setCapability(1);
		setCapability(7);
	}

	public final synchronized void setCapability(int capability) {
		// Created lazily from the screen captured by the constructor.
		if(renderer == null)
			renderer = new GlBackend(graphics);
		if(renderer.isLoaded(capability))
			return;
		// Only 0, 1 and 7 have resources; other values just enable the backend.
		switch(capability) {
		case 0: // '\0'
			renderer.load(0, 12289);
			break;

		case 1: // '\001'
			renderer.load(1, 12288);
			break;

		case 7: // '\007'
			renderer.load(7, 12290);
			break;
		}
		renderer.setEnabled(true);
	}

	public final void render(int n) {
		// A rate of 0 acts as off.
		if(frameRate <= 0) {
			stop();
			return;
		}
		if(renderer == null)
			init();
		if(renderer != null) {
			// Stops the current playback so only one runs at a time.
			stop();
			if(!renderer.isLoaded(n))
				setCapability(n);
			renderer.setEnabled(true);
			renderer.play(n);
		}
	}

	public static void stop() {
		if(renderer != null) {
			renderer.stop();
			renderer.setEnabled(false);
		}
	}
}
