/*
 * Plays a whole single game by pressing the key each options-scene state wants, until state 18 or
 * an eight-minute limit, then checks the ball count and the final card. startSingleGame is the
 * shared path from the main menu through new-player entry to the third game mode. The loop keeps a
 * fresh text copy of the score card each time state 13 shows it.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlayGameTest {
	/** From the main menu: a new player, then the single game (third game mode). */
	static OptionsScene startSingleGame() {
		MenuScreen m = MenuScreen.instance;
		Harness.key(Harness.FIRE);
		Harness.key(Harness.DOWN);
		Harness.key(Harness.FIRE);
		Harness.waitScene(10);
		Harness.type("2");
		Harness.key(Harness.LSK);
		Harness.waitScene(6);
		assertEquals(12, m.currentState);
		// Two downs from the first entry select the third mode, which gameMode reports as 2.
		Harness.keys(Harness.DOWN, 2);
		Harness.key(Harness.FIRE);
		Harness.waitScene(9);
		assertEquals(2, Harness.ctx().gameMode);
		return OptionsScene.instance;
	}

	@Test
	public void aSingleGameIsPlayedWithTheKeysToItsFinalScore() throws Exception {
		Harness.toMenu();
		OptionsScene s = startSingleGame();
		GameState g = s.gameData;
		// 8 * 60 * 1000 = 480000 ms, so a state that never ends fails the test instead of hanging
		// it.
		long end = System.currentTimeMillis() + 8 * 60 * 1000;
		int balls = 0, total = 0;
		String card = "";
		while (s.state != 18 && System.currentTimeMillis() < end) {
			switch (s.state) {
			// Each fire in state 9 throws one ball, so balls counts throws.
			case 9:
				Harness.sleep(500);
				Harness.key(Harness.FIRE);
				balls++;
				break;
			case 10:
				Harness.sleep(400);
				Harness.key(Harness.FIRE);
				break;
			case 13:
				Harness.sleep(300);
				total = g.scoreCard.totalScore;
				// Rebuilt on every visit to state 13, so after the loop it holds the card as the
				// last ball left it.
				card = "";
				for (int i = 0; i < 10; i++)
					card += g.scoreCard.frames[i].firstRoll + "," + g.scoreCard.frames[i].secondRoll + ":" + g.scoreCard.frames[i].runningTotal + " ";
				Harness.key(Harness.RSK);
				break;
			case 0:
			case 1:
			case 2:
				Harness.sleep(1200);
				// Checked again after the 1.2 s wait because the scene may have moved past states
				// 0 to 2 on its own, and a press then would land in the next state.
				if (s.state <= 2)
					Harness.key(Harness.RSK);
				break;
			default:
				Harness.sleep(50);
			}
		}
		assertEquals("the game ended", 18, s.state);
		// The fewest balls are nine strikes plus an open tenth frame (9 + 2 = 11). The most are
		// nine open frames plus a tenth with a bonus ball (18 + 3 = 21).
		assertTrue("ten frames take 11 to 21 balls, took " + balls, balls >= 11 && balls <= 21);
		// the card as the last ball left it: its total is the last frame's running total
		assertTrue("pins fell: " + card, total > 0);
		assertTrue(card, card.trim().endsWith(":" + total));
		// The final total must also head the score table for game mode 2.
		assertEquals(total, Harness.ctx().levelData.getScoreTable(2).records[0].score);

		Harness.key(Harness.LSK);
		Harness.waitScene(6);
		Harness.sleep(300);
		assertEquals("back in the rebuilt main menu", 0, MenuScreen.instance.currentState);
	}
}
