/*
 * Fills the mode-1 score table and checks recordScore's ordering, its eviction of the last row and
 * its one row per player. table() flattens the rows to text such as "A100 B90".
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ScoreTableTest {
	static String table(ScoreTable t) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < t.getCount(); i++)
			b.append(t.records[i].name).append(t.records[i].score).append(' ');
		return b.toString().trim();
	}

	@Test
	public void aScoreEntersAFullTableInItsPlace() throws Exception {
		Harness.startAt(5);
		LevelData data = Harness.ctx().levelData;
		String[] names = { "A", "B", "C", "D", "E" };
		for (int i = 0; i < 5; i++)
			data.recordScore(1, data.addEntry(names[i]), 100 - 10 * i);
		assertEquals("A100 B90 C80 D70 E60", table(data.getScoreTable(1)));

		// Resetting E frees a player slot for F. F's 95 then lands between A and B and pushes E60
		// off the full table.
		data.entries[4].reset();
		data.recordScore(1, data.addEntry("F"), 95);
		assertEquals("A100 F95 B90 C80 D70", table(data.getScoreTable(1)));

		// lower than the last row: left out; a player keeps one row, the best
		data.recordScore(1, 0, 50);
		// B's 85 is below its own 90, so B's row stays as it was.
		data.recordScore(1, 1, 85);
		assertEquals("A100 F95 B90 C80 D70", table(data.getScoreTable(1)));
		// Index 3 is D: 99 beats its 70, so D's row moves up to second and the table keeps five
		// rows.
		data.recordScore(1, 3, 99);
		assertEquals("A100 D99 F95 B90 C80", table(data.getScoreTable(1)));
	}
}
