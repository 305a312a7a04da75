package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;


/**
 * Starts the real MIDlet in this JVM through MicroEmulator's Headless launcher, with the README's
 * arguments, and drives it through the canvas's own key handling. Each test class runs in its own
 * JVM (surefire reuseForks=false), since the game keeps its state in statics.
 */
public final class Harness {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;

	/** Arguments put before the README's, such as "--rms", "file". */
	public static String[] extra = {};

	/** The README's Headless arguments for a descriptor and screen size. */
	public static String[] args(String jad, int w, int h) {
		String[] readme = { "--appclassloader", "system", "--resizableDevice", "" + w, "" + h,
				"--propertiesjad", jad, "main.CMidlet" };
		String[] all = new String[extra.length + readme.length];
		System.arraycopy(extra, 0, all, 0, extra.length);
		System.arraycopy(readme, 0, all, extra.length, readme.length);
		return all;
	}

	/** Writes a descriptor: bowling.jad with the given "Key: value" lines put in place of its own. */
	public static String jad(String... lines) throws Exception {
		String base = new String(java.nio.file.Files.readAllBytes(new File("bowling.jad").toPath()), "ISO-8859-1");
		StringBuffer out = new StringBuffer();
		for (String l : base.split("\n")) {
			boolean replaced = false;
			for (String n : lines)
				if (l.startsWith(n.substring(0, n.indexOf(':') + 1)))
					replaced = true;
			if (!replaced && l.trim().length() > 0)
				out.append(l).append('\n');
		}
		for (String n : lines)
			out.append(n).append('\n');
		File f = File.createTempFile("bowling", ".jad");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(out.toString());
		w.close();
		return f.getPath();
	}

	public static void start(String jad, int w, int h) throws Exception {
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(args(jad, w, h));
		if (!waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MainScreen.instance != null && (MainScreen.gameStarted || MainScreen.wrongOrientation);
			}
		}, 30000))
			throw new AssertionError("the game did not start");
	}

	/** Starts with bowling.jad at 240x320 and waits for the scene with the given id. */
	public static void startAt(int sceneId) throws Exception {
		start("bowling.jad", 240, 320);
		waitScene(sceneId);
	}

	/** Starts with bowling.jad and walks from the title into the main menu. */
	public static MenuScreen toMenu() throws Exception {
		startAt(5);
		key(FIRE);
		waitScene(6);
		sleep(300);
		return MenuScreen.instance;
	}

	/** How many pixels of the screen buffer between rows y0 and y1 are white (text). */
	public static int whiteIn(int y0, int y1) throws Exception {
		int[] p = pixels();
		int n = 0;
		for (int i = Math.max(0, y0) * 240; i < Math.min(320, y1) * 240; i++)
			if ((p[i] & 0xFFFFFF) == 0xFFFFFF)
				n++;
		return n;
	}

	public static void waitScene(final int id) {
		if (!waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return scene() == id;
			}
		}, 20000))
			throw new AssertionError("scene " + id + " not reached, at " + scene());
	}

	/** Presses and releases a MIDP key code, then lets a few frames pass. */
	public static void key(int code) {
		MainScreen s = MainScreen.instance;
		s.keyPressed(code);
		sleep(60);
		s.keyReleased(code);
		sleep(120);
	}

	/** Types on the phone keys: each digit is a press, a space waits for the multi-tap to settle. */
	public static void type(String digits) {
		for (int i = 0; i < digits.length(); i++) {
			char c = digits.charAt(i);
			if (c == ' ')
				sleep(1200);
			else
				key(c);
		}
		sleep(1200);
	}

	public static void keys(int code, int times) {
		for (int i = 0; i < times; i++)
			key(code);
	}

	public static boolean waitFor(Callable<Boolean> c, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			try {
				if (Boolean.TRUE.equals(c.call()))
					return true;
			} catch (Exception e) {
			}
			sleep(20);
		}
		return false;
	}

	public static GameContext ctx() {
		return MainScreen.instance.context;
	}

	public static int scene() {
		return MainScreen.sceneManager == null ? -1 : MainScreen.sceneManager.getCurrentSceneId();
	}

	/** Starts a thread that records each scene id the game passes through, in order. */
	public static java.util.List<Integer> recordScenes() {
		final java.util.List<Integer> seen = java.util.Collections.synchronizedList(new java.util.ArrayList<Integer>());
		Thread t = new Thread() {
			public void run() {
				while (true) {
					int s = scene();
					if (seen.isEmpty() || seen.get(seen.size() - 1) != s)
						seen.add(s);
					Harness.sleep(2);
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return seen;
	}

	/** What the emulator's display shows. */
	public static int[] display() {
		return ((org.microemu.device.j2se.J2SEDeviceDisplay) org.microemu.device.DeviceFactory.getDevice()
				.getDeviceDisplay()).getDisplayImage().getData();
	}

	/** The game's own screen buffer. */
	public static int[] pixels() throws Exception {
		Field f = PixelBuffer.class.getDeclaredField("pixels");
		f.setAccessible(true);
		return (int[]) f.get(ctx().buffer);
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
