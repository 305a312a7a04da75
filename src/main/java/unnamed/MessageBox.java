/*
 * Renders dialog UI into an offscreen PixelBuffer the size of the screen and scrolls long text on
 * a timer. drawChoices and drawMessage put soft-key labels along a bottom strip one text line
 * high. drawFrame builds a bordered box from sprite-sheet pieces, and buildPageText turns messages
 * 64 to 75 into a text string plus a parallel marker string. start measures how many lines
 * overflow a style; repeated update calls then move textRenderer one line at a time, pause, and
 * rewind.
 */
package unnamed;

public final class MessageBox {

	/**
	 * Default screen size; the constructor reads it when creating canvas, and the drawing methods
	 * use it to place the bottom strip and the tiles.
	 */
	public static int         	  screenWidth = 240;
	public static int         	  screenHeight = 320;
	public PixelBuffer		  canvas;

	public SoundPlayer		  screenManager;

	public Rect		  textArea;
	public Rect		  titleArea;
	public Rect		  buttonArea;
	public Rect		  dialogArea;

	public int 		  scrollOffset;
	public int          	  lineCount;
	public int          	  playerIndex;
	public int          	  runKind;

	public Default.Font		  font;
	public TextRenderer		  textRenderer;
	public TextRenderer		  titleRenderer;
	public TextRenderer		  buttonRenderer;
	public TextRenderer		  hintRenderer;

	public Animator		  animator;

	public ScoreStore        scoreStore;

	public char[]             charBuffer;
	public int          	  tickCount;
	/**
	 * Text indexed by message ID; drawChoices and buildPageText read from it, so it must be filled
	 * before either runs.
	 */
	public String[]           messages;
	public String             displayedText;
	public String             markedText;

	/**
	 * Wait before the next scroll step, in the same units as update's deltaTime; it is doubled for
	 * the pause after the last line.
	 */
	private int          	  scrollDelay;
	private int          	  elapsed;
	/**
	 * Number of lines that don't fit; zero or less means update only rewinds.
	 */
	private int          	  scrollSteps;
	private int          	  scrollIndex;
	private boolean		  active;

	public MessageBox() {
		this.scrollDelay	   = Config.scrollDelay;
		this.scrollOffset  = 0;
		this.canvas        = new PixelBuffer(screenWidth, screenHeight);
		this.textArea      = new Rect();
		this.titleArea     = new Rect();
		this.buttonArea    = new Rect();
		this.dialogArea    = new Rect();
		this.font          = new Default.Font();
		this.textRenderer  = new TextRenderer();
		this.titleRenderer = new TextRenderer();
		this.buttonRenderer = new TextRenderer();
		this.hintRenderer  = new TextRenderer();
		this.animator      = new Animator();
		this.charBuffer    = new char[9];
		this.displayedText = new String("");
		this.markedText	   = new String("");
	}

	public static String charsToString(char[] chars) {
		return new String(chars);
	}

	/**
	 * An ID of -2 means no label on that side. Each background box is the label width plus 4,
	 * which matches the 2-pixel inset at which the label is drawn.
	 */
	public final void drawChoices(int leftMsg, int rightMsg, PixelBuffer buffer) {
		int btnHeight = TextRenderer.lineHeight(1);

		// Left button area
		TextStyle style;
		(style = new TextStyle()).x = 0;
		style.y = screenHeight - btnHeight;
		style.width = screenWidth;
		style.height = screenHeight;

		if (leftMsg != -2 && this.messages[leftMsg] != null) {
			canvas.fillRect(0, style.y,
					this.buttonRenderer.textWidth(this.messages[leftMsg].toCharArray(), 1) + 4,
					btnHeight, -10138055, true);
			this.buttonRenderer.drawText(this.messages[leftMsg], 2, 0, 1, 1, style, buffer);
		}

		// Right button area
		if (rightMsg != -2 && this.messages[rightMsg] != null) {
			// The right box is right-aligned, starting at screenWidth minus the label width minus
			// 4.
			canvas.fillRect(screenWidth - this.buttonRenderer.textWidth(this.messages[rightMsg].toCharArray(), 1) - 4,
					style.y,
					this.buttonRenderer.textWidth(this.messages[rightMsg].toCharArray(), 1) + 4,
					btnHeight, -10138055, true);
			this.buttonRenderer.drawText(this.messages[rightMsg], -2, 0, 1, 2, style, buffer);
		}

		// Button labels are drawn a second time
		if (leftMsg != -2 && this.messages[leftMsg] != null) {
			this.buttonRenderer.drawText(this.messages[leftMsg], 2, 0, 1, 1, style, buffer);
		}
		if (rightMsg != -2 && this.messages[rightMsg] != null) {
			this.buttonRenderer.drawText(this.messages[rightMsg], -2, 0, 1, 2, style, buffer);
		}
	}

