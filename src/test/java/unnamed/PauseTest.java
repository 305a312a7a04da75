package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {
	@Test
	public void anInterruptionPausesTheGameAndItGoesOnAfterwards() throws Exception {
		Harness.toMenu();
		Harness.ctx().levelData.addEntry("ANN");
		OptionsScene s = CareerTest.enter(2);
		ScoringTest.waitState(s, 9);
		Harness.sleep(700);
		assertFalse(s.gameData.menuOpen);

		// a call takes the screen, then the MIDlet is shown again
		main.CMidlet midlet = main.CMidlet.getInstance();
		Display.getDisplay(midlet).setCurrent(new Form("call"));
		Harness.sleep(500);
		assertTrue("paused into the game menu", s.gameData.menuOpen);
		midlet.startApp();
		Harness.sleep(500);
		assertSame(MainScreen.instance, Display.getDisplay(midlet).getCurrent());
		assertEquals(9, Harness.scene());
		assertTrue(s.gameData.menuOpen);

		Harness.key(Harness.FIRE);
		assertFalse("resumed", s.gameData.menuOpen);
		ScoringTest.leave(s, 9, Harness.FIRE);
		assertEquals("the game goes on", 10, s.state);
	}
}
