/*
 * Holds two start-up checks. The first records the scenes from boot to the title on a 240x320
 * screen, checks the locale and language, then samples main-menu pixels to show the first item
 * drawn unlike the others and unlike the background. The second writes an indexed PNG with ImageIO
 * beside the test classes under a numeric name, and checks that PngDecoder, loading that id,
 * returns the same palette indices.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;

public class StartTest {
	@Test
	public void oneLocaleWalksFromTheBootScreensThroughIntroAndTitleToTheMainMenu() throws Exception {
		List<Integer> seen = Harness.recordScenes();
		Harness.start("bowling.jad", 240, 320);
		Harness.waitScene(5);
		// -1 is recorded before any scene runs, then scenes 0, 3 and 5 follow in that order.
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
		// Pixels are indexed y * 240 + x, and x = 120 is the centre of the 240-wide screen.
		int selected = px[MenuScreen.instance.menuItems[0].y * 240 + 120];
		int other = px[MenuScreen.instance.menuItems[1].y * 240 + 120];
		// The pixel at (5, 5) is taken as the background beside the buttons.
		assertNotEquals(px[5 * 240 + 5], other);
		assertNotEquals(selected, other);
	}

	@Test
	public void aPaletteImageAsEncodersWriteItDecodesToItsPixels() throws Exception {
		// ImageIO filters the rows of a 240x240 noise image and splits its data over two IDAT chunks
		byte[] r = new byte[16], g = new byte[16], b = new byte[16];
		for (int i = 0; i < 16; i++) {
			// Builds 16 distinct palette entries, for example entry 15 is r 240, g 15, b 105.
			r[i] = (byte) (i * 16);
			g[i] = (byte) (255 - i * 16);
			b[i] = (byte) (i * 7);
		}
		BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 16, r, g, b));
		// Seed 1 makes the noise the same on every run.
		Random random = new Random(1);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++)
				img.getRaster().setSample(x, y, 0, random.nextInt(16));
		File dir = new File(StartTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// The file is named by the number alone, the id that load is given below.
		ImageIO.write(img, "png", new File(dir, "65000"));
		PngDecoder png = new PngDecoder();
		assertTrue(png.load(65000, null));
		// Compares raw index bytes: with an 8-bit indexed raster that is one byte per pixel, 240 *
		// 240 = 57600 in all.
		assertArrayEquals(((DataBufferByte) img.getRaster().getDataBuffer()).getData(), png.getData());
	}
}
