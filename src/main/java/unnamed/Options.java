package unnamed;

public final class Options {

	private static RenderBackend renderer;

	public static int soundSetting = 80;

	public static void setFrameRate(int rate) {
		// Values outside 0 to 80 are ignored.
		if(rate >= 0 && rate <= 80)
			soundSetting = rate;
	}

	public static void openOptions() {
		// Any rate other than 80 toggles to 80.
		if(soundSetting == 80)
			soundSetting = 0;
		else
			soundSetting = 80;
	}

	private synchronized void init() {
		if(renderer != null)
			renderer.release();
		if(renderer == null)
			renderer = new GlBackend();
		setCapability(0);
		setCapability(1);
		setCapability(7);
	}

	public final synchronized void setCapability(int capability) {
		// Created lazily.
		if(renderer == null)
			renderer = new GlBackend();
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

	public final void play(int n) {
		// A rate of 0 acts as off.
		if(soundSetting <= 0) {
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
