/*
 * With upsell enabled, the main menu gains a seventh item, more games, second in the list; its
 * page (state 14) and the left soft key hand the descriptor's Upsell-URL to the platform, and the
 * menu returns to state 0.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class MoreGamesTest {
	@Test
	public void withUpsellMoreGamesAsksThePlatformForTheDescriptorsUrl() throws Exception {
		final List<String> said = new Vector<String>();
		// The emulator reports the platform request through its message listeners; each message
		// text is kept here.
		org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				said.add(text);
			}
		});
		Harness.start(Harness.jad("Upsell-Enabled: true", "Wap-Type: 2", "Upsell-URL: http://localhost/more"), 240, 320);
		Harness.waitScene(5);
		Harness.key(Harness.FIRE);
		Harness.waitScene(6);
		MenuScreen m = MenuScreen.instance;
		assertEquals(7, m.menuStates[0].itemCount);
		assertEquals(MenuScreen.moreGamesItem, m.menuItems[1].textIndex);

		Harness.key(Harness.DOWN);
		Harness.key(Harness.FIRE);
		assertEquals(14, m.currentState);
		Harness.key(Harness.LSK);
		assertTrue(Harness.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return said.toString().contains("http://localhost/more");
			}
		}, 5000));
		assertEquals(0, m.currentState);
	}
}
