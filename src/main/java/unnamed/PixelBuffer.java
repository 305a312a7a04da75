/*
 * Software frame buffer of packed int pixels, row-major with width pixels per row, plus a clip
 * rectangle stored as x, y, width and height. Every drawing call trims its area to that clip
 * before writing. drawRegion and drawScaledRegion copy palette-indexed PngDecoder data in opaque,
 * masked or alpha-blended mode, optionally mirrored. paint then hands the whole array to
 * BaseScreen.drawRGB. destroy drops the arrays, so no drawing or paint may follow it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Pixel-based Programmer's Interface
 */
public class PixelBuffer {

	private int width;
	private int height;

	/**
	 * Clip as {x, y, w, h}; the constructor makes it cover the whole buffer.
	 */
	private int[] clip = new int[4];

	private int[] pixels = null;

	public PixelBuffer(int width, int height) {
		this.width = width;
		this.height = height;

		clip[0] = clip[1] = 0;
		clip[2] = width;
		clip[3] = height;

		pixels = new int[this.width * this.height];
	}

	public void destroy() {
		width = height = 0;
		clip = null;
		pixels = null;
	}

	public void setClip(int x, int y, int w, int h) {
		// The origin is clamped to the buffer, and the size is kept non-negative and trimmed so
		// the clip never extends past the right or bottom edge. On a 40x30 buffer, setClip(-5, 10,
		// 50, 20) yields {0, 10, 40, 20}.
		clip[0] = (x < 0) ? 0 : (x > width) ? width : x;
		clip[1] = (y < 0) ? 0 : (y > height) ? height : y;
		clip[2] = (w < 0) ? 0 : w;

		if (clip[0] + clip[2] > width) {
			clip[2] = width - clip[0];
		}

		clip[3] = (h < 0) ? 0 : h;

		if (clip[1] + clip[3] > height) {
			clip[3] = height - clip[1];
		}
	}

	public void clear(int color) {
		for (int i = pixels.length; i > 0;) {
			pixels[--i] = color;
		}
	}

	public void fillRect(int x, int y, int w, int h, int color,
			boolean filled) {
		// Each edge of the rectangle is cut back to the clip; if nothing is left, w or h is zero
		// or less and nothing is drawn.
		if (x < clip[0]) {
			w -= (clip[0] - x);
			x = clip[0];
		}

		if (y < clip[1]) {
			h -= (clip[1] - y);
			y = clip[1];
		}

		if (x + w > clip[0] + clip[2]) {
			w = clip[0] + clip[2] - x;
		}

		if (y + h > clip[1] + clip[3]) {
			h = clip[1] + clip[3] - y;
		}

		if (w > 0 && h > 0) {
			// Starts at the bottom row of the trimmed rectangle and moves up one row per pass.
			int index = x + (y + h - 1) * width;

			if (filled) {
				for (int j = h - 1; j >= 0; j--) {
					for (int i = w - 1; i >= 0; i--) {
						pixels[index + i] = color;
					}

					index = index - width;
				}
			} else {
				// this is drawing the 4 outlines - not the full polygon. BEWARE
				drawHLine(x, x + w, y, color);
				// Outline edges are placed at x + w and y + h, so the outline covers one more
				// column and row than the filled form; each line does its own clipping.
				drawHLine(x, x + w, y + h, color);
				drawVLine(x, y, y + h, color);
				drawVLine(x + w, y, y + h, color);
			}
		}
	}

	public void drawHLine(int x1, int x2, int y, int color) {
		// Rows outside the clip are skipped entirely. Both endpoints are inclusive and are clamped
		// to the clip, so a line ending left of clip[0] after clamping writes nothing.
		if (y < clip[1] || y >= clip[1] + clip[3]) {
			return;
		}

		if (x1 > x2) {
			int temp = x1;
			x1 = x2;
			x2 = temp;
		}

		if (x1 < clip[0]) {
			x1 = clip[0];
		}

		if (x2 >= clip[0] + clip[2]) {
			x2 = clip[0] + clip[2] - 1;
		}

		int rowStart = width * y;

		while (x2 >= x1) {
			pixels[rowStart + x2--] = color;
		}
	}

	public void drawVLine(int x, int y1, int y2, int color) {
		if (x < clip[0] || x >= clip[0] + clip[2]) {
			return;
		}

		if (y1 > y2) {
			int temp = y1;
			y1 = y2;
			y2 = temp;
		}

		if (y1 < clip[1]) {
			y1 = clip[1];
		}

		if (y2 >= clip[1] + clip[3]) {
			y2 = clip[1] + clip[3] - 1;
		}

		// Walks from the lower endpoint up to the upper one, one row (width entries) at a time.
		int index = x + y2 * width;

		while (y2 >= y1) {
			pixels[index] = color;
			index = index - width;

			y2--;
		}
	}

