package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

/**
 * An award through its rule: four strikes in a row in the career set the first award bit (and only
 * it), the awards page (main menu state 5) lists it as won, and after a restart on the file record
 * store the player still holds it.
 */
public class AwardsTest {
	/** The restarted game: prints the first player's award bits and the awards page's markers. */
	public static void main(String[] a) throws Exception {
		Harness.extra = new String[] { "--rms", "file" };
		Harness.toMenu();
		System.out.println("flags:" + Harness.ctx().levelData.getAwardFlags(0));
		System.out.println("page:" + awardsPage());
		System.exit(0);
	}

	/** Opens the awards page of player 0 from the main menu; returns its won (Y) and open (n) marks. */
	static String awardsPage() {
		MenuScreen m = MenuScreen.instance;
		Harness.key(Harness.DOWN);
		Harness.key(Harness.FIRE);
		Harness.keys(Harness.DOWN, 3);
		Harness.key(Harness.FIRE);
		Harness.key(Harness.FIRE);
		Harness.sleep(300);
		assertEquals("the awards page", 5, m.currentState);
		return Harness.ctx().textMarkers.replaceAll("\n", "").replace('\u00fe', 'Y').replace('\u00ff', 'n');
	}

	static void ball(OptionsScene s, boolean strike) {
		CareerTest.roll(s, -200, strike);
		CareerTest.until(s, 13);
		ScoringTest.leave(s, 13, Harness.RSK);
		// the scoring step writes the award bits after it has entered the next state
		CareerTest.until(s, 9);
	}

	@Test
	public void fourStrikesInARowWinTheFirstAwardListedAndKeptAfterARestart() throws Exception {
		File home = File.createTempFile("home", "");
		home.delete();
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
		Harness.extra = new String[] { "--rms", "file" };
		Harness.toMenu();
		Harness.ctx().levelData.addEntry("ANN");
		OptionsScene s = CareerTest.enter(0);
		for (int n = 0; n < 3; n++)
			ball(s, true);
		assertEquals("three strikes win nothing", 0, Harness.ctx().levelData.getAwardFlags(0));
		ball(s, true);
		assertEquals("the fourth wins the first award", 1, Harness.ctx().levelData.getAwardFlags(0));
		// a gutter ball; its score card saves the player
		ball(s, false);
		assertEquals(1, Harness.ctx().levelData.getAwardFlags(0));

		Harness.sleep(700);
		Harness.key(Harness.LSK);
		Harness.key(Harness.UP);
		Harness.key(Harness.FIRE);
		Harness.key(Harness.LSK);
		Harness.waitScene(6);
		Harness.sleep(300);
		assertEquals("Ynnnnnnnnnnn", awardsPage());

		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=true", "-Duser.home=" + home.getPath(), "-cp", System.getProperty("java.class.path"),
				"unnamed.AwardsTest").redirectErrorStream(true).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringBuffer out = new StringBuffer();
		for (String l; (l = r.readLine()) != null;)
			if (l.startsWith("flags:") || l.startsWith("page:"))
				out.append(l).append(';');
		p.waitFor();
		assertEquals("flags:1;page:Ynnnnnnnnnnn;", out.toString());
	}
}
