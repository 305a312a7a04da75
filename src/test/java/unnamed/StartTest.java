package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StartTest {
	@Test
	public void oneLocaleWalksFromTheBootScreensThroughIntroAndTitleToTheMainMenu() throws Exception {
		List<Integer> seen = Harness.recordScenes();
		Harness.start("bowling.jad", 240, 320);
		Harness.waitScene(5);
		assertEquals(Arrays.asList(-1, 0, 3, 5), seen);
		assertEquals("en", Harness.ctx().strings[0]);
		assertEquals(1, MainScreen.language);

		Harness.key(Harness.FIRE);
		Harness.waitScene(6);
		Harness.sleep(300);
		// the main menu: six items, drawn as buttons over the background
		assertEquals(0, MenuScreen.instance.currentState);
		assertEquals(6, MenuScreen.instance.menuStates[0].itemCount);
		for (int i = 0; i < 6; i++)
			assertNotEquals("no More Games without upsell", MenuScreen.moreGamesItem, MenuScreen.instance.menuItems[i].textIndex);
		int[] px = Harness.pixels();
		int selected = px[MenuScreen.instance.menuItems[0].y * 240 + 120];
		int other = px[MenuScreen.instance.menuItems[1].y * 240 + 120];
		assertNotEquals(px[5 * 240 + 5], other);
		assertNotEquals(selected, other);
	}
}
