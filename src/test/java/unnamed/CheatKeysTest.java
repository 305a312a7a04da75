package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The cheat keys on the career's stage map: with the descriptor's Cheat-Enabled on, # moves to the
 * next stage and * back; with bowling.jad's own value (false) they are ignored.
 */
public class CheatKeysTest {
	/** The game started with bowling.jad: prints the stage after # and the cheat flag. */
	public static void main(String[] a) throws Exception {
		OptionsScene s = toStageMap("bowling.jad");
		System.out.println("stage:" + press(s, 35) + "," + main.CMidlet.cheatEnabled);
		System.exit(0);
	}

	static OptionsScene toStageMap(String jad) throws Exception {
		Harness.start(jad, 240, 320);
		Harness.waitScene(5);
		Harness.key(Harness.FIRE);
		Harness.waitScene(6);
		Harness.sleep(300);
		Harness.ctx().levelData.addEntry("ANN");
		// a career saved at stage 1 opens at the stage map
		Harness.ctx().levelData.entries[0].levelIds[0] = 1;
		OptionsScene s = CareerTest.enter(0);
		CareerTest.until(s, 2);
		return s;
	}

	/** Waits for the stage map to take keys, presses the key; returns the stage shown then. */
	static int press(final OptionsScene s, int key) throws Exception {
		Field f = OptionsScene.class.getDeclaredField("screen");
		f.setAccessible(true);
		final BowlingScreen sprite = (BowlingScreen) f.get(s);
		assertTrue(Harness.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return s.state == 2 && sprite.rollTimer == 2.0f;
			}
		}, 20000));
		Harness.key(key);
		Harness.sleep(200);
		assertEquals(2, s.state);
		return s.gameData.levelId;
	}

	@Test
	public void theStageKeyWorksOnlyWithTheCheatAttributeOn() throws Exception {
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "unnamed.CheatKeysTest")
				.redirectErrorStream(true).start();

		OptionsScene s = toStageMap(Harness.jad("Cheat-Enabled: true"));
		assertTrue(main.CMidlet.cheatEnabled);
		assertEquals("# moves on", 2, press(s, 35));
		assertEquals("* moves back", 1, press(s, 42));

		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String off = "";
		for (String l; (l = r.readLine()) != null;)
			if (l.startsWith("stage:"))
				off = l;
		p.waitFor();
		assertEquals("ignored with the attribute off", "stage:1,false", off);
	}
}
