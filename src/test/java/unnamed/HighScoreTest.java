/*
 * Score pages in the menu: table 0 with three recorded scores draws three text rows (state 2), and
 * the page below it, with none, draws only message 56 (state 3).
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class HighScoreTest {
	/** Counts the separate runs of text rows between y0 and y1. */
	static int textRows(int y0, int y1) throws Exception {
		int rows = 0;
		boolean in = false;
		for (int y = y0; y < y1; y++) {
			boolean text = Harness.whiteIn(y, y + 1) > 0;
			if (text && !in)
				rows++;
			in = text;
		}
		return rows;
	}

	@Test
	public void aScorePageDrawsItsRowsAndAnEmptyOneItsMessage() throws Exception {
		MenuScreen m = Harness.toMenu();
		LevelData data = Harness.ctx().levelData;
		data.recordScore(0, data.addEntry("ANN"), 150);
		data.recordScore(0, data.addEntry("BOB"), 120);
		data.recordScore(0, data.addEntry("CY"), 90);

		Harness.key(Harness.DOWN);
		Harness.key(Harness.FIRE);
		assertEquals(1, m.currentState);
		Harness.key(Harness.FIRE);
		assertEquals(2, m.currentState);
		Harness.sleep(200);
		int lh = Harness.ctx().fontRenderer.getLineHeight(1);
		// Five rows of lh + lh/2 pixels each are scanned from here; with lh 12 that is 90 pixel
		// rows.
		int first = MenuScreen.margin + (lh << 1);
		assertEquals("three rows", 3, textRows(first, first + 5 * (lh + (lh >> 1))));

		Harness.key(Harness.RSK);
		Harness.key(Harness.DOWN);
		Harness.key(Harness.FIRE);
		assertEquals(3, m.currentState);
		Harness.sleep(200);
		assertEquals(56, m.menuStates[3].messageId);
		assertEquals("only the message", 1, textRows(first, first + 5 * (lh + (lh >> 1))));
	}
}
