/*
 * A single game's (mode 2) soft-key menu while aiming (state 9): five items, a sound switch, help,
 * resume, and leaving for the main menu after a confirmation.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class InGameMenuTest {
	/**
	 * The first menuItemCount entries of the menu's item ids, printed as a list.
	 */
	static String items(GameState g) {
		return Arrays.toString(Arrays.copyOf(g.menuItems, g.menuItemCount));
	}

	@Test
	public void theSoftKeyMenuResumesSwitchesSoundShowsHelpAndLeavesForTheMainMenu() throws Exception {
		Harness.toMenu();
		Harness.ctx().levelData.addEntry("ANN");
		final OptionsScene s = CareerTest.enter(2);
		GameState g = s.gameData;
		ScoringTest.waitState(s, 9);
		Harness.sleep(700);

		Harness.key(Harness.LSK);
		assertTrue(g.menuOpen);
		assertEquals("[33, 34, 231, 31, 35]", items(g));
		// Two down selects the third item, which flips the sound setting.
		Harness.keys(Harness.DOWN, 2);
		int sound = Options.soundSetting;
		Harness.key(Harness.FIRE);
		assertNotEquals(sound, Options.soundSetting);
		Harness.key(Harness.DOWN);
		Harness.key(Harness.FIRE);
		assertTrue("help shows", g.showInfo);
		Harness.key(Harness.RSK);
		assertFalse(g.showInfo);
		// Three up from the fourth (help) item reaches the first, which resumes.
		Harness.keys(Harness.UP, 3);
		Harness.key(Harness.FIRE);
		assertFalse("resumed", g.menuOpen);
		assertEquals(9, s.state);

		Harness.key(Harness.LSK);
		Harness.key(Harness.UP);
		Harness.key(Harness.FIRE);
		assertTrue("asks first", g.confirmExit);
		Harness.key(Harness.LSK);
		Harness.waitScene(6);
		Harness.sleep(300);
		MenuScreen m = MenuScreen.instance;
		assertEquals(0, m.currentState);
		assertEquals(0, m.menuStates[0].selectedIndex);
		assertEquals(6, m.menuStates[0].itemCount);
	}
}
