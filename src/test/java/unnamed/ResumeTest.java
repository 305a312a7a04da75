package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Saved progress: a career at stage 2 is left from the in-game menu after a strike in its first
 * frame, with an item held; when the player plays the career again, the scene's load of round state
 * brings back the stage, the frame, the score card and the item.
 */
public class ResumeTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.toMenu();
		Harness.ctx().levelData.addEntry("ANN");
		Harness.ctx().levelData.entries[0].levelIds[0] = 2;
	}

	@Test
	public void aCareerLeftMidGameResumesAtItsStageFrameAndItems() {
		OptionsScene s = CareerTest.enter(0);
		GameState g = s.gameData;
		CareerTest.until(s, 9);
		assertEquals(2, g.levelId);
		CareerTest.roll(s, 0, true);
		CareerTest.until(s, 13);
		// the items the roll may have picked up are replaced by one
		java.util.Arrays.fill(g.items, 0);
		g.items[1] = 5;
		g.itemCount = 2;
		ScoringTest.leave(s, 13, Harness.RSK);
		CareerTest.until(s, 9);
		assertEquals(1, g.currentFrame);

		// left from the in-game menu's last entry, confirmed
		Harness.key(Harness.LSK);
		assertTrue(g.menuOpen);
		Harness.key(Harness.UP);
		Harness.key(Harness.FIRE);
		assertTrue(g.confirmExit);
		Harness.key(Harness.LSK);
		Harness.waitScene(6);
		Harness.sleep(300);
		g.levelId = 0;
		g.currentFrame = 0;
		g.scoreCard.reset();
		g.items[1] = 0;

		CareerTest.enter(0);
		assertSame(s, OptionsScene.instance);
		assertEquals("back at the stage map", 2, s.state);
		assertEquals(2, g.levelId);
		assertEquals(1, g.currentFrame);
		assertEquals("the strike on the card", 10, g.scoreCard.frames[0].firstRoll);
		assertEquals(5, g.items[1]);
		assertEquals(2, g.itemCount);
	}
}
