/*
 * Three locales in the descriptor bring up the language choice (scene 2) with the en table loaded;
 * choosing the second loads fr.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class LanguageTest {
	@Test
	public void severalLocalesShowTheLanguageChoiceFirstAndLoadTheChosenTable() throws Exception {
		List<Integer> seen = Harness.recordScenes();
		Harness.start(Harness.jad("Glu-Locale: en,fr,de"), 240, 320);
		Harness.waitScene(2);
		assertEquals("en", Harness.ctx().strings[0]);

		Harness.key(Harness.DOWN);
		Harness.key(Harness.FIRE);
		Harness.waitScene(5);
		assertEquals(5, MainScreen.language);
		assertEquals("fr", Harness.ctx().strings[0]);
		// seen holds each scene change, so this is the scene the title was entered from.
		assertEquals(Integer.valueOf(3), seen.get(seen.indexOf(5) - 1));
	}
}
