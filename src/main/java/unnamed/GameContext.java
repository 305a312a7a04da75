package unnamed;

import java.util.Random;

/**
 * Main game context containing shared game state objects and resources:
 * screen dimensions, the offscreen buffer, font renderers, level data,
 * the string table and scrolling text state.
 */
public class GameContext {

    // ── Screen dimensions ────────────────────────────────────────────────
    /** Display width in pixels */
    public static int screenWidth = 240;
    /** Display height in pixels */
    public static int screenHeight = 320;

    // ── Offscreen buffer (full-screen, used for scene rendering) ─────────
    /** Main pixel buffer for scene rendering */
    public PixelBuffer buffer;

    // ── Rectangles ──────────────────────────────────────────────────────
    public Rect menuRect;
    public Rect titleRect;
    public Rect hudRect;
    /** Rectangle for text area drawing */
    public Rect textRect;

    public int menuState = 0;

    public int selectedRow;
    /** Index of the selected player */
    public int selectedPlayer;
    public int gameMode;

    public boolean dirty;

    // ── Game systems ────────────────────────────────────────────────────
    public Options sound;
    public FontRenderer fontRenderer;
    public FontRenderer smallFontRenderer;
    public FontRenderer textPainter;
    public FrameTimer frameTimer;
    public LevelData levelData;
    public char[] charBuffer;

    // ── String table ────────────────────────────────────────────────────
    public int stringCount;
    public String[] strings;

    // ── Scrolling text state ────────────────────────────────────────────
    public String textBody;
    public String textMarkers;

    static Random random = new Random();
    public float frameTime = Timing.stepDelay;
    public float elapsed = 0.0F;
    public int scrollSteps = 0;
    public int currentStep = 0;
    public boolean scrolling = false;

    public static int alignLeft = 1;
    public static int alignRight = 2;

    /**
     * Constructs a new GameContext with all resources initialized.
     */
    public GameContext() {
        buffer = new PixelBuffer(screenWidth, screenHeight);
        menuRect = new Rect();
        titleRect = new Rect();
        hudRect = new Rect();
        textRect = new Rect();
        sound = new Options();
        fontRenderer = new FontRenderer();
        smallFontRenderer = new FontRenderer();
        textPainter = new FontRenderer();
        frameTimer = new FrameTimer();
        charBuffer = new char[9];
        textBody = new String("");
        textMarkers = new String("");
    }

    /**
     * Generates a random integer in range [0, max).
     *
     * @param max upper bound (exclusive)
     * @return random integer in range [0, max)
     */
    public int nextRandom(int max) {
        return Math.abs(random.nextInt() % max);
    }

    /**
     * Converts a char array to a String.
     *
     * @param chars the character array
     * @return new String from chars
     */
    public static String charsToString(char[] chars) {
        return new String(chars);
    }

    /**
     * Draws soft key labels at bottom of screen.
     *
     * @param leftStringIndex  index into strings table for left label, or -2 for none
     * @param rightStringIndex index into strings table for right label, or -2 for none
     * @param flag             custom flag (unused)
     * @param graphics          graphics to draw on
     */
    public void drawSoftKeysByIndex(int leftStringIndex, int rightStringIndex, boolean flag, PixelBuffer graphics) {
        int chrHeight = fontRenderer.getLineHeight(0) + 1;
        ClipRect clipRect = new ClipRect();
        clipRect.x = 0;
        clipRect.y = screenHeight - chrHeight;
        clipRect.width = screenWidth;
        clipRect.height = screenHeight;

        if (leftStringIndex != -2 && strings[leftStringIndex] != null) {
            buffer.fillRect(0, clipRect.y, textPainter.getTextWidth(strings[leftStringIndex].toCharArray(), 0) + 5,
                    chrHeight, -10138055, true);
            textPainter.drawText(strings[leftStringIndex], 2, 0, 0, 1, clipRect, graphics);
        }

        if (rightStringIndex != -2 && strings[rightStringIndex] != null) {
            buffer.fillRect(screenWidth - textPainter.getTextWidth(strings[rightStringIndex].toCharArray(), 0) - 4,
                    clipRect.y, textPainter.getTextWidth(strings[rightStringIndex].toCharArray(), 0) + 5,
                    chrHeight, -10138055, true);
            textPainter.drawText(strings[rightStringIndex], -2, 0, 0, 2, clipRect, graphics);
        }
    }

