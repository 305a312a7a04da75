/*
 * A player created from Play's player choice is named on the keypad in scene 10, selected and
 * listed, and a second JVM sharing the file record store prints it back.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

public class NameEntryTest {
	/** The restarted game: prints its players. */
	public static void main(String[] a) throws Exception {
		// The file record store under the user.home passed by the parent, so the player saved
		// there is read back.
		Harness.extra = new String[] { "--rms", "file" };
		Harness.startAt(5);
		LevelData data = Harness.ctx().levelData;
		for (int i = 0; i < data.getPlayerCount(); i++)
			System.out.println("player:" + data.entries[i].name);
		System.exit(0);
	}

	@Test
	public void aNewPlayerTypedOnTheKeysIsListedAndStillThereAfterARestart() throws Exception {
		// A fresh temporary directory as user.home starts the file record store empty for this
		// run.
		File home = File.createTempFile("home", "");
		home.delete();
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
		Harness.extra = new String[] { "--rms", "file" };
		MenuScreen m = Harness.toMenu();
		Harness.key(Harness.FIRE);
		assertEquals(9, m.currentState);
		Harness.key(Harness.DOWN);
		Harness.key(Harness.FIRE);
		Harness.waitScene(10);

		// Digits are keypad presses and each space waits for the multi-tap to settle; these
		// presses must leave the name BA.
		Harness.type("22 2 3");
		Harness.key(Harness.RSK);
		Harness.key(Harness.LSK);
		Harness.waitScene(6);
		assertEquals("game mode choice", 12, m.currentState);
		assertEquals(1, Harness.ctx().levelData.getPlayerCount());
		assertEquals("BA", Harness.ctx().levelData.entries[Harness.ctx().selectedPlayer].name);

		Harness.key(Harness.RSK);
		assertEquals(9, m.currentState);
		Harness.key(Harness.FIRE);
		assertEquals("the player list", 10, m.currentState);
		assertEquals(1, m.menuStates[10].itemCount);

		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=true", "-Duser.home=" + home.getPath(), "-cp", System.getProperty("java.class.path"),
				"unnamed.NameEntryTest").redirectErrorStream(true).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringBuffer players = new StringBuffer();
		// Only player: lines are kept; the emulator's own output shares the stream through
		// redirectErrorStream.
		for (String l; (l = r.readLine()) != null;)
			if (l.startsWith("player:"))
				players.append(l.substring(7)).append(';');
		p.waitFor();
		assertEquals("BA;", players.toString());
	}
}
