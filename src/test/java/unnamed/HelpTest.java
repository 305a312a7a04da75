/*
 * The help page (menu state 6, fourth item) scrolls with down and up back to the same pixels, and
 * the right soft key returns to the menu.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class HelpTest {
	/**
	 * Pixels of rows 40 to 199 of the 240-pixel-wide game buffer.
	 */
	static int[] textArea() throws Exception {
		return Arrays.copyOfRange(Harness.pixels(), 40 * 240, 200 * 240);
	}

	@Test
	public void helpScrollsWithUpAndDownAndGoesBack() throws Exception {
		MenuScreen m = Harness.toMenu();
		Harness.keys(Harness.DOWN, 3);
		Harness.key(Harness.FIRE);
		assertEquals(6, m.currentState);
		Harness.sleep(200);
		int[] top = textArea();

		Harness.key(Harness.DOWN);
		Harness.sleep(200);
		assertFalse("the text moved", Arrays.equals(top, textArea()));

		Harness.key(Harness.UP);
		Harness.sleep(200);
		assertArrayEquals("back at the top", top, textArea());

		Harness.key(Harness.RSK);
		assertEquals(0, m.currentState);
	}
}
