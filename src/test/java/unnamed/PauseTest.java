/*
 * Checks that the game pauses into its in-game menu when another screen takes the display, and
 * that play carries on afterwards. A single game is entered through the career helper and a Form
 * is set current on the real Display. The test then calls startApp itself and waits until the main
 * screen is current and shown before it resumes with fire.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {
	@Test
	public void anInterruptionPausesTheGameAndItGoesOnAfterwards() throws Exception {
		Harness.toMenu();
		Harness.ctx().levelData.addEntry("ANN");
		final OptionsScene s = CareerTest.enter(2);
		ScoringTest.waitState(s, 9);
		Harness.sleep(700);
		assertFalse(s.gameData.menuOpen);

		// a call takes the screen, then the MIDlet is shown again
		main.CMidlet midlet = main.CMidlet.getInstance();
		final Display display = Display.getDisplay(midlet);
		display.setCurrent(new Form("call"));
		assertTrue("paused into the game menu", Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.gameData.menuOpen;
			}
		}, 10000));
		// The test makes this call itself, as the host would when the MIDlet comes back to the
		// foreground.
		midlet.startApp();
		// the host shows the screen again on its own event thread
		assertTrue("shown again", Harness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return display.getCurrent() == MainScreen.instance && MainScreen.instance.isShown();
			}
		}, 10000));
		Harness.sleep(300);
		// The scene state is still 9 after the pause, so the pause only opens the menu and leaves
		// the game where it was.
		assertEquals(9, Harness.scene());
		assertTrue(s.gameData.menuOpen);

		Harness.key(Harness.FIRE);
		assertFalse("resumed", s.gameData.menuOpen);
		ScoringTest.leave(s, 9, Harness.FIRE);
		assertEquals("the game goes on", 10, s.state);
	}
}