    /**
     * Draws soft key labels at bottom of screen using strings.
     *
     * @param leftString  left soft key label
     * @param rightString right soft key label
     * @param flag        custom flag (unused)
     * @param graphics    graphics to draw on
     */
    public void drawSoftKeys(String leftString, String rightString, boolean flag, PixelBuffer graphics) {
        int chrHeight = fontRenderer.getLineHeight(0);
        ClipRect clipRect = new ClipRect();
        clipRect.x = 0;
        clipRect.y = screenHeight - chrHeight;
        clipRect.width = screenWidth;
        clipRect.height = screenHeight;

        if (leftString != null) {
            textPainter.drawText(leftString, 2, 0, 0, 1, clipRect, graphics);
        }
        if (rightString != null) {
            textPainter.drawText(rightString, -2, 0, 0, 2, clipRect, graphics);
        }
    }

    /**
     * Builds text lines from the string table.
     * Generates textBody and a matching textMarkers column with one marker per entry.
     */
    public void buildTextLines() {
        int markerMask = levelData.getAwardFlags(selectedPlayer);

        ClipRect clipRect = new ClipRect();
        clipRect.x = textRect.x;
        clipRect.y = textRect.y;
        clipRect.width = textRect.width;
        clipRect.height = textRect.height;

        textBody = "";
        textMarkers = "";

        for (int i = 0; i < 12; i++) {
            int numLines = 0;
            numLines = fontRenderer.countLines(strings[64 + i], clipRect);
            textBody = new StringBuffer(String.valueOf(textBody)).append(strings[64 + i]).append("\n\n").toString();

            if ((markerMask & 1 << i) == 0) {
                textMarkers = new StringBuffer(String.valueOf(textMarkers)).append("\u00ff\n\n").toString();
            } else {
                textMarkers = new StringBuffer(String.valueOf(textMarkers)).append("\u00fe\n\n").toString();
            }

            // Pad the marker column so it stays aligned with wrapped entries
            for (int l = 1; l < numLines; l++) {
                textMarkers = new StringBuffer(String.valueOf(textMarkers)).append("\n").toString();
            }
        }
    }

    /**
     * Resets all scrolling state variables to defaults.
     */
    public void resetScroll() {
        frameTime = Timing.stepDelay;
        scrollSteps = 0;
        currentStep = 0;
        elapsed = 0.0F;
        scrolling = false;
    }

    /**
     * Starts scrolling the given text within the clip region.
     *
     * @param clipRect clip region for text rendering
     * @param font font whose line spacing gives the visible line count
     */
    public void startScroll(String str, ClipRect clipRect, int font) {
        resetScroll();
        scrollSteps = fontRenderer.countLines(str, clipRect) - fontRenderer.linesFitting(clipRect.height, font);
        scrolling = true;
    }

    /**
     * Updates scroll position.
     *
     * @param dt elapsed time since the last update
     */
    public void updateScroll(float dt) {
        if (!scrolling) return;

        elapsed += dt;
        if (elapsed >= frameTime) {
            frameTime = Timing.stepDelay;
            elapsed = 0.0F;
            currentStep++;

            if (currentStep <= scrollSteps) {
                fontRenderer.scroll();
            } else {
                frameTime = Timing.stepDelay + Timing.stepDelay;
                currentStep = 0;
                elapsed = 0.0F;
                fontRenderer.reset();
            }
        }
    }
}
