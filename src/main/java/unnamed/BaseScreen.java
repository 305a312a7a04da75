package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen canvas under MainScreen. Its thread calls tick() once a frame; paint
 * hands over to renderFrame. MIDP key events are latched as the key numbers MainScreen polls:
 * 1 up, 2 left, 5 right, 6 down, 8 fire, 16..25 the digits, 10 '*', 3 '#', 27 and 29 the soft
 * keys, 4 clear.
 */
public abstract class BaseScreen extends Canvas implements Runnable {
	/** Milliseconds between two frames of the loop. */
	static final int FRAME_MS = 15;

	protected MIDlet midlet;
	private volatile boolean running = true;
	private boolean hidden;
	private final boolean[] pressed = new boolean[32];
	private final boolean[] released = new boolean[32];

	public BaseScreen(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		new Thread(this).start();
	}

	public void run() {
		while (running) {
			try {
				tick();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Called once a frame by the loop thread. */
	public abstract void tick();

	/** Draws one frame. */
	public abstract void renderFrame(Graphics g);

	protected void paint(Graphics g) {
		renderFrame(g);
	}

	public void refresh() {
		repaint();
		serviceRepaints();
	}

	/**
	 * 1 and 4 interrupt, 2 resumes, 5 tells the current scene to pause, 3 ends the MIDlet.
	 */
	public void handleState(int state) {
		if (state == 3) {
			running = false;
			midlet.notifyDestroyed();
		}
	}

	/** 1: the screen turned to landscape; 2: it is back in portrait. */
	public void orientationChanged(int orientation) {
		handleState(orientation == 1 ? 4 : 2);
	}

	protected void hideNotify() {
		hidden = true;
		handleState(1);
		if (MainScreen.gameStarted)
			handleState(5);
	}

	protected void showNotify() {
		if (hidden) {
			hidden = false;
			handleState(2);
		}
	}

	protected void keyPressed(int keyCode) {
		int key = toKey(keyCode);
		if (key > 0)
			pressed[key] = true;
	}

	protected void keyReleased(int keyCode) {
		int key = toKey(keyCode);
		if (key > 0)
			released[key] = true;
	}

	/** True once for each press of the key since the last call. */
	public boolean isKeyPressed(byte key) {
		boolean b = pressed[key];
		pressed[key] = false;
		return b;
	}

	/** True once for each release of the key since the last call. */
	public boolean isKeyReleased(byte key) {
		boolean b = released[key];
		released[key] = false;
		return b;
	}

	/** Turns a MIDP key code into the game's key number, 0 for none. */
	int toKey(int keyCode) {
		if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_STAR || keyCode == KEY_POUND)
			return keyCode - 32;
		switch (keyCode) {
		case -6:
			return 27;
		case -7:
			return 29;
		case -8:
			return 4;
		}
		int action = 0;
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}
		switch (action) {
		case UP:
		case DOWN:
		case LEFT:
		case RIGHT:
		case FIRE:
			return action;
		}
		return 0;
	}

	public static void drawRGB(Graphics g, int[] rgb, int offset, int scanlength, int x, int y, int width,
			int height, boolean alpha) {
		g.drawRGB(rgb, offset, scanlength, x, y, width, height, alpha);
	}
}
