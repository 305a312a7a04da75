/*
 * Parses a chunked image stream into a grid of indexed pixels plus one or more 32-bit colour
 * tables. checkOpen checks the text header, then reads chunks, each made of a size int followed by
 * a short ID, until it reaches the pixel chunk. The chunk with ID 18506 has to come before the
 * others because it sets the dimensions, the bit depth and the table array that the other chunks
 * fill. On failure, reset clears all state; otherwise callers read the grid through
 * getIndexedPixels and the selected table through getCurrentFrame.
 */
package unnamed;

public final class JumpImageReader extends ResourceReader {
	private static final String HEADER 			= new String("Jump Image v1.0");
	private              int  width;
	private              int  height;
	private              int  frameCount;
	private              int  currentFrame;
	private              int  pixelsPerFrame;
	/**
	 * One ARGB table per frame, each pixelsPerFrame entries long; every entry starts fully opaque
	 * until an alpha chunk changes it.
	 */
	private              int[][]  frames = null;
	/**
	 * Indexed as [row][column]; each byte is a table index unpacked from the pixel chunk.
	 */
	private              byte[][] indexedPixels  = null;

	public JumpImageReader() {
		this.indexedPixels = null;
		this.frames = null;
		reset();
	}

	public final void reset() {
		this.width 			= 0;
		this.height 		= 0;
		this.indexedPixels 	= null;

		if (this.frames != null) {
			for (int i = this.frameCount - 1; i >= 0; i--) {
				this.frames[i] = null;
			}
			this.frames = null;
		}

		this.frameCount 	= 0;
		this.currentFrame	= 0;
		this.pixelsPerFrame	= 0;
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final int[] getCurrentFrame() {
		return this.frames[this.currentFrame];
	}

	public final void setCurrentFrame(int index) {
		// An index at or above frameCount is ignored and the previous selection stays.
		if (index < this.frameCount) {
			this.currentFrame = index;
		}
	}

	public final byte[][] getIndexedPixels() {
		return this.indexedPixels;
	}

	protected final boolean checkOpen(Object param) {
		if (param != null) {
			((Integer)param).intValue();
		}

		boolean result;

		this.reset();

		// Reads exactly as many bytes as the header text has characters and compares them as a
		// string.
		byte[] header = new byte[HEADER.length()];
		this.readBytes(header, HEADER.length());
		String headStr = new String(header);

		parse: {
			if (!(result = headStr.equals(HEADER))) {
				result = false;
			} else {
				byte bitDepth = 0;
				int frameIndex = 0;
				short chunkID;

				// Chunks are read until the pixel chunk, which ends the file
				do {
					// The size is read before the ID, and only the cases below read a chunk's
					// body.
					int size = this.readInt();
					switch (chunkID = this.readShort()) {
					case 18506:
						this.width = this.readShort();
						this.height = this.readShort();
						this.frameCount = this.readShort();
						bitDepth = this.readByte();
						this.frames = new int[this.frameCount][];
						break;

					case 17482:
						// A pixel chunk bigger than one byte per pixel is rejected before any
						// unpacking.
						if (size > this.width * this.height) {
							result = false;
							break parse;
						}
						this.unpackPixels(bitDepth);
						break;

					case 20554:
						// The first colour chunk fixes the entry count at size / 3, one RGB triple
						// per entry; for example, size 768 gives 256 entries, and every later
						// chunk must match.
						if (frameIndex == 0) {
							this.pixelsPerFrame = size / 3;
						} else {
							if (this.pixelsPerFrame != size / 3) {
								result = false;
								break parse;
							}
						}

						this.frames[frameIndex] = new int[this.pixelsPerFrame];

						for (int p = 0; p < this.pixelsPerFrame; p++) {
							// Alpha starts at 0xFF, so the entry stays opaque unless an alpha
							// chunk follows.
							this.frames[frameIndex][p] = 0xFF000000;
							this.frames[frameIndex][p] |= (this.readByte() & 0xFF) << 16;
							this.frames[frameIndex][p] |= (this.readByte() & 0xFF) << 8;
							this.frames[frameIndex][p] |=  this.readByte() & 0xFF;
						}
						frameIndex++;
						break;

					case 21578:
						// Alpha bytes apply to the most recently read colour table, so a colour
						// chunk must come first, and this chunk may cover at most pixelsPerFrame
						// entries.
						if (frameIndex <= 0 || size > this.pixelsPerFrame) {
							result = false;
							break parse;
						}

						for (int p = 0; p < size; p++) {
							// The AND keeps RGB, and since alpha was 0xFF it leaves alpha equal to
							// the byte read.
							this.frames[frameIndex - 1][p] &= 0x00FFFFFF | ((this.readByte() & 0xFF) << 24);
						}
						break;
					}
				} while (chunkID != 17482);

				result = true;
			}
		}

		if (!result) {
			this.reset();
		}
		// close2 runs on both success and failure.
		super.close2();
		return result;
	}

	private void unpackPixels(byte bitDepth) {
		this.indexedPixels = new byte[this.height][this.width];

		if (bitDepth == 8) {
			for (int row = 0; row < this.height; row++) {
				readBytes(this.indexedPixels[row], this.width);
			}
		} else {
			// Rows are padded to whole bytes: width 5 at 2 bits is 10 bits, which is 1 full byte
			// plus 1 for the remainder, so 2 bytes per row.
			int bytesPerRow = (this.width * bitDepth) >> 3;
			if ((this.width * bitDepth) % 8 > 0) {
				bytesPerRow++;
			}

			byte[] rowBuffer = new byte[bytesPerRow];
			int pixelsPerByte = 8 / bitDepth;
			byte bitMask;
			bitMask = 0;
			
			// Sets the low bitDepth bits; for example, 4 bits gives 0x0F.
			for (int bit = 0; bit < bitDepth; bit++) {
				bitMask = (byte)((bitMask << 1) | 1);
			}

			for (int row = 0; row < this.height; row++) {
				readBytes(rowBuffer, bytesPerRow);
				for (int x = 0; x < this.width; x += pixelsPerByte) {
					byte packed = rowBuffer[x / pixelsPerByte];
					int remaining;
					// Pixels are packed from the high bits down. In a partial last byte the unused
					// low bits are shifted out: for width 5 at 2 bits, x=4 leaves remaining 1, so
					// the byte shifts right by 6 and its top two bits become the pixel.
					if ((remaining = this.width - x) < pixelsPerByte) {
						packed = (byte)(packed >> ((pixelsPerByte - remaining) * bitDepth));
					} else {
						remaining = pixelsPerByte;
					}

					// Walking k downward gives the lowest bits to the rightmost pixel of the byte
					// first.
					for (int k = remaining - 1; k >= 0; k--) {
						this.indexedPixels[row][x + k] = (byte)(packed & bitMask);
						packed >>= bitDepth;
					}
				}
			}
		}
	}
}
