/*
 * The sixth main-menu item asks before leaving (state 8): the right soft key goes back, the left
 * ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {
	@Test
	public void exitAsksThenNoGoesBackAndYesEndsTheMidlet() throws Exception {
		MenuScreen m = Harness.toMenu();
		Harness.keys(Harness.DOWN, 5);
		Harness.key(Harness.FIRE);
		assertEquals(8, m.currentState);
		Harness.key(Harness.RSK);
		assertEquals(0, m.currentState);

		// The menu still has the exit item selected.
		Harness.key(Harness.FIRE);
		assertEquals(8, m.currentState);
		Harness.key(Harness.LSK);
		assertFalse(MainScreen.gameStarted);
		assertNotSame(main.CMidlet.getInstance(), org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
