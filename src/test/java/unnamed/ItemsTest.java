package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bonus items in the career: at stage 3 the first ball of the first frame finds items on the lane;
 * the ball rolled over one takes it into the item slots, and on the next frame the six-slot picker
 * offers it and using it changes the ball type.
 */
public class ItemsTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.toMenu();
		Harness.ctx().levelData.addEntry("ANN");
		// a career saved at stage 3, whose first frame lays items on the lane
		Harness.ctx().levelData.entries[0].levelIds[0] = 3;
	}

	@Test
	public void anItemRolledOverIsTakenAndUsedFromThePickerChangesTheBallType() {
		OptionsScene s = CareerTest.enter(0);
		GameState g = s.gameData;
		CareerTest.until(s, 9);
		Harness.sleep(300);
		assertEquals(3, g.levelId);
		assertEquals("no item held yet", 1, g.itemCount);
		int item = g.bonusFrames[0], other = g.bonusFrames[1];
		assertTrue("an item on the lane: " + item, item >= 2);

		// aimed straight at it; every pin is knocked over so the frame ends with this ball
		CareerTest.roll(s, g.bonusPositions[0].x, true);
		CareerTest.until(s, 12);
		assertEquals("taken off the lane", 0, g.bonusFrames[0]);
		assertEquals("into the second slot", item, g.items[1]);
		// the lane's other item is taken too when it lay on the same line
		boolean both = g.bonusFrames[1] == 0;
		assertEquals(both ? 3 : 2, g.itemCount);

		// the next frame opens the picker; the item is one slot down
		CareerTest.until(s, 13);
		ScoringTest.leave(s, 13, Harness.RSK);
		// (a lane stage drawn for the frame is shown first and passed with the centre key)
		assertTrue(Harness.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				if (s.state == 7)
					Harness.key(Harness.FIRE);
				return s.state == 8;
			}
		}, 30000));
		// keys act once the picker has opened, and it stays open until one is used
		while (g.selectedItem == 0 && s.state == 8)
			Harness.key(Harness.DOWN);
		assertEquals(1, g.currentFrame);
		assertEquals(1, g.selectedItem);
		Harness.key(Harness.FIRE);
		Harness.sleep(200);
		assertEquals("the item's ball type", item - 1, g.ballType);
		assertEquals("the slot is used up", both ? 2 : 1, g.itemCount);
		assertEquals(both ? other : 0, g.items[1]);
		CareerTest.until(s, 9);
		assertEquals(item - 1, g.ballType);
	}
}
