package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scoring rules through the play scene: each ball is thrown with the keys into the gutter
 * while the pins the plan names are knocked over, then the scene counts and scores them.
 */
public class ScoringTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.toMenu();
		Harness.ctx().levelData.addEntry("ANN");
	}

	static boolean waitState(final OptionsScene s, final int state) {
		return Harness.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				if (s.state <= 2 && state > 2)
					Harness.key(Harness.RSK);
				return s.state == state;
			}
		}, 30000);
	}

	/** Presses the key until the scene leaves the state. */
	static void leave(OptionsScene s, int state, int key) {
		while (s.state == state) {
			Harness.key(key);
			Harness.sleep(200);
		}
	}

	/** Plays one single game from the main menu, ball by ball; returns the card after each ball. */
	static String[] play(int... plan) {
		OptionsScene s = CareerTest.enter(2);
		GameState g = s.gameData;
		String[] cards = new String[plan.length];
		for (int n = 0; n < plan.length; n++) {
			assertTrue("ball " + n + " aimed", waitState(s, 9));
			leave(s, 9, Harness.FIRE);
			leave(s, 10, Harness.FIRE);
			assertEquals(11, s.state);
			g.ballPosition.x = -200;
			for (int i = 0, down = 0; i < 10 && down < plan[n]; i++)
				if (g.pins[i].present && !g.pins[i].knocked) {
					g.pins[i].knocked = true;
					down++;
				}
			assertTrue("ball " + n + " scored", waitState(s, 13));
			Harness.sleep(200);
			cards[n] = "";
			for (int i = 0; i < 10; i++)
				cards[n] += g.scoreCard.frames[i].runningTotal + " ";
			cards[n] = cards[n].trim();
			leave(s, 13, Harness.RSK);
		}
		assertTrue("the game ended after " + plan.length + " balls", waitState(s, 18));
		Harness.key(Harness.LSK);
		Harness.waitScene(6);
		Harness.sleep(300);
		return cards;
	}

	@Test
	public void aStrikeThenASpareAndATenthFrameSpareWithItsOneExtraBall() {
		String[] c = play(10, 7, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 7);
		// the spare's frame is scored once its bonus ball is thrown
		assertTrue(c[2], c[2].startsWith("20 -2"));
		assertEquals("the next frame is open after its first ball", "20 30 -2 -2 -2 -2 -2 -2 -2 -2", c[3]);
		assertEquals("20 30 30 30 30 30 30 30 30 47", c[19]);
	}

	@Test
	public void aPerfectGameScores300() {
		String[] c = play(10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10);
		assertEquals("30 60 90 120 150 180 210 240 270 300", c[11]);
		assertEquals(300, Harness.ctx().levelData.getScoreTable(2).records[0].score);
	}

	@Test
	public void aGutterGameEndsAfterTwentyBallsWithNothing() {
		String[] c = play(new int[20]);
		assertEquals("0 0 0 0 0 0 0 0 0 0", c[19]);
	}
}
