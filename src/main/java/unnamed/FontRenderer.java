/*
 * Draws text with bitmap fonts, where each font size has a narrow image strip for character codes
 * 33 to 126 and a wide strip for codes 127 to 255, with per-glyph offset and width tables.
 * drawText sets fontIndex and scrollMode, then layoutText calls wrapText to append wrapped lines
 * to the shared lines vector and picks the visible window [firstLine, endLine). One of drawLeft,
 * drawRight or drawCentered then paints that window with drawString and empties lines. The
 * constructor must run before any drawing, because it fills the static tables shared by all
 * instances. It also reads '#'-terminated string resources into arrays.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

public class FontRenderer {

    /**
     * Indexed [font][charCode - 33]; each offset is the glyph's x position in the narrow strip,
     * and equals the previous offset plus the previous width, as in 1 + 4 = 5.
     */
    public static final int[][] glyphOffsets = new int[3][];
    public static final int[][] glyphWidths = new int[3][];
    public static final int[] fontHeights = new int[3];

    /**
     * Indexed [font][charCode - 127] over 129 entries, so codes 127 to 255 map to indices 0 to
     * 128.
     */
    public static final int[][] wideGlyphOffsets = new int[3][];
    public static final int[][] wideGlyphWidths = new int[3][];
    public static final int[] wideFontHeights = new int[3];

    /**
     * Vertical advance per line: glyph height plus one pixel, so 12 for font 0 and 18 for font 1.
     */
    public static final int[] lineSpacings = new int[3];
    /**
     * Indexed by fontIndex and filled only for fonts 0 and 1 by the constructor.
     */
    public static PngDecoder[] glyphImagesNarrow = null;
    public static PngDecoder[] glyphImagesWide = null;

    public ClipRect fullClip;
    /**
     * Comes from the draw request: 0 scrolls by one line, 1 scrolls by a page, and 2 turns
     * scrolling off so all lines are shown.
     */
    public int scrollMode = 2;
    /**
     * Chooses the tables and images that drawString and wrapText use; drawText overwrites it on
     * each call.
     */
    public int fontIndex = 0;

    /**
     * Scroll requests set by scroll() and moveUp(); layoutText clears a flag only when it acts on
     * it.
     */
    public boolean scrollPrev = false;
    public boolean scrollNext = false;

    /**
     * Added after every glyph but not after a space; getTextWidth removes the final one.
     */
    public int charSpacing = 1;
    /**
     * firstLine and endLine bound a half-open range of indices into lines; endLine is exclusive.
     */
    private int firstLine = 0;
    private int endLine = 0;
    private int linesPerPage = 0;
    /**
     * Top line of the window in scroll mode 0 only.
     */
    private int scrollOffset = 0;
    public int lineCount = 0;

    public int reservedValue = 0;
    public int penY = 0;
    public int penLimit = 0;
    /**
     * Advance for ' ', which is used in place of any glyph and gets no charSpacing.
     */
    public int spaceWidth = 5;
    /**
     * Appended to by wrapText and emptied by the draw methods and by countLines, so it holds only
     * one text at a time.
     */
    public Vector lines = new Vector();
    
    /**
     * Fills the tables for fonts 0 and 1, leaves slot 2 of each table null, loads the four strip
     * images and resets the scroll window. Because the tables are static, every new instance
     * rewrites the same shared data.
     */
    public FontRenderer() {

        glyphOffsets[0] = new int[] {
            0, 1, 5, 12, 17, 22, 27, 28,
            31, 34, 37, 40, 42, 46, 47, 52,
            57, 59, 64, 69, 75, 80, 85, 90,
            95, 100, 101, 103, 106, 110, 113, 116,
            124, 130, 135, 140, 145, 150, 155, 160,
            165, 168, 172, 177, 181, 187, 192, 197,
            202, 208, 213, 218, 223, 228, 234, 241,
            247, 252, 257, 259, 264, 266, 271, 275,
            277, 281, 285, 289, 293, 297, 300, 304,
            308, 309, 311, 315, 316, 321, 325, 329,
            333, 337, 340, 344, 347, 351, 356, 363,
            368, 374, 378, 381, 382, 385
        };
        glyphWidths[0] = new int[] {
            1, 4, 7, 5, 5, 5, 1, 3,
            3, 3, 3, 2, 4, 1, 5, 5,
            2, 5, 5, 6, 5, 5, 5, 5,
            5, 1, 2, 3, 4, 3, 3, 8,
            6, 5, 5, 5, 5, 5, 5, 5,
            3, 4, 5, 4, 6, 5, 5, 5,
            6, 5, 5, 5, 5, 6, 7, 6,
            5, 5, 2, 5, 2, 5, 4, 2,
            4, 4, 4, 4, 4, 3, 4, 4,
            1, 2, 4, 1, 5, 4, 4, 4,
            4, 3, 4, 3, 4, 5, 7, 5,
            6, 4, 3, 1, 3, 4
        };
        fontHeights[0] = 11;

    
        wideGlyphOffsets[0] = new int[] {
            0, 12, 0, 0, 0, 17, 0, 0,
            0, 0, 0, 0, 0, 315, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 323, 0, 0,
            0, 0, 21, 0, 22, 0, 0, 0,
            0, 0, 4, 0, 26, 330, 334, 338,
            345, 31, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 35, 0, 0, 0,
            40, 43, 49, 55, 61, 67, 73, 79,
            87, 92, 96, 100, 104, 108, 111, 114,
            117, 120, 126, 131, 136, 141, 146, 151,
            156, 159, 166, 171, 176, 181, 186, 191,
            195, 200, 204, 208, 212, 216, 220, 224,
            231, 236, 240, 244, 248, 252, 254, 256,
            259, 262, 266, 270, 274, 278, 282, 286,
            290, 293, 299, 303, 307, 311, 0, 352,
            362
        };
        wideGlyphWidths[0] = new int[] {
            4, 5, 4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 8, 4, 4,
            4, 4, 4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 7, 4, 4,
            4, 4, 1, 4, 4, 4, 4, 4,
            4, 4, 8, 4, 5, 4, 4, 7,
            7, 4, 4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 5, 4, 4, 4,
            3, 6, 6, 6, 6, 6, 6, 8,
            5, 4, 4, 4, 4, 3, 3, 3,
            3, 6, 5, 5, 5, 5, 5, 5,
            3, 7, 5, 5, 5, 5, 5, 4,
            5, 4, 4, 4, 4, 4, 4, 7,
            5, 4, 4, 4, 4, 2, 2, 3,
            3, 4, 4, 4, 4, 4, 4, 4,
            3, 6, 4, 4, 4, 4, 4, 10,
            10
        };
        wideFontHeights[0] = 11;

        lineSpacings[0] = fontHeights[0] + 1;
        
        glyphOffsets[1] = new int[] {
            0, 2, 9, 20, 28, 38, 46, 49,
            55, 61, 67, 75, 78, 86, 88, 92,
            100, 107, 115, 123, 131, 139, 147, 155,
            163, 171, 173, 176, 181, 188, 193, 199,
            212, 220, 228, 236, 244, 252, 260, 268,
            276, 284, 291, 299, 307, 317, 325, 333,
            341, 349, 357, 365, 373, 381, 389, 399,
            407, 415, 424, 430, 434, 440, 448, 456,
            459, 467, 475, 483, 491, 499, 507, 515,
            523, 525, 531, 538, 540, 550, 558, 566,
            574, 582, 588, 596, 604, 612, 620, 630,
            638, 646, 654, 661, 663, 670
        };
        glyphWidths[1] = new int[]  {
            2, 7, 11, 8, 10, 8, 3, 6,
            6, 6, 8, 3, 8, 2, 4, 8,
            7, 8, 8, 8, 8, 8, 8, 8,
            8, 2, 3, 5, 7, 5, 6, 13,
            8, 8, 8, 8, 8, 8, 8, 8,
            8, 7, 8, 8, 10, 8, 8, 8,
            8, 8, 8, 8, 8, 8, 10, 8,
            8, 9, 6, 4, 6, 8, 8, 3,
            8, 8, 8, 8, 8, 8, 8, 8,
            2, 6, 7, 2, 10, 8, 8, 8,
            8, 6, 8, 8, 8, 8, 10, 8,
            8, 8, 7, 2, 7, 8
        };
        fontHeights[1] = 17;
            
        wideGlyphOffsets[1] = new int[] {
            0, 19, 0, 0, 0, 29, 0, 620,
            622, 624, 626, 628, 0, 566, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 580, 0, 0,
            0, 0, 37, 0, 39, 0, 0, 0,
            0, 0, 8, 0, 47, 594, 597, 600,
            605, 55, 0, 0, 0, 0, 610, 612,
            614, 616, 618, 0, 0, 0, 0, 59,
            67, 75, 83, 91, 99, 107, 115, 123,
            137, 145, 153, 161, 169, 177, 185, 193,
            201, 209, 217, 225, 233, 241, 249, 257,
            265, 271, 282, 290, 298, 306, 314, 322,
            330, 338, 346, 354, 362, 370, 378, 386,
            400, 409, 417, 425, 433, 441, 445, 449,
            455, 461, 469, 477, 485, 493, 501, 510,
            518, 524, 534, 542, 550, 558, 0, 0,
            0
        };
        wideGlyphWidths[1] = new int[] {
            8, 10, 8, 8, 8, 8, 8, 2,
            2, 2, 2, 2, 8, 14, 8, 8,
            8, 8, 8, 8, 8, 8, 8, 8,
            8, 8, 8, 8, 8, 14, 8, 8,
            8, 8, 2, 8, 8, 8, 8, 8,
            8, 8, 11, 8, 8, 3, 3, 5,
            5, 4, 8, 8, 8, 8, 2, 2,
            2, 2, 2, 8, 8, 8, 8, 8,
            8, 8, 8, 8, 8, 8, 8, 14,
            8, 8, 8, 8, 8, 8, 8, 8,
            8, 8, 8, 8, 8, 8, 8, 8,
            6, 11, 8, 8, 8, 8, 8, 8,
            8, 8, 8, 8, 8, 8, 8, 14,
            9, 8, 8, 8, 8, 4, 4, 6,
            6, 8, 8, 8, 8, 8, 9, 8,
            6, 10, 8, 8, 8, 8, 8, 8,
            8
        };
        wideFontHeights[1] = 17;

        lineSpacings[1] = fontHeights[1] + 1;

        
            //Texture Part
       
        fullClip = new ClipRect();
        // Slot 0 of each image array goes with table index 0 and slot 1 with index 1, so fontIndex
        // picks both the image and its tables.
        glyphImagesNarrow = new PngDecoder[2];
        glyphImagesNarrow[0] = new PngDecoder();
        glyphImagesNarrow[0].load(1026, null);
        glyphImagesNarrow[1] = new PngDecoder();
        glyphImagesNarrow[1].load(1024, null);
        glyphImagesWide = new PngDecoder[2];
        glyphImagesWide[0] = new PngDecoder();
        glyphImagesWide[0].load(1027, null);
        glyphImagesWide[1] = new PngDecoder();
        glyphImagesWide[1].load(1025, null);

        // Puts the window back at the top, so the first layout in scroll mode 1 sets endLine to
        // linesPerPage.
        reset();
    }

    /**
     * Rounds down: a height of 100 with font 0, whose spacing is 12, gives 8 lines.
     */
    public int linesFitting(int height, int font) {
        return height / lineSpacings[font];
    }

    /**
     * Returns the glyph height without the one-pixel line gap.
     */
    public int getLineHeight(int font) {
        return fontHeights[font];
    }

    /**
     * Adds up glyph advances and drops the last spacing. For "AB" in font 0, 'A' (index 32) is 6
     * and 'B' (index 33) is 5, so (6+1)+(5+1)-1 = 12. An empty array gives -charSpacing.
     */
    public int getTextWidth(char[] chars, int font) {
        int width = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                width += spaceWidth;
            } else {
                int glyph = charToIndex(chars[i]);
                // Codes up to 126 use the narrow tables; higher indices shift down by 94, so code
                // 127 becomes wide index 0.
                if (glyph + 33 <= 126) {
                    width += glyphWidths[font][glyph] + charSpacing ;
                } else {
                    width += wideGlyphWidths[font][glyph - 94] + charSpacing;
                }
            }
        }
        return (width - charSpacing);
    }

    // Characters outside 33..255 map to index 127
    public int charToIndex(int c) {
        // A code outside the range, such as '\n' (10), becomes 127, which is wide index 33: offset
        // 0 and width 4 in font 0, width 8 in font 1.
        return (c >= 33 && c <= 255) ? (c - 33) : 127;
    }

    /**
     * Draws from left to right along one row, without wrapping or clipping. It uses the fontIndex
     * field, so drawText or the caller must set the font first.
     */
    public void drawString(String s, int x, int y, PixelBuffer painter) {
        for (int i = 0; i < s.length(); i ++) {
            char charAt = s.charAt(i);
            if (charAt == ' ') {
                x += spaceWidth;
            } else {
                int glyph = charToIndex(charAt);
                if (glyph + 33 <= 126) {
                    // Copies a strip region as wide as the glyph and as tall as the font from its
                    // offset in the strip to (x, y).
                    painter.drawRegion(glyphImagesNarrow[fontIndex], x, y, glyphOffsets[fontIndex][glyph], 0, glyphWidths[fontIndex][glyph], fontHeights[fontIndex], 0, 1);
                    x += glyphWidths[fontIndex][glyph] + charSpacing;
                } else {
                    glyph -= 94;
                    painter.drawRegion(glyphImagesWide[fontIndex], x, y, wideGlyphOffsets[fontIndex][glyph], 0, wideGlyphWidths[fontIndex][glyph], wideFontHeights[fontIndex], 0, 1);
                    x += wideGlyphWidths[fontIndex][glyph] + charSpacing;
                }
            }
        }
    }

    // flags: 8 centers vertically; 1, 2 and 4 pick left, right or centered lines
    public void drawText(String s, int left, int top, int font, int flags, ClipRect drawRequest, PixelBuffer painter) {
        // Stores the font and scroll mode in fields so that layoutText and wrapText use them.
        fontIndex = font;
        // x and y are relative to the request's origin.
        scrollMode = drawRequest.scrollMode;
        int x = left + drawRequest.x;
        int y = top + drawRequest.y;
        // Must run before drawing, since it fills lines and sets firstLine and endLine.
        layoutText(s, drawRequest);
        if ((flags & 8) > 0) {
            // Shift binds looser than minus, so this is (height - lineCount*spacing) / 2. A height
            // of 60 with 3 lines of spacing 12 gives 12; when the text overflows the result is
            // negative and the text moves up.
            y += drawRequest.height - lineCount * lineSpacings[fontIndex] >> 1;
        }
        // Bits are tested in the order 1, 2, 4 and the first one set wins. If none is set, nothing
        // is drawn and lines keeps its content.
        if((flags & 1) > 0) {
            drawLeft(s, x, y, drawRequest, painter);
        } else if((flags & 2) > 0) {
            drawRight(s, x, y, drawRequest, painter);
        } else if((flags & 4) > 0) {
            drawCentered(s, x, y, drawRequest, painter);
        }
    }

    /**
     * Each line gets its own x: a request width of 100 and a line width of 40 start the line at x
     * + 30.
     */
    public void drawCentered(String s, int x, int y, ClipRect drawRequest, PixelBuffer painter) {
        for (int line = firstLine; line < endLine; line++) {
            String text = (String) lines.elementAt(line);
            int width = getTextWidth(text.toCharArray(), fontIndex);
            drawString(text, ((drawRequest.width - width) >> 1)+ x, y, painter);
            y += lineSpacings[fontIndex];
        }
        drawScrollArrows(x, y, drawRequest, painter);
        // Emptied so that the next wrapText, which appends, starts from nothing.
        lines.removeAllElements();
    }

    /**
     * Aligns each line's right edge to x plus the request width.
     */
    public void drawRight(String s, int x, int y, ClipRect drawRequest, PixelBuffer painter) {
        for (int line = firstLine; line < endLine; line++) {
            String text = (String) lines.elementAt(line);
            int width = getTextWidth(text.toCharArray(), fontIndex);
            drawString(text, (drawRequest.width - width) + x, y, painter);
            y += lineSpacings[fontIndex];
        }
        drawScrollArrows(x, y, drawRequest, painter);
        lines.removeAllElements();
    }

    public void drawLeft(String s, int x, int y, ClipRect drawRequest, PixelBuffer painter) {
        for (int line = firstLine; line < endLine; line++) {
            String text = (String) lines.elementAt(line);
            drawString(text, x, y, painter);
            y += lineSpacings[fontIndex];
        }
        drawScrollArrows(x, y, drawRequest, painter);
        lines.removeAllElements();
    }

    // Wraps the text and moves the visible line window when a scroll was requested
    public void layoutText(String s, ClipRect drawRequest) {
        lineCount = wrapText(s, drawRequest);
        // Integer division, so a partial last line does not count.
        linesPerPage = drawRequest.height / lineSpacings[fontIndex];
        // Scrolling applies only when the text overflows and scrollMode is not 2. Otherwise every
        // line is shown.
        if ((scrollMode != 2) && (lineCount > linesPerPage)) {
            if(scrollNext) {
                if(scrollMode == 0) {
                    // Clamps so the window never passes the end. With 10 lines and 4 per page,
                    // offset 5 becomes 6, and then stays at 6 because 6+4 reaches 10.
                    if((scrollOffset + linesPerPage) >= lineCount) {
                        scrollOffset = lineCount - linesPerPage;
                    } else {
                        scrollOffset += 1;
                    }
                } else if(scrollMode == 1) {
                    // Pages forward keeping one line of overlap. With 10 lines and 4 per page,
                    // window 0..4 becomes 3..7 and then 6..10.
                    if(endLine != lineCount) {
                        if((endLine + linesPerPage) >= lineCount) {
                            firstLine = endLine - 1;
                            endLine = lineCount;
                        } else {
                            firstLine = endLine - 1;
                            endLine = firstLine + linesPerPage;
                        }
                    }
                }
                scrollNext = false;
            } else if(scrollPrev) {
                if(scrollMode == 0) {
                    if(scrollOffset <= 0) {
                        scrollOffset = 0;
                    } else {
                        scrollOffset -= 1;
                    }
                } else if(scrollMode == 1) {
                    // Pages back by the same overlap: 6..10 becomes 3..7, then 0..4 once firstLine
                    // minus linesPerPage is 0 or less.
                    if(firstLine != 0) {
                        if((firstLine - linesPerPage) <= 0) {
                            firstLine = 0;
                            endLine = (firstLine + linesPerPage);
                        } else {
                            endLine = (firstLine + 1);
                            firstLine = (firstLine - linesPerPage) + 1;
                        }
                    }
                }
                scrollPrev = false;
            }
            if (scrollMode == 0) {
                firstLine = scrollOffset;
                endLine = firstLine + linesPerPage;
                return;
            }
            // At the top the end is recomputed; otherwise the stored window from an earlier page
            // step is kept.
            if (firstLine == 0) {
                endLine = firstLine + linesPerPage;
                return;
            }
        } else {
            firstLine = 0;
            endLine = lineCount;
        }
    }

    /**
     * Returns the window to the top; scrollPrev and lineCount are left unchanged.
     */
    public void reset() {
        firstLine = 0;
        endLine = 0;
        scrollOffset = 0;
        scrollNext = false;
    }

    /**
     * Wraps words greedily to drawRequest.width, appends each line to lines and returns how many
     * were added. line holds words committed at spaces, and word holds the characters since the
     * last space, including that space. Width counts the spacing after each glyph, so a line
     * breaks charSpacing pixels sooner than getTextWidth would measure it.
     */
    public int wrapText(String s, ClipRect drawRequest) {
        int width = 0;
        int lastSpace = 0;
        String word = "";
        String line = "";
        int pending = 0;
        int sawSpace = 0;
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
           char charAt = s.charAt(i);
            char ch = charAt;
            if (charAt == ' ') {
                // lastSpace records only spaces reached while the text still fits, so it always
                // marks a break that fits.
                if (width <= drawRequest.width) {
                    lastSpace = i;
                    line = new StringBuffer(String.valueOf(line)).append(word).toString();
                }
                width += spaceWidth;
                word = "";
                sawSpace = 1;
            } else {
                int glyph = charToIndex(charAt);
                if (glyph + 33 <= 126) {
                    width += glyphWidths[fontIndex][glyph] + charSpacing; 
                } else {
                    width += wideGlyphWidths[fontIndex][glyph - 94] + charSpacing; 
                }
            }
            // A '\n' was already measured as the fallback glyph above, but here it forces a break
            // and is never added to word.
            if (ch != '\n' && width <= drawRequest.width) {
                word = new StringBuffer(String.valueOf(word)).append(ch).toString();
                pending = 1;
            } else {
                // A newline, or a single word with no space that is too wide, is broken right
                // here, and the overflowing character is read again on the next line. Otherwise
                // the overflowing word goes to the next line.
                if (ch == '\n' || sawSpace == 0) {
                    line = new StringBuffer(String.valueOf(line)).append(word).toString();
                    if (ch != '\n' && word.length() > 0) {
                        // Without the length check, a glyph wider than the whole area would be
                        // read again forever; instead it is skipped and an empty line is added.
                        i--;
                    }
                } else {
                    // continue right after the last space that still fit
                    i = lastSpace;
                }
                lines.addElement(line);
                line = "";
                word = "";
                pending = 0;
                sawSpace = 0;
                width = 0;
                count++;
            }
        }
        String rest = new StringBuffer(String.valueOf(line)).append(word).toString();
        // pending shows that characters arrived after the last break. An empty string returns 0,
        // and text ending in '\n' adds no trailing empty line.
        if(pending != 0) {
            lines.addElement(rest);
            count++;
        }
        return count;
    }

    // Counts the wrapped lines of s without drawing them
    public int countLines(String s, ClipRect drawRequest) {
        int count = wrapText(s, drawRequest);
        // Clears the lines it just built so that a later draw does not show them twice.
        lines.removeAllElements();
        return count;
    }

    /**
     * The flag stays set until a layoutText with overflowing text and scrollMode not 2 acts on it.
     */
    public void scroll() {
        scrollNext = true;
        scrollPrev = false;
    }

    /**
     * Clears scrollNext because layoutText checks it before scrollPrev.
     */
    public void moveUp() {
        scrollNext = false;
        scrollPrev = true;
    }

    // Counts '\n' and '~' up to the '#' terminator
    public int getStringCount(int id) {
        int count = 0;
        InputStream stream = DataReader.openStream(id);
        try {
            for (int read = stream.read(); (char) read != '#'; read = stream.read()) {
                if ((char) read == '\n' || (char) read == '~') {
                   count++;
                }
            }
            stream.close();
            stream = null;
            return count;
        } catch (Exception e) {
            return count;
        }
    }

    // Reads one string per line up to '#'; '~' becomes a line break
    public void loadStrings(int id, String[] ss) {
        // With input "ab~c\r\n#", ss[0] becomes "ab", a line break, then "c", and reading stops at
        // '#'.
        int lineIndex = 0;
        InputStream stream = DataReader.openStream(id);
        try {
            char ch = (char) stream.read();
            while (ch != '#') {
                // The caller must size ss to hold one slot per record, for example from
                // getStringCount.
                ss[lineIndex] = "";
                while ((ch != '\n') && (ch != '\r')) {
                    if (ch == '~') {
                            ss[lineIndex] = new StringBuffer(String.valueOf(ss[lineIndex])).append('\n').toString();
                    } else {
                            ss[lineIndex] = new StringBuffer(String.valueOf(ss[lineIndex])).append(ch).toString();
                    }
                    ch = (char) stream.read();
                }
                // Reads past a second line-ending character, so both CRLF and a blank line are
                // consumed as one break.
                ch = (char) stream.read();
                if ((ch == '\n') || (ch == '\r')) {
                    ch = (char) stream.read();
                }
                lineIndex++;
            }
            stream.close();
            stream = null;
        } catch (Exception e) {}
    }

    // Flags whether more text lies above or below the visible lines
    public void drawScrollArrows(int x, int y, ClipRect drawRequest, PixelBuffer painter) {
        // The arrow text is built but not drawn.
        if(drawRequest.showArrows) {
            String arrows = new String();
            if(firstLine != 0) {
                arrows = new StringBuffer(String.valueOf(arrows)).append('\u00af').toString();
            }
            if(endLine != lineCount) {
                new StringBuffer(String.valueOf(arrows)).append('\u00ae').toString();
            }
        }
    }
}
