package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The challenges (mode 1) through the play scene, on the levels of resource 8192 (all ten pins and
 * one star on the lane's centre line, one star required): a level is cleared when no pin stands and
 * the stars are collected, and the next level opens; a level with its star missed is failed.
 */
public class ChallengeTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.toMenu();
		Harness.ctx().levelData.addEntry("ANN");
	}

	/** Throws a ball from x with every pin knocked over, and waits for the level's result. */
	static int throwBall(final OptionsScene s, float x) {
		CareerTest.roll(s, x, true);
		assertTrue(Harness.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return s.state == 16 || s.state == 19;
			}
		}, 30000));
		return s.state;
	}

	@Test
	public void aLevelClearedOpensTheNextAndALevelWithItsStarMissedFails() {
		OptionsScene s = CareerTest.enter(1);
		GameState g = s.gameData;
		CareerTest.until(s, 4);
		assertEquals(9, g.levelCount);
		assertEquals(0, g.levelIndex);

		// down the centre line: the star is taken and no pin stands
		assertEquals("cleared", 16, throwBall(s, 0));
		assertFalse(g.levels[0].starOnLane[0]);
		ScoringTest.leave(s, 16, Harness.FIRE);
		assertEquals("the level list again", 4, s.state);
		assertEquals("the next level opens", 1, g.levelIndex);
		assertEquals("and is saved", 1, Harness.ctx().levelData.entries[0].levelIndex);

		// 40 to the side the star is missed: failed, and the level stays
		assertEquals("failed", 19, throwBall(s, 40));
		assertTrue(g.levels[1].starOnLane[0]);
		ScoringTest.leave(s, 19, Harness.RSK);
		assertEquals(4, s.state);
		assertEquals(1, g.levelIndex);
	}
}
