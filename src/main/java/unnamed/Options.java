/*
 * Keeps a static sound level from 0 to 80 and a single static RenderBackend. The backend is
 * created on first use and loads clips into slots 0, 1 and 7 from fixed resource ids. play stops
 * whatever is sounding before it starts the requested slot, loading it first if needed. A level of
 * 0 or below makes play only stop sound.
 */
package unnamed;

public final class Options {

	private static RenderBackend player;

	public static int soundSetting = 80;

	/**
	 * Values outside 0 to 80 are ignored, and the previous level stays.
	 */
	public static void setSoundSetting(int setting) {
		if(setting >= 0 && setting <= 80)
			soundSetting = setting;
	}

	public static void toggleSound() {
		// Any setting other than 80 toggles to 80.
		if(soundSetting == 80)
			soundSetting = 0;
		else
			soundSetting = 80;
	}

	/**
	 * An existing backend is released but the reference is kept, so a new backend is made only
	 * when none exists.
	 */
	private synchronized void init() {
		if(player != null)
			player.release();
		if(player == null)
			player = new GlBackend();
		loadSound(0);
		loadSound(1);
		loadSound(7);
	}

	public final synchronized void loadSound(int slot) {
		// Created lazily.
		if(player == null)
			player = new GlBackend();
		if(player.isLoaded(slot))
			return;
		// Slots other than 0, 1 and 7 load nothing, but the backend is still enabled below.
		switch(slot) {
		case 0: // '\0'
			player.load(0, 12289);
			break;

		case 1: // '\001'
			player.load(1, 12288);
			break;

		case 7: // '\007'
			player.load(7, 12290);
			break;
		}
		player.setEnabled(true);
	}

	public final void play(int n) {
		// A setting of 0 acts as off.
		if(soundSetting <= 0) {
			stop();
			return;
		}
		if(player == null)
			init();
		if(player != null) {
			stop();
			if(!player.isLoaded(n))
				loadSound(n);
			player.setEnabled(true);
			player.play(n);
		}
	}

	public static void stop() {
		if(player != null) {
			player.stop();
			player.setEnabled(false);
		}
	}
}