	public final void drawMessage(String message, String pageRange, PixelBuffer buffer) {
		int btnHeight = TextRenderer.lineHeight(1);

		// Left button area
		TextStyle style;
		(style = new TextStyle()).x = 0;
		style.y = screenHeight - btnHeight;
		style.width = screenWidth;
		style.height = screenHeight;

		if (message != null) {
			this.buttonRenderer.drawText(message, 2, 0, 1, 1, style, buffer);
		}
	}

	public final void buildPageText() {
		// Bit i of the mask selects the marker shown for entry i
		int flags = this.scoreStore.getFlags(this.playerIndex);

		// Pre-compute dialog style
		TextStyle dialogStyle;
		(dialogStyle = new TextStyle()).x = this.dialogArea.x;
		dialogStyle.y = this.dialogArea.y;
		dialogStyle.width = this.dialogArea.width;
		dialogStyle.height = this.dialogArea.height;

		this.displayedText = "";
		this.markedText = "";

		for (int i = 0; i < 12; i++) {
			int numLines = this.textRenderer.countLines(this.messages[i + 64], dialogStyle);
			this.displayedText = new StringBuffer().append(this.displayedText).append(this.messages[i + 64]).append("\n\n").toString();

			// Entry i gets one of two marker characters, depending on whether bit i is set.
			if ((flags & 1 << i) == 0) {
				this.markedText = new StringBuffer().append(this.markedText).append("\u00ff\n\n").toString();
			} else {
				this.markedText = new StringBuffer().append(this.markedText).append("\u00fe\n\n").toString();
			}
			// Extra newlines keep each marker level with the first line of its entry when both
			// strings are drawn with dialogStyle. For example, an entry wrapping to 3 lines gives
			// 3 text lines plus a blank, and its marker gets its own line, a blank and 2 more.
			for (int line = 1; line < numLines; line++) {
				this.markedText = new StringBuffer().append(this.markedText).append("\n").toString();
			}
		}
	}

