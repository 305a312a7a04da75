/*
 * Switches sound from the main menu's third item and checks that the setting flips, and that the
 * count of white pixels in the item's 17-pixel band changes with the label and then comes back.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SoundTest {
	@Test
	public void theSoundItemSwitchesSoundAndItsLabelFollows() throws Exception {
		MenuScreen m = Harness.toMenu();
		Harness.keys(Harness.DOWN, 2);
		assertEquals(231, m.menuItems[2].textIndex);
		int y = m.menuItems[2].y;
		int on = Harness.whiteIn(y, y + 17);
		assertTrue(Options.soundSetting > 0);

		Harness.key(Harness.FIRE);
		assertEquals(0, Options.soundSetting);
		Harness.sleep(200);
		int off = Harness.whiteIn(y, y + 17);
		assertNotEquals("the label changed", on, off);

		// The left soft key turns sound back on, and the label's white count returns to the first
		// reading.
		Harness.key(Harness.LSK);
		assertTrue(Options.soundSetting > 0);
		Harness.sleep(200);
		assertEquals(on, Harness.whiteIn(y, y + 17));
	}
}
