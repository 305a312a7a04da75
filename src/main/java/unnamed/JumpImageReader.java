package unnamed;

public final class JumpImageReader extends ResourceReader {
	private static final String HEADER 			= new String("Jump Image v1.0");
	private              int  width;
	private              int  height;
	private              int  frameCount;
	private              int  currentFrame;
	private              int  pixelsPerFrame;
	private              int[][]  frames = null;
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

		JumpImageReader self = this;
		boolean result;

		self.reset();

		byte[] header = new byte[HEADER.length()];
		self.readBytes(header, HEADER.length());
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
					int size = self.readInt();
					switch (chunkID = self.readShort()) {
					case 18506:
						self.width = self.readShort();
						self.height = self.readShort();
						self.frameCount = self.readShort();
						bitDepth = self.readByte();
						self.frames = new int[self.frameCount][];
						break;

					case 17482:
						if (size > self.width * self.height) {
							result = false;
							break parse;
						}
						self.unpackPixels(bitDepth);
						break;

					case 20554:
						if (frameIndex == 0) {
							self.pixelsPerFrame = size / 3;
						} else {
							if (self.pixelsPerFrame != size / 3) {
								result = false;
								break parse;
							}
						}

						self.frames[frameIndex] = new int[self.pixelsPerFrame];

						for (int p = 0; p < self.pixelsPerFrame; p++) {
							self.frames[frameIndex][p] = 0xFF000000;
							self.frames[frameIndex][p] |= (self.readByte() & 0xFF) << 16;
							self.frames[frameIndex][p] |= (self.readByte() & 0xFF) << 8;
							self.frames[frameIndex][p] |=  self.readByte() & 0xFF;
						}
						frameIndex++;
						break;

					case 21578:
						if (frameIndex <= 0 || size > self.pixelsPerFrame) {
							result = false;
							break parse;
						}

						for (int p = 0; p < size; p++) {
							self.frames[frameIndex - 1][p] &= 0x00FFFFFF | ((self.readByte() & 0xFF) << 24);
						}
						break;
					}
				} while (chunkID != 17482);

				result = true;
			}
		}

		boolean ok = result;
		if (!result) {
			self.reset();
		}
		super.close2();
		return ok;
	}

	private void unpackPixels(byte bitDepth) {
		this.indexedPixels = new byte[this.height][this.width];

		if (bitDepth == 8) {
			for (int row = 0; row < this.height; row++) {
				readBytes(this.indexedPixels[row], this.width);
			}
		} else {
			int bytesPerRow = (this.width * bitDepth) >> 3;
			if ((this.width * bitDepth) % 8 > 0) {
				bytesPerRow++;
			}

			byte[] rowBuffer = new byte[bytesPerRow];
			int pixelsPerByte = 8 / bitDepth;
			byte bitMask;
			bitMask = 0;
			
			for (int bit = 0; bit < bitDepth; bit++) {
				byte shifted;
				bitMask = (byte)((shifted = (byte)(bitMask << 1)) | 1);
			}

			for (int row = 0; row < this.height; row++) {
				readBytes(rowBuffer, bytesPerRow);
				for (int x = 0; x < this.width; x += pixelsPerByte) {
					byte packed = rowBuffer[x / pixelsPerByte];
					int remaining;
					if ((remaining = this.width - x) < pixelsPerByte) {
						packed = (byte)(packed >> ((pixelsPerByte - remaining) * bitDepth));
					} else {
						remaining = pixelsPerByte;
					}

					for (int k = remaining - 1; k >= 0; k--) {
						this.indexedPixels[row][x + k] = (byte)(packed & bitMask);
						packed >>= bitDepth;
					}
				}
			}
		}
	}
}
