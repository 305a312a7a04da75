package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The career (mode 0) through the play scene: the stage map, a score gate failed, one passed short
 * of the bonus-round margin and one passed by it, and the ending after the last stage. Each game is
 * ended on its first score card: the card is given the total and a closed tenth frame, and the
 * scene's own scoring then decides.
 */
public class CareerTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.toMenu();
		Harness.ctx().levelData.addEntry("ANN");
	}

	/** From the main menu: Play, choose player, player 0, then the mode (0 career, 1 challenges, 2 single game). */
	static OptionsScene enter(int mode) {
		Harness.keys(Harness.FIRE, 3);
		Harness.keys(Harness.DOWN, mode);
		Harness.key(Harness.FIRE);
		Harness.waitScene(9);
		return OptionsScene.instance;
	}

	/** Presses what each screen of the scene asks for until the scene is in the state. */
	static void until(final OptionsScene s, final int state) {
		assertTrue("state " + state + " reached", Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (s.state == state)
					return true;
				switch (s.state) {
				case 2:
				case 4:
					Harness.key(Harness.FIRE);
					Harness.key(Harness.RSK);
					break;
				case 0: case 1: case 3: case 12: case 13: case 16: case 17: case 19:
					Harness.key(Harness.RSK);
					break;
				case 7: case 8: case 9: case 10:
					Harness.key(Harness.FIRE);
					break;
				}
				Harness.sleep(50);
				return s.state == state;
			}
		}, 60000));
	}

	/**
	 * Aims from x and throws, with every pin set down or standing before the throw (a lane obstacle
	 * drawn for the roll may stop the ball at once).
	 */
	static void roll(OptionsScene s, float x, boolean pinsDown) {
		until(s, 9);
		Harness.sleep(300);
		GameState g = s.gameData;
		g.ballPosition.x = x;
		for (int i = 0; i < 10; i++)
			g.pins[i].knocked = pinsDown;
		ScoringTest.leave(s, 9, Harness.FIRE);
		ScoringTest.leave(s, 10, Harness.FIRE);
	}

	/** Throws the ball and, on its score card, ends the game with the total; returns the next state. */
	static int endGame(OptionsScene s, int total) {
		until(s, 13);
		Harness.sleep(300);
		GameState g = s.gameData;
		g.scoreCard.totalScore = total;
		g.scoreCard.frames[0].points = 10;
		g.scoreCard.frames[9].closed = true;
		ScoringTest.leave(s, 13, Harness.RSK);
		return s.state;
	}

	@Test
	public void aGateFailedThenPassedShortOfTheMarginThenByItAndTheEndingAfterTheLastStage() {
		OptionsScene s = enter(0);
		GameState g = s.gameData;
		until(s, 2);
		assertEquals("the stage map opens at stage 0", 0, g.levelId);

		// 119 misses the first gate (120): the failed screen, then the same stage again
		assertEquals(19, endGame(s, 119));
		assertEquals(0, g.levelId);
		until(s, 2);
		assertEquals(0, g.levelId);

		// 149 passes 120 by 29: the next stage without the bonus round
		assertEquals(16, endGame(s, 149));
		assertEquals(1, g.levelId);
		until(s, 2);
		assertEquals(1, g.levelId);

		// 170 passes 140 by 30: the bonus round, thrown on level 0's stars, then the next stage
		assertEquals(6, endGame(s, 170));
		assertEquals(2, g.levelId);
		until(s, 16);
		until(s, 2);
		assertEquals(2, g.levelId);

		// the last stage's gate (240) passed: rank 7, award 0x400 and the ending instead of a map
		until(s, 13);
		g.levelId = 6;
		assertEquals(16, endGame(s, 240));
		assertEquals(7, g.levelId);
		assertTrue((Harness.ctx().levelData.getAwardFlags(0) & 0x400) != 0);
		until(s, 18);
		assertEquals(7, Harness.ctx().levelData.entries[0].levelIds[0]);
	}
}
