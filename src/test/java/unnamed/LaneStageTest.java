package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A lane stage as the career applies it: at stage 1 the second frame draws a stage type from the
 * stage's deck (the draw is turned to the trap, type 6), the scene sets it up on the lane, and a
 * ball rolled onto a trap is caught there with every pin left standing.
 */
public class LaneStageTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.toMenu();
		Harness.ctx().levelData.addEntry("ANN");
		// a career saved at stage 1, frame 1
		Harness.ctx().levelData.entries[0].levelIds[0] = 1;
		Harness.ctx().levelData.entries[0].currentFrames[0] = 1;
	}

	@Test
	public void theTrapDrawnForTheFrameCatchesTheBall() throws Exception {
		OptionsScene s = CareerTest.enter(0);
		GameState g = s.gameData;
		CareerTest.until(s, 5);
		assertEquals(1, g.levelId);
		assertEquals(1, g.currentFrame);
		Field f = OptionsScene.class.getDeclaredField("board");
		f.setAccessible(true);
		RenderBuffer deck = ((Conductor) f.get(s)).patternsB[1];
		for (int k = 0; k < deck.values.length; k++)
			if (deck.values[deck.order[k]] == 6)
				deck.index = k;

		CareerTest.until(s, 9);
		assertEquals("the trap stage", 6, g.stageType);
		assertTrue(g.obstacleActive[0] && g.obstacleActive[1] && g.obstacleActive[2]);
		CareerTest.roll(s, g.obstaclePositions[0].x, false);
		CareerTest.until(s, 12);
		assertTrue("caught", g.ballEffectActive);
		assertEquals(g.obstaclePositions[0].z, g.ballPosition.z, 0.01);
		assertEquals(g.obstaclePositions[0].x, g.ballPosition.x, 0.01);
		for (int i = 0; i < 10; i++)
			assertFalse("pin " + i + " standing", g.pins[i].knocked);
	}
}