	/**
	 * Draws a region of a palette image; flip bit 0 and bit 1 select the
	 * horizontal and vertical walk direction, blend is 0 opaque, 1 masked,
	 * 2 alpha blended.
	 */
	public void drawRegion(PngDecoder image, int x, int y, int srcX,
			int srcY, int w, int h, int flip, int blend) {
		int i;

		// The first two steps cut the destination against the clip's left and top edges. Each
		// shifts the source origin by the same amount, so the visible part stays aligned.
		i = clip[0] - x;

		if (i > 0) {
			x = clip[0];
			w -= i;
			srcX += i;

			i = 0;
		}

		i = clip[1] - y;

		if (i > 0) {
			y = clip[1];
			h -= i;
			srcY += i;

			i = 0;
		}

		i = (clip[0] + clip[2]) - (x + w);

		if (i < 0) {
			w += i;
		}

		i = (clip[1] + clip[3]) - (y + h);

		if (i < 0) {
			h += i;
		}

		// A negative source origin is trimmed by moving the destination instead; the image width
		// and height then cap the source extent.
		i = -srcX;

		if (i > 0) {
			srcX = 0;
			x += i;
			w -= i;
		}

		i = -srcY;

		if (i > 0) {
			srcY = 0;
			y += i;
			h -= i;
		}

		i = image.getWidth() - (srcX + w);

		if (i < 0) {
			w += i;
		}

		i = image.getHeight() - (srcY + h);

		if (i < 0) {
			h += i;
		}

		if (x > (clip[0] + clip[2]) || y > (clip[1] + clip[3]) || w <= 0
				|| h <= 0) {
			return;
		}

		// The destination is filled from the bottom row upward and right to left within a row.
		// With flip bit 0 clear the source also runs right to left, giving an unmirrored copy;
		// with it set the source runs left to right, which mirrors horizontally. Bit 1 does the
		// same for rows, so a set bit mirrors vertically.
		int index = x + ((y + h - 1) * this.width);
		int src;

		int startX, stepX, startY, stepY;

		if ((flip & 1) == 0) {
			startX = w - 1;
			stepX = -1;
		} else {
			startX = 0;
			stepX = 1;
		}

		if ((flip & 2) == 0) {
			startY = srcX + ((srcY + h - 1) * image.width);
			stepY = -image.width;
		} else {
			startY = srcX + (srcY * image.width);
			stepY = image.width;
		}

		byte[] raw = image.getData();
		int[] colors = image.getPalette();

		switch (blend) {
		case 0:
			for (int j = h - 1; j >= 0; j--) {
				for (int remaining = w - 1, offset = w - 1 + index, iOffset = startX
						+ startY; remaining >= 0; remaining--, offset--, iOffset += stepX) {
					pixels[offset] = colors[raw[iOffset] & 0xFF];
				}

				startY += stepY;
				index = index - this.width;
			}
			break;
		case 1:
			int t;

			for (int j = h - 1; j >= 0; j--) {
				for (int remaining = w - 1, offset = w - 1 + index, iOffset = startX
						+ startY; remaining >= 0; remaining--, offset--, iOffset += stepX) {
					// The top byte of the palette entry is the alpha; any non-zero alpha copies
					// the pixel, and zero leaves the destination untouched.
					t = (colors[raw[iOffset] & 0xFF]) >> 24;

					if (t != 0) {
						pixels[offset] = colors[raw[iOffset] & 0xFF];
					}
				}

				startY += stepY;
				index = index - this.width;
			}
			break;
		case 2:
			int r, g, b;

			for (int j = h - 1; j >= 0; j--) {
				for (int remaining = w - 1, offset = w - 1 + index, iOffset = startX
						+ startY; remaining >= 0; remaining--, offset--, iOffset += stepX) {
					t = ((colors[raw[iOffset] & 0xFF]) >> 24) & 0xFF;

					if (t > 0) {
						src = colors[raw[iOffset] & 0xFF];
						int dst = this.pixels[offset];

						// Alpha 0 to 255 becomes a weight t of 1 to 256; each channel is then (dst
						// * (256 - t) + src * t) / 256. For example, red 0 under source red 200 at
						// alpha 127 gives t = 128 and 25600 >> 8 = 100. The shifts and masks place
						// each result straight into its byte.
						t++;

						r = (((dst >> 16) & 0xFF) * (256 - t) + (((src >> 16) & 0xFF) * t)) << 8;

						r &= 0xFF0000;

						g = (((dst >> 8) & 0xFF) * (256 - t) + (((src >> 8) & 0xFF) * t));

						g &= 0xFF00;

						b = ((dst & 0xFF) * (256 - t) + ((src & 0xFF) * t)) >> 8;

						b &= 0xFF;

						pixels[offset] = r;
						pixels[offset] |= g;
						pixels[offset] |= b;
					}
				}

				startY += stepY;
				index = index - this.width;
			}
			break;
		}

		raw = null;
		colors = null;
	}