	/**
	 * Piece sizes come from sheet.frames[piece][2] for width and [3] for height. Pieces 3 and 2
	 * are the top and bottom corners, 5 and 4 the top and bottom edges, and 40 the sides.
	 */
	public final void drawFrame(SpriteSheet sheet, Rect clipRect) {

		// A box shorter than a top corner gets the fallback strip instead.
		if (clipRect.height >= sheet.frames[3][3]) {
			// Fill interior of the frame
			canvas.fillRect(
					clipRect.x + sheet.frames[40][2],
					clipRect.y + sheet.frames[5][3],
					clipRect.width - (sheet.frames[40][2] << 1),
					clipRect.height - (sheet.frames[5][3] << 1),
					0, true);

			// Corners
			sheet.drawFrame(canvas, 3, clipRect.x, clipRect.y, 1, 1);
			sheet.drawFrame(canvas, 3, clipRect.x + clipRect.width - sheet.frames[3][2], clipRect.y, 0, 1);
			sheet.drawFrame(canvas, 2, clipRect.x, clipRect.y + clipRect.height - sheet.frames[2][3], 1, 1);
			sheet.drawFrame(canvas, 2,
					clipRect.x + clipRect.width - sheet.frames[2][2],
					clipRect.y + clipRect.height - sheet.frames[2][3], 0, 1);

			// Horizontal edges
			int cornerWidth = sheet.frames[3][2] <= sheet.frames[2][2] ? sheet.frames[3][2] : sheet.frames[2][2];
			// Integer division can leave a gap: width 100, corner 8 and tile 16 give 5 tiles
			// covering 8 to 88.
			int repeatCount = (clipRect.width - (cornerWidth << 1)) / sheet.frames[5][2];

			int x = clipRect.x + cornerWidth;
			for (int k = 0; k < repeatCount; k++) {
				int yTop = clipRect.y;
				sheet.drawFrame(canvas, 5, x, yTop, 0, 1);
				int yBot = clipRect.y + clipRect.height - sheet.frames[5][3];
				sheet.drawFrame(canvas, 4, x, yBot, 0, 1);
				x += sheet.frames[5][2];
			}
			// One more tile, flush against the right corner, fills that gap by overlapping; in the
			// example it covers 76 to 92.
			sheet.drawFrame(canvas, 5, clipRect.x + clipRect.width - cornerWidth - sheet.frames[5][2], clipRect.y, 0, 1);
			sheet.drawFrame(canvas, 4, clipRect.x + clipRect.width - cornerWidth - sheet.frames[5][2],
					clipRect.y + clipRect.height - sheet.frames[5][3], 0, 1);

			// Vertical edges
			int cornerHeight = sheet.frames[3][3] <= sheet.frames[2][3] ? sheet.frames[3][3] : sheet.frames[2][3];
			// The same scheme applies vertically, using the side piece's height.
			repeatCount = (clipRect.height - (cornerHeight << 1)) / sheet.frames[40][3];

			int y = clipRect.y + cornerHeight;
			for (int k = 0; k < repeatCount; k++) {
				int xRight = clipRect.x + clipRect.width - sheet.frames[40][2];
				sheet.drawFrame(canvas, 40, xRight, y, 0, 0);
				int xLeft = clipRect.x;
				sheet.drawFrame(canvas, 40, xLeft, y, 1, 0);
				y += sheet.frames[40][3];
			}
			sheet.drawFrame(canvas, 40,
					clipRect.x + clipRect.width - sheet.frames[40][2],
					clipRect.y + clipRect.height - cornerHeight - sheet.frames[40][3], 0, 0);
			sheet.drawFrame(canvas, 40,
					clipRect.x,
					clipRect.y + clipRect.height - cornerHeight - sheet.frames[40][3], 1, 0);
		} else {
			// Clip rect too small -- fill with tiled strip
			int tileCount = screenWidth / sheet.frames[5][2] + 1;
			int x = 0;
			int y = screenHeight - 109;
			for (int t = 0; t < tileCount; t++) {
				sheet.drawFrame(canvas, 5, x, y, 0, 0);
				x += sheet.frames[5][2];
			}
		}
	}

	/**
	 * Stops scrolling and restores the normal delay; it leaves textRenderer's scroll position
	 * alone.
	 */
	public final void reset() {
		this.scrollDelay = Config.scrollDelay;
		this.elapsed    = 0;
		this.scrollSteps  = 0;
		this.scrollIndex  = 0;
		this.active     = false;
	}

	public final void start(String message, TextStyle style, int direction) {
		reset();

		// Number of lines beyond those that fit in the style's height
		this.scrollSteps = this.textRenderer.countLines(message, style)
				- TextRenderer.linesFitting(style.height, 1);
		// For example, 7 lines with 5 fitting gives 2 steps.
		this.active = true;
	}

	public final void update(int deltaTime) {
		if (this.active) {
			// Any overshoot past scrollDelay is dropped, because elapsed is set back to 0 rather
			// than reduced.
			this.elapsed += deltaTime;

			if (this.elapsed >= this.scrollDelay) {
				this.scrollDelay = Config.scrollDelay;
				this.elapsed    = 0;
				this.scrollIndex++;

				// With 2 steps, the first two expirations scroll one line each; the third rewinds
				// the renderer and doubles the next wait, so the top stays visible longer before
				// scrolling starts again.
				if (this.scrollIndex <= this.scrollSteps) {
					this.textRenderer.scrollLine();
				} else {
					this.scrollDelay = Config.scrollDelay << 1;
					this.scrollIndex  = 0;
					this.elapsed    = 0;
					this.textRenderer.resetScroll();
				}
			}
		}
	}

}
