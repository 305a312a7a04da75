/*
 * Holds the drawing helpers and state for a text screen, by default 240 by 320 pixels. It draws
 * soft-key labels and a footer along the bottom edge, builds a twelve-entry page with a parallel
 * column of marks chosen by a bit mask, and auto-scrolls wrapped text. Labels and page entries are
 * looked up in the strings array by index. startScroll must run before updateScroll, which is then
 * fed the time elapsed each frame.
 */
package unnamed;

import java.util.Random;

public final class TextScreen
{

    /**
     * Static, so the constructor and every footer and label position use this one size.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public ScreenGraphics graphics;
    public ListLayout panelTop;
    public ListLayout panelBody;
    public ListLayout panelText;
    public ListLayout panelScroll;
    public int menuCursor = 0;
    public int savedSelection;
    public int entryIndex;
    public int lastChoice;
    public RenderManager music;
    public Font textRenderer;
    public Font hintRenderer;
    private Font scratchRenderer;
    public PageState pageState;
    public ContextFactory scoreTable;
    public char[] nameBuffer;
    public int stringCount;
    public String[] strings;
    public String pageText;
    public String pageMarks;
    public static boolean isFirstRun = false;
    public static boolean isReady = false;
    private static Random random = new Random();
    /**
     * Seconds to wait before the next scroll step; updateScroll sets it to lineTime or twice
     * lineTime.
     */
    private float scrollDelay = Layout.lineTime;
    private float scrollAccum = 0.0f;
    private int scrollSteps = 0;
    private int scrollIndex = 0;
    private boolean scrolling = false;

    public final void drawSoftKeys(int leftIndex, int rightIndex, ScreenGraphics g)
    {
        int footerH = Font.getHeight(0) + 1;
        TextParams params = new TextParams();
        params.x = 0;
        params.y = screenHeight - footerH;
        params.width = screenWidth;
        params.height = screenHeight;
        // An index of -2 means no left label; any other index must be inside strings.
        if(leftIndex != -2 && strings[leftIndex] != null)
        {
            // The left box is the measured label width plus 5 pixels, and one pixel taller than
            // the font, unlike drawFooter.
            graphics.fillRect(0, params.y, scratchRenderer.measure(strings[leftIndex].toCharArray(), 0) + 5, footerH, -10138055, true);
            scratchRenderer.drawText(strings[leftIndex], 2, 0, 0, 1, params, g);
        }
        if(rightIndex != -2 && strings[rightIndex] != null)
        {
            // The right box begins at screenWidth minus the label width minus 4, so a 40-pixel
            // label starts at x 196.
            graphics.fillRect(screenWidth - scratchRenderer.measure(strings[rightIndex].toCharArray(), 0) - 4, params.y, scratchRenderer.measure(strings[rightIndex].toCharArray(), 0) + 5, footerH, -10138055, true);
            scratchRenderer.drawText(strings[rightIndex], -2, 0, 0, 2, params, g);
        }
    }

    public final void drawFooter(String text, ScreenGraphics g)
    {
        int footerH = Font.getHeight(0);
        TextParams params = new TextParams();
        params.x = 0;
        params.y = screenHeight - footerH;
        params.width = screenWidth;
        params.height = screenHeight;
        if(text != null)
            scratchRenderer.drawText(text, 2, 0, 0, 1, params, g);
    }

    public final void buildPageText()
    {
        int mask = scoreTable.maskFor(entryIndex);
        TextParams params = new TextParams();
        params.x = panelScroll.x;
        params.y = panelScroll.y;
        params.width = panelScroll.width;
        params.height = panelScroll.height;
        pageText = "";
        pageMarks = "";
        // Entries are strings 64 to 75, each followed by a blank line.
        for(int i = 0; i < 12; i++)
        {
            int lines = textRenderer.wrap(strings[i + 64], params);
            pageText = (new StringBuffer(String.valueOf(pageText))).append(strings[i + 64]).append("\n\n").toString();
            // Bit i of the mask picks which of two marker characters goes on the entry's first
            // line.
            if((mask & 1 << i) == 0)
                pageMarks = (new StringBuffer(String.valueOf(pageMarks))).append("\377\n\n").toString();
            else
                pageMarks = (new StringBuffer(String.valueOf(pageMarks))).append("\376\n\n").toString();
            // Padding newlines for the entry's extra wrapped lines keep each marker aligned with
            // its entry. An entry that wraps to 3 lines gets its marker, the blank line and two
            // more newlines.
            for(int j = 1; j < lines; j++)
                pageMarks = (new StringBuffer(String.valueOf(pageMarks))).append("\n").toString();

        }

    }

    public final void resetScroll()
    {
        scrollDelay = Layout.lineTime;
        scrollSteps = 0;
        scrollIndex = 0;
        scrollAccum = 0.0f;
        scrolling = false;
    }

    public final void startScroll(String text, TextParams params)
    {
        resetScroll();
        // This is the number of hidden lines: 10 wrapped lines with 7 that fit gives 3 steps. If
        // it is zero or less, each step returns to the top instead of scrolling.
        scrollSteps = textRenderer.wrap(text, params) - Font.fitLines(params.height);
        scrolling = true;
    }

    /**
     * Scrolls one line per scrollDelay seconds. After scrollSteps steps it returns to the top and
     * waits twice lineTime, and the next step sets the wait back to lineTime.
     */
    public final void updateScroll(float delta)
    {
        if(scrolling)
        {
            scrollAccum += delta;
            if(scrollAccum < scrollDelay)
                return;
            scrollDelay = Layout.lineTime;
            scrollAccum = 0.0f;
            scrollIndex++;
            if(scrollIndex <= scrollSteps)
            {
                textRenderer.scrollDown();
                return;
            }
            scrollDelay = Layout.lineTime + Layout.lineTime;
            scrollIndex = 0;
            scrollAccum = 0.0f;
            textRenderer.reset();
        }
    }

    public static int randomInt(int bound)
    {
        // Taking the remainder before Math.abs keeps the result in 0 to bound minus 1; a bound of
        // zero throws ArithmeticException.
        return Math.abs(random.nextInt() % bound);
    }

    public static String charsToString(char[] chars)
    {
        return new String(chars);
    }

    public TextScreen()
    {
        graphics = new ScreenGraphics(screenWidth, screenHeight);
        panelTop = new ListLayout();
        panelBody = new ListLayout();
        panelText = new ListLayout();
        panelScroll = new ListLayout();
        music = new RenderManager();
        textRenderer = new Font();
        hintRenderer = new Font();
        scratchRenderer = new Font();
        pageState = new PageState();
        // Holds up to 9 characters; the size is fixed here.
        nameBuffer = new char[9];
        pageText = new String("");
        pageMarks = new String("");
    }
}