	/**
	 * Draws a source region of a palette image scaled to w x h, using 16.16
	 * fixed point source coordinates.
	 */
	public void drawScaledRegion(PngDecoder image, int x, int y, int w,
			int h, int srcX, int srcY, int width, int height, int flip,
			int blend) {
		// Zero sizes are raised to 1 so the step divisions below never divide by zero.
		if (w == 0) {
			w = 1;
		}

		if (h == 0) {
			h = 1;
		}

		// Source coordinates are 16.16 fixed point, and dx and dy are the source step per
		// destination pixel. Scaling a 32-pixel-wide region to w = 64 gives dx = (32 << 16) / 64 =
		// 32768, half a source pixel per step.
		int sx = srcX << 16;
		int sy = srcY << 16;
		int sw = width << 16;
		int sh = height << 16;
		int dx = sw / w;
		int dy = sh / h;

		int i;

		// Destination pixels cut by the clip are turned into source distance by multiplying by the
		// step, keeping the scale unchanged.
		i = clip[0] - x;

		if (i > 0) {
			x = clip[0];
			w -= i;
			i = i * dx;
			sx += i;
			sw -= i;
		}

		i = clip[1] - y;

		if (i > 0) {
			y = clip[1];
			h -= i;
			i = i * dy;
			sy += i;
			sh -= i;
		}

		i = (clip[0] + clip[2]) - (x + w);

		if (i < 0) {
			w += i;
			sw += i * dx;
		}

		i = (clip[1] + clip[3]) - (y + h);

		if (i < 0) {
			h += i;
			sh += i * dy;
		}

		// Source overrun is in fixed-point units, so it is divided by the step to find how many
		// destination pixels to drop.
		long l = -sx;

		if (l > 0) {
			sx = 0;
			sw -= l;
			l = l / dx;
			x += l;
			w -= l;
		}

		l = -sy;

		if (l > 0) {
			sy = 0;
			sh -= l;
			l = l / dy;
			y += l;
			h -= l;
		}

		l = (image.getWidth() << 16) - (sx + sw);

		if (l < 0) {
			sw += l;
			w += l / dx;
		}

		l = (image.getHeight() << 16) - (sy + sh);

		if (l < 0) {
			sh += l;
			h += l / dy;
		}

		if (x >= (clip[0] + clip[2]) || y >= (clip[1] + clip[3]) || w <= 0
				|| h <= 0 || sw <= 0 || sh <= 0) {
			return;
		}

		int index = x + ((y + h - 1) * this.width);
		int src;

		// Without the flip bit the source start moves to the far end and the step is negated. This
		// matches the right-to-left, bottom-to-top destination walk, so an unflipped draw keeps
		// its orientation.
		if ((flip & 1) == 0) {
			sx += (w - 1) * dx;
			dx = -dx;
		}

		if ((flip & 2) == 0) {
			sy += (h - 1) * dy;
			dy = -dy;
		}

		byte[] raw = image.getData();
		int[] colors = image.getPalette();

		switch (blend) {
		case 0:
			for (int j = h - 1; j >= 0; j--) {
				// The source row is fixed once per destination row from the integer part of sy;
				// only the column advances per pixel.
				for (int srcRow = (sy >> 16) * (image.width), offset = w
						- 1, iOffset = sx; offset >= 0; offset--, iOffset += dx) {
					pixels[offset + index] = colors[raw[srcRow
							+ (iOffset >> 16)] & 0xFF];
				}

				sy += dy;
				index = index - this.width;
			}
			break;
		case 1:
			int t;

			for (int j = h - 1; j >= 0; j--) {
				for (int srcRow = (sy >> 16) * (image.width), offset = w
						- 1, iOffset = sx; offset >= 0; offset--, iOffset += dx) {
					t = (colors[raw[srcRow + (iOffset >> 16)] & 0xFF]) >> 24;

					if (t != 0) {
						pixels[offset + index] = colors[raw[srcRow
								+ (iOffset >> 16)] & 0xFF];
					}
				}

				sy += dy;
				index = index - this.width;
			}
			break;

		case 2:
			int r, g, b;

			for (int j = h - 1; j >= 0; j--) {
				for (int srcRow = (sy >> 16) * (image.width), offset = w
						- 1, iOffset = sx; offset >= 0; offset--, iOffset += dx) {
					t = ((colors[raw[srcRow + (iOffset >> 16)] & 0xFF]) >> 24) & 0xFF;

					if (t > 0) {
						src = colors[raw[srcRow + (iOffset >> 16)] & 0xFF];
						int dst = this.pixels[offset + index];

						t++;

						r = (((dst >> 16) & 0xFF) * (256 - t) + (((src >> 16) & 0xFF) * t)) << 8;

						r &= 0xFF0000;

						g = (((dst >> 8) & 0xFF) * (256 - t) + (((src >> 8) & 0xFF) * t));

						g &= 0xFF00;

						b = ((dst & 0xFF) * (256 - t) + ((src & 0xFF) * t)) >> 8;

						b &= 0xFF;

						pixels[offset + index] = r;
						pixels[offset + index] |= g;
						pixels[offset + index] |= b;
					}
				}

				sy += dy;
				index = index - this.width;
			}
			break;
		}

		raw = null;
		colors = null;
	}

	public void paint(Graphics g) {
		// The Graphics clip is reset to the buffer size so the whole array is drawn regardless of
		// the caller's clip.
		g.setClip(0, 0, width, height);

		BaseScreen.drawRGB(g, pixels, 0, width, 0, 0,
				width, height, false);
	}
}
