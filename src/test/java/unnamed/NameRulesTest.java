/*
 * Drives new-player name entry from the main menu and checks which message index the credits scene
 * shows for each rejected name. Names are typed as digit strings and confirmed with the left soft
 * key, and clear backs out between tries. A roster filled to five players then leads to the menu's
 * choose-a-player-to-replace state.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class NameRulesTest {
	static void confirm(String digits) {
		Harness.type(digits);
		Harness.key(Harness.LSK);
	}

	static void clear() {
		Harness.key(Harness.RSK);
		Harness.keys(Harness.RSK, 3);
	}

	@Test
	public void aPlayersNameARankedNameAndASixthPlayerEachGetTheirMessage() throws Exception {
		MenuScreen m = Harness.toMenu();
		LevelData data = Harness.ctx().levelData;
		data.addEntry("ANN");
		int zed = data.addEntry("ZED");
		data.recordScore(0, zed, 100);
		// ZED's entry is reset after its score is recorded, so ZED stays on a score table but no
		// longer counts as a player, which the count of 1 confirms.
		data.entries[zed].reset();
		assertEquals(1, data.getPlayerCount());

		Harness.key(Harness.FIRE);
		Harness.key(Harness.DOWN);
		Harness.key(Harness.FIRE);
		Harness.waitScene(10);
		CreditsScene s = CreditsScene.instance;

		confirm("2 66 66");
		assertEquals("already a player", 58, s.messageIndex);
		clear();
		confirm("9999 33 3");
		assertEquals("on a score table", 57, s.messageIndex);
		clear();

		// Tops the roster up from the current count to five: with ANN alone this adds P1 to P4.
		for (int i = data.getPlayerCount(); i < 5; i++)
			data.addEntry("P" + i);
		confirm("22 666");
		assertEquals("five players already", 59, s.messageIndex);
		// Accepting the five-player message opens state 10 without removing anyone, so the count
		// stays 5.
		Harness.key(Harness.LSK);
		Harness.waitScene(6);
		assertEquals("choose the player to replace", 10, m.currentState);
		assertEquals(5, data.getPlayerCount());
	}
}
