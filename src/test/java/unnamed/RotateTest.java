/*
 * Starts the game on a 320x240 landscape screen and checks that no scene runs and that the display
 * holds only grey-scale pixels, at least 51 of them pure white.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RotateTest {
	@Test
	public void aLandscapeScreenShowsOnlyTheRotateNotice() throws Exception {
		Harness.start("bowling.jad", 320, 240);
		Harness.sleep(2500);
		assertTrue(MainScreen.wrongOrientation);
		// the game loads but no scene runs
		assertEquals(-1, Harness.scene());
		int[] d = Harness.display();
		int white = 0, coloured = 0;
		for (int i = 0; i < d.length; i++) {
			// Splits each 0xRRGGBB pixel into its channels. A pixel counts as coloured only when
			// the channels differ, so black, white and grey all pass.
			int r = (d[i] >> 16) & 0xFF, g = (d[i] >> 8) & 0xFF, b = d[i] & 0xFF;
			if (r == 0xFF && g == 0xFF && b == 0xFF)
				white++;
			if (r != g || g != b)
				coloured++;
		}
		assertTrue("the notice's white text", white > 50);
		assertEquals("nothing but the text on black", 0, coloured);
	}
}
