/*
 * Draws text from one sprite sheet holding four glyph rows: capitals, lower case, digits with ':'
 * to '@', and other symbols. Each row is glyphHeight pixels tall, with one-pixel gaps between
 * rows. The constructor builds resource paths and calls loadFont, which reads the image and then
 * parses a .dat text file of comma-separated glyph widths and $ settings into per-row width and
 * x-offset tables. drawString, the width methods and the wrapping methods all map a character to a
 * row and slot the same way, so those tables and the spacing settings are their shared state.
 * Wrapping measures words with stringWidth and hyphenates over-long words with breakWord.
 */
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * Width in pixels of each capital glyph, indexed by char minus 'A'; a width of 0 draws nothing
     * but still advances the pen by fontSpacing.
     */
    private int[] upperWidths;
    /**
     * Left edge of each capital glyph within its sheet row, built as the running sum of earlier
     * widths plus pngSpacing.
     */
    private int[] upperOffsets;
    private int[] lowerWidths;
    private int[] lowerOffsets;
    /**
     * The digit row covers '0' through '@', which is 17 characters, hence the length 17 set in
     * loadFont.
     */
    private int[] digitWidths;
    private int[] digitOffsets;
    /**
     * The symbol row holds 26 slots: '!'..'/' at 0-14, '['..'`' at 15-20, '{'..'~' at 21-24 and
     * '£' at 25.
     */
    private int[] symbolWidths;
    private int[] symbolOffsets;
    /**
     * When true, loadFont cuts each glyph into its own Image and drops the sheet, and drawString
     * draws those images; the constructor sets it false, so loading keeps the sheet.
     */
    private boolean usePerGlyphImages = false;
    private Image[] upperImages;
    private Image[] lowerImages;
    private Image[] digitImages;
    private Image[] symbolImages;
    private Image sheet;
    /**
     * Height of one glyph row, derived from the sheet height in loadFont; drawString also uses it
     * as the line advance for '\n'.
     */
    int glyphHeight;
    /**
     * Pen advance for ' ', applied without fontSpacing.
     */
    private int spaceWidth = 4;
    /**
     * Extra pixels added after every drawn or measured glyph other than space.
     */
    private int fontSpacing = 1;
    /**
     * Gap in pixels between neighbouring glyphs inside a sheet row; used only to build the offset
     * tables.
     */
    private int pngSpacing = 1;
    private int baseline = 0;
    /**
     * A glyph is skipped when the pen x is beyond maxX or left of -15, or when y lies outside
     * -glyphHeight..maxY; skipped glyphs still advance the pen.
     */
    private int maxX = 1000;
    private int maxY = 1000;
    private boolean drawingEnabled = false;
    private boolean ready = false;

    public BitmapFont(String name) {
        this(name, false);
    }

    /**
     * Both paths get a leading '/', so createImage and getResourceAsStream resolve them from the
     * root of the jar; "fonts/small" becomes "/fonts/small.png" and "/fonts/small.dat".
     */
    private BitmapFont(String name, boolean perCharImages) {
        String pngPath = name + ".png";
        if (!pngPath.startsWith("/")) {
            pngPath = "/" + pngPath;
        }
        String datPath = name + ".dat";
        if (!datPath.startsWith("/")) {
            datPath = "/" + datPath;
        }
        usePerGlyphImages = false; // always draw from the sprite sheet
        loadFont(pngPath, datPath);
    }

    /**
     * Loads the sheet, then walks the .dat lines. Before each of the four width rows (capitals,
     * lower case, digits, symbols, in that order) it skips empty lines and lines starting with
     * '#', applying any '$' line on the way. The file must hold all four rows, since running past
     * the last line throws from elementAt, which is not caught here. All settings are read before
     * the offset tables are built, so a $png_character_spacing line anywhere before the symbol row
     * changes every row's offsets.
     */
    private void loadFont(String imagePath, String dataPath) {
        try {
            sheet = Image.createImage(imagePath);
        } catch (Exception e) {
            System.out.println("Unable to load font resource: " + imagePath);
            // Returning here leaves every width and offset table null.
            return;
        }
        // The sheet is four rows of glyphHeight pixels with three one-pixel gaps, so height =
        // 4*glyphHeight + 3; a 43-pixel sheet gives (43 - 3) >> 2 = 10.
        glyphHeight = (sheet.getHeight() - 3) >> 2;
        String data = readTextResource(dataPath);
        Vector lines = split("\n", data);
        // readTextResource returns an empty string on failure, and split of an empty string yields
        // no lines, so both cases land here.
        if (lines.size() == 0) {
            System.out.println(dataPath + " contains no data or couldn't be opened (check filename case)");
            return;
        }
        int idx = 0;
        while (((String) lines.elementAt(idx)).length() == 0 || ((String) lines.elementAt(idx)).startsWith("#") || ((String) lines.elementAt(idx)).startsWith("$")) {
            if (((String) lines.elementAt(idx)).startsWith("$")) {
                applySetting((String) lines.elementAt(idx));
            }
            idx++;
        }
        Vector upperVec = split(",", (String) lines.elementAt(idx++));
        while (((String) lines.elementAt(idx)).length() == 0 || ((String) lines.elementAt(idx)).startsWith("#") || ((String) lines.elementAt(idx)).startsWith("$")) {
            if (((String) lines.elementAt(idx)).startsWith("$")) {
                applySetting((String) lines.elementAt(idx));
            }
            idx++;
        }
        Vector lowerVec = split(",", (String) lines.elementAt(idx++));
        while (((String) lines.elementAt(idx)).length() == 0 || ((String) lines.elementAt(idx)).startsWith("#") || ((String) lines.elementAt(idx)).startsWith("$")) {
            if (((String) lines.elementAt(idx)).startsWith("$")) {
                applySetting((String) lines.elementAt(idx));
            }
            idx++;
        }
        Vector digitVec = split(",", (String) lines.elementAt(idx++));
        while (((String) lines.elementAt(idx)).length() == 0 || ((String) lines.elementAt(idx)).startsWith("#") || ((String) lines.elementAt(idx)).startsWith("$")) {
            if (((String) lines.elementAt(idx)).startsWith("$")) {
                applySetting((String) lines.elementAt(idx));
            }
            idx++;
        }
        Vector symbolVec = split(",", (String) lines.elementAt(idx++));
        upperWidths = new int[26];
        upperOffsets = new int[26];
        lowerWidths = new int[26];
        lowerOffsets = new int[26];
        digitWidths = new int[17];
        digitOffsets = new int[17];
        symbolWidths = new int[26];
        symbolOffsets = new int[26];
        int i;
        // Rows with fewer values than slots keep width 0 and offset 0 in the remaining slots;
        // values past the slot count are ignored by the loops below.
        for (i = 0; i < upperWidths.length; i++) {
            upperWidths[i] = upperOffsets[i] = 0;
        }
        for (i = 0; i < lowerWidths.length; i++) {
            lowerWidths[i] = lowerOffsets[i] = 0;
        }
        for (i = 0; i < digitWidths.length; i++) {
            digitWidths[i] = digitOffsets[i] = 0;
        }
        for (i = 0; i < symbolWidths.length; i++) {
            symbolWidths[i] = symbolOffsets[i] = 0;
        }
        Enumeration vector = upperVec.elements();
        int charIndex = 0;
        // Offsets accumulate width plus pngSpacing: widths 5, 6, 4 with spacing 1 give offsets 0,
        // 6, 13.
        int offset = 0;
        while (vector.hasMoreElements() && charIndex < upperWidths.length) {
            // Values are trimmed, so spaces and a trailing '\r' around a number are accepted; a
            // non-numeric value throws NumberFormatException out of loadFont and the constructor.
            upperWidths[charIndex] = Integer.parseInt(((String) vector.nextElement()).trim());
            upperOffsets[charIndex] = offset;
            offset += upperWidths[charIndex++] + pngSpacing;
        }
        vector = lowerVec.elements();
        charIndex = 0;
        offset = 0;
        while (vector.hasMoreElements() && charIndex < lowerWidths.length) {
            lowerWidths[charIndex] = Integer.parseInt(((String) vector.nextElement()).trim());
            lowerOffsets[charIndex] = offset;
            offset += lowerWidths[charIndex++] + pngSpacing;
        }
        vector = digitVec.elements();
        charIndex = 0;
        offset = 0;
        while (vector.hasMoreElements() && charIndex < digitWidths.length) {
            digitWidths[charIndex] = Integer.parseInt(((String) vector.nextElement()).trim());
            digitOffsets[charIndex] = offset;
            offset += digitWidths[charIndex++] + pngSpacing;
        }
        vector = symbolVec.elements();
        charIndex = 0;
        offset = 0;
        while (vector.hasMoreElements() && charIndex < symbolWidths.length) {
            symbolWidths[charIndex] = Integer.parseInt(((String) vector.nextElement()).trim());
            symbolOffsets[charIndex] = offset;
            offset += symbolWidths[charIndex++] + pngSpacing;
        }
        // Cuts each glyph out of its row into its own alpha-enabled RGB image, so drawString can
        // draw it without clipping. Row tops are 0, glyphHeight+1, 2*glyphHeight+2 and
        // 3*glyphHeight+3, matching the one-pixel gaps.
        if (usePerGlyphImages) {
            upperImages = new Image[upperWidths.length];
            lowerImages = new Image[lowerWidths.length];
            digitImages = new Image[digitWidths.length];
            symbolImages = new Image[symbolWidths.length];
            for (int j = 0; j < upperWidths.length; j++) {
                try {
                    if (upperWidths[j] > 0) {
                        int[] argb = new int[upperWidths[j] * glyphHeight];
                        sheet.getRGB(argb, 0, upperWidths[j], upperOffsets[j], 0, upperWidths[j], glyphHeight);
                        upperImages[j] = Image.createRGBImage(argb, upperWidths[j], glyphHeight, true);
                    } else {
                        upperImages[j] = null;
                    }
                } catch (java.lang.Exception ex) {
                    // On failure the stack trace is printed and that glyph's image stays null,
                    // which drawString treats as nothing to draw.
                    ex.printStackTrace();
                }
            }
            for (int j = 0; j < lowerWidths.length; j++) {
                try {
                    if (lowerWidths[j] > 0) {
                        int[] argb = new int[lowerWidths[j] * glyphHeight];
                        sheet.getRGB(argb, 0, lowerWidths[j], lowerOffsets[j], glyphHeight + 1, lowerWidths[j], glyphHeight);
                        lowerImages[j] = Image.createRGBImage(argb, lowerWidths[j], glyphHeight, true);
                    } else {
                        lowerImages[j] = null;
                    }
                } catch (java.lang.Exception ex) {
                    ex.printStackTrace();
                }
            }
            for (int j = 0; j < digitWidths.length; j++) {
                try {
                    if (digitWidths[j] > 0) {
                        int[] argb = new int[digitWidths[j] * glyphHeight];
                        sheet.getRGB(argb, 0, digitWidths[j], digitOffsets[j], (glyphHeight << 1) + 2, digitWidths[j], glyphHeight);
                        digitImages[j] = Image.createRGBImage(argb, digitWidths[j], glyphHeight, true);
                    } else {
                        digitImages[j] = null;
                    }
                } catch (java.lang.Exception ex) {
                    ex.printStackTrace();
                }
            }
            for (int j = 0; j < symbolWidths.length; j++) {
                try {
                    if (symbolWidths[j] > 0) {
                        int[] argb = new int[symbolWidths[j] * glyphHeight];
                        sheet.getRGB(argb, 0, symbolWidths[j], symbolOffsets[j], glyphHeight * 3 + 3, symbolWidths[j], glyphHeight);
                        symbolImages[j] = Image.createRGBImage(argb, symbolWidths[j], glyphHeight, true);
                    } else {
                        symbolImages[j] = null;
                    }
                } catch (java.lang.Exception ex) {
                    ex.printStackTrace();
                }
            }
            sheet = null; // free memory
        }
    }

    /**
     * Parses a "$name=value" line, lower-casing and trimming both parts, so "$ Font_Spacing = 2"
     * sets fontSpacing to 2. Unknown names are ignored silently, while a line without '=' prints a
     * warning. baseline and colour values are only checked to be integers and are not stored.
     */
    private void applySetting(String setting) {
        int equalsPos = -1;
        if (setting.startsWith("$")) {
            setting = setting.substring(1);
            equalsPos = setting.indexOf("=");
            if (equalsPos >= 0) {
                String optionName = setting.substring(0, equalsPos).toLowerCase().trim();
                String optionValue = setting.substring(equalsPos + 1).toLowerCase().trim();
                if (optionName.equals("baseline")) {
                    try {
                        Integer.parseInt(optionValue);
                    } catch (NumberFormatException e) {
                        System.out.println("Warning: Illegal integer setting value $" + setting);
                    }
                    return;
                }
                if (optionName.equals("colour")) {
                    try {
                        Integer.parseInt(optionValue);
                    } catch (NumberFormatException e) {
                        System.out.println("Warning: Illegal integer setting value $" + setting);
                    }
                    return;
                }
                if (optionName.equals("png_character_spacing")) {
                    try {
                        pngSpacing = Integer.parseInt(optionValue);
                    } catch (NumberFormatException e) {
                        System.out.println("Warning: Illegal integer setting value $" + setting);
                    }
                    return;
                }
                if (optionName.equals("font_spacing")) {
                    try {
                        fontSpacing = Integer.parseInt(optionValue);
                    } catch (NumberFormatException e) {
                        System.out.println("Warning: Illegal integer setting value $" + setting);
                    }
                    return;
                }
                if (optionName.equals("space_width")) {
                    try {
                        spaceWidth = Integer.parseInt(optionValue);
                    } catch (NumberFormatException e) {
                        System.out.println("Warning: Illegal integer setting value $" + setting);
                    }
                    return;
                }
            } else {
                System.out.println("Warning: Invalid setting $" + setting);
            }
        }
    }

    /**
     * Draws str with its top-left at (x, y) and returns the line count, which is one plus the
     * number of '\n' characters. A '\n' moves y down by glyphHeight and returns the pen to x. Each
     * glyph advances the pen by its width plus fontSpacing even when skipped as off-screen.
     * Characters with no mapping print a warning and leave the pen where it is.
     */
    public final int drawString(Graphics g, String str, int x, int y) {
        int lines;
        int px;
        char[] chars = str.toCharArray();
        int clipX = 0;
        int clipY = 0;
        int clipW = 0;
        int clipH = 0;
        lines = 1;
        px = 0;
        boolean visible = true;
        if (usePerGlyphImages) {
            for (int i = 0; i < chars.length; i++) {
                int offset = chars[i];
                visible = true;
                // Visibility is judged from the pen position before this character's advance; the
                // -15 bound keeps a glyph that is partly off the left edge drawable.
                if ((x + px > maxX) || (x + px < -15)) {
                    visible = false;
                } else {
                    if ((y < 0 - glyphHeight) || (y > 0 + maxY)) {
                        visible = false;
                    }
                }
                if (chars[i] == '\n') {
                    y += glyphHeight;
                    px = 0;
                    lines++;
                } else if (offset == ' ') {
                    px += spaceWidth;
                } else if (offset >= '!' && offset <= '/') {
                    offset -= '!';
                    if (visible && symbolImages[offset] != null) {
                        g.drawImage(symbolImages[offset], x + px, y, Graphics.TOP | Graphics.LEFT);
                    }
                    px += symbolWidths[offset] + fontSpacing;
                } else if (offset >= '0' && offset <= '@') {
                    offset -= '0';
                    if (visible && digitImages[offset] != null) {
                        g.drawImage(digitImages[offset], x + px, y, Graphics.TOP | Graphics.LEFT);
                    }
                    px += digitWidths[offset] + fontSpacing;
                } else if (offset >= 'A' && offset <= 'Z') {
                    offset -= 'A';
                    if (visible && upperImages[offset] != null) {
                        g.drawImage(upperImages[offset], x + px, y, Graphics.TOP | Graphics.LEFT);
                    }
                    px += upperWidths[offset] + fontSpacing;
                } else if (offset >= '[' && offset <= '`') {
                    // '[' through '`' follow the 15 symbols from '!' to '/', so '[' maps to slot
                    // 15 and '`' to 20.
                    int pos = offset - '[' + 15;
                    if (visible && symbolImages[pos] != null) {
                        g.drawImage(symbolImages[pos], x + px, y, Graphics.TOP | Graphics.LEFT);
                    }
                    px += symbolWidths[pos] + fontSpacing;
                } else if (offset >= 'a' && offset <= 'z') {
                    offset -= 'a';
                    if (visible && lowerImages[offset] != null) {
                        g.drawImage(lowerImages[offset], x + px, y, Graphics.TOP | Graphics.LEFT);
                    }
                    px += lowerWidths[offset] + fontSpacing;
                } else if (offset >= '{' && offset <= '~') {
                    // '{' maps to slot 21 and '~' to 24.
                    int pos = offset - '{' + 21;
                    if (visible && symbolImages[pos] != null) {
                        g.drawImage(symbolImages[pos], x + px, y, Graphics.TOP | Graphics.LEFT);
                    }
                    px += symbolWidths[pos] + fontSpacing;
                } else if (offset == '£') {
                    // offset minus '£' is 0 here, so '£' always lands on slot 25, the last symbol
                    // slot.
                    int pos = offset - '£' + 25;
                    if (visible && symbolImages[pos] != null) {
                        g.drawImage(symbolImages[pos], x + px, y, Graphics.TOP | Graphics.LEFT);
                    }
                    px += symbolWidths[pos] + fontSpacing;
                } else {
                    System.out.println("Warning: No symbol for " + chars[i] + " (" + offset + ")");
                }
            }
        } else {
            // setClip replaces the clip rather than narrowing it, so the caller's clip is saved
            // here and restored after the loop.
            clipX = g.getClipX();
            clipY = g.getClipY();
            clipW = g.getClipWidth();
            clipH = g.getClipHeight();
            for (int i = 0; i < chars.length; i++) {
                int offset = chars[i];
                visible = true;
                if ((x + px > maxX) || (x + px < -15)) {
                    visible = false;
                } else {
                    if ((y < 0 - glyphHeight) || (y > 0 + maxY)) {
                        visible = false;
                    }
                }
                if (chars[i] == '\n') {
                    y += glyphHeight;
                    px = 0;
                    lines++;
                } else if (offset == ' ') {
                    px += spaceWidth;
                } else if (offset >= '!' && offset <= '/') {
                    offset -= '!';
                    if (visible) {
                        // The clip is the glyph's destination box. The whole sheet is then drawn
                        // shifted left by the glyph's offset and up by its row top, so only this
                        // glyph shows. For the symbol row the shift is 3*glyphHeight + 3: with
                        // glyphHeight 10, a symbol at offset 40 drawn at (100, 50) places the
                        // sheet at (60, 17).
                        g.setClip(x + px, y, symbolWidths[offset], glyphHeight);
                        g.drawImage(sheet, x - symbolOffsets[offset] + px, y - (glyphHeight << 1) - glyphHeight - 3, Graphics.TOP | Graphics.LEFT);
                    }
                    px += symbolWidths[offset] + fontSpacing;
                } else if (offset >= '0' && offset <= '@') {
                    offset -= '0';
                    if (visible) {
                        g.setClip(x + px, y, digitWidths[offset], glyphHeight);
                        // The digit row top is 2*glyphHeight + 2.
                        g.drawImage(sheet, x - digitOffsets[offset] + px, y - (glyphHeight << 1) - 2, Graphics.TOP | Graphics.LEFT);
                    }
                    px += digitWidths[offset] + fontSpacing;
                } else if (offset >= 'A' && offset <= 'Z') {
                    offset -= 'A';
                    if (visible) {
                        g.setClip(x + px, y, upperWidths[offset], glyphHeight);
                        // Capitals occupy the top row, so no vertical shift is needed.
                        g.drawImage(sheet, x - upperOffsets[offset] + px, y, Graphics.TOP | Graphics.LEFT);
                    }
                    px += upperWidths[offset] + fontSpacing;
                } else if (offset >= '[' && offset <= '`') {
                    int pos = offset - '[' + 15;
                    if (visible) {
                        g.setClip(x + px, y, symbolWidths[pos], glyphHeight);
                        g.drawImage(sheet, x - symbolOffsets[pos] + px, y - (glyphHeight << 1) - glyphHeight - 3, Graphics.TOP | Graphics.LEFT);
                    }
                    px += symbolWidths[pos] + fontSpacing;
                } else if (offset >= 'a' && offset <= 'z') {
                    offset -= 'a';
                    if (visible) {
                        g.setClip(x + px, y, lowerWidths[offset], glyphHeight);
                        // The lower-case row top is glyphHeight + 1.
                        g.drawImage(sheet, x - lowerOffsets[offset] + px, y - glyphHeight - 1, Graphics.TOP | Graphics.LEFT);
                    }
                    px += lowerWidths[offset] + fontSpacing;
                } else if (offset >= '{' && offset <= '~') {
                    int pos = offset - '{' + 21;
                    if (visible) {
                        g.setClip(x + px, y, symbolWidths[pos], glyphHeight);
                        g.drawImage(sheet, x - symbolOffsets[pos] + px, y - (glyphHeight << 1) - glyphHeight - 3, Graphics.TOP | Graphics.LEFT);
                    }
                    px += symbolWidths[pos] + fontSpacing;
                } else if (offset == '£') {
                    int pos = offset - '£' + 25;
                    if (visible) {
                        g.setClip(x + px, y, symbolWidths[pos], glyphHeight);
                        g.drawImage(sheet, x - symbolOffsets[pos] + px, y - (glyphHeight << 1) - glyphHeight - 3, Graphics.TOP | Graphics.LEFT);
                    }
                    px += symbolWidths[pos] + fontSpacing;
                } else {
                    System.out.println("Warning: No symbol for " + chars[i] + " (" + offset + ")");
                }
            }
            g.setClip(clipX, clipY, clipW, clipH);
        }
        return lines;
    }

    /**
     * Returns the pixel width of a single-line string, including fontSpacing after its last glyph.
     */
    public final int stringWidth(String str) {
        return textWidth(str.toCharArray());
    }

    /**
     * Sums widths from the last character back to the first; the order does not change the sum.
     * Each mapped glyph adds its width plus fontSpacing, a space adds spaceWidth only, and
     * anything unmapped, including '\n', adds nothing. For "Ab" with A 5 wide, b 4 wide and
     * fontSpacing 1, the result is 11. An exception while indexing prints the offset and returns
     * the width summed so far.
     */
    private int textWidth(char[] chars) {
        int textWidth = 0;
        int offset = 0;
        int i = 0;
        try {
            for (i = chars.length; i != 0; i--) {
                offset = chars[i - 1];
                if (offset == ' ') {
                    textWidth += spaceWidth;
                } else if (offset >= '!' && offset <= '/') {
                    offset -= '!';
                    textWidth += symbolWidths[offset] + fontSpacing;
                } else if (offset >= '0' && offset <= '@') {
                    offset -= '0';
                    textWidth += digitWidths[offset] + fontSpacing;
                } else if (offset >= 'A' && offset <= 'Z') {
                    offset -= 'A';
                    textWidth += upperWidths[offset] + fontSpacing;
                } else if (offset >= '[' && offset <= '`') {
                    offset = offset - '[' + 15;
                    textWidth += symbolWidths[offset] + fontSpacing;
                } else if (offset >= 'a' && offset <= 'z') {
                    offset -= 'a';
                    textWidth += lowerWidths[offset] + fontSpacing;
                } else if (offset >= '{' && offset <= '~') {
                    offset = offset - '{' + 21;
                    textWidth += symbolWidths[offset] + fontSpacing;
                } else if (offset == '£') {
                    offset = offset - '£' + 25;
                    textWidth += symbolWidths[offset] + fontSpacing;
                }
            }
        } catch (java.lang.Exception e) {
            System.out.println("offset=" + offset);
        }
        return textWidth;
    }

    /**
     * Uses the same mapping and widths as textWidth for a single character; breakWord relies on
     * it, and unmapped characters give 0.
     */
    private int charWidth(char characterToMeasure) {
        int charWidth = 0;
        int offset = characterToMeasure;
        if (characterToMeasure == ' ') {
            charWidth = spaceWidth;
        } else if (offset >= '!' && offset <= '/') {
            offset -= '!';
            charWidth = symbolWidths[offset] + fontSpacing;
        } else if (offset >= '0' && offset <= '@') {
            offset -= '0';
            charWidth = digitWidths[offset] + fontSpacing;
        } else if (offset >= 'A' && offset <= 'Z') {
            offset -= 'A';
            charWidth = upperWidths[offset] + fontSpacing;
        } else if (offset >= '[' && offset <= '`') {
            offset = offset - '[' + 15;
            charWidth = symbolWidths[offset] + fontSpacing;
        } else if (offset >= 'a' && offset <= 'z') {
            offset -= 'a';
            charWidth = lowerWidths[offset] + fontSpacing;
        } else if (offset >= '{' && offset <= '~') {
            offset = offset - '{' + 21;
            charWidth = symbolWidths[offset] + fontSpacing;
        } else if (offset == '£') {
            offset = offset - '£' + 25;
            charWidth = symbolWidths[offset] + fontSpacing;
        }
        return charWidth;
    }

    /**
     * Reads the resource one byte at a time and turns each byte into a char from 0 to 255, so
     * multi-byte encodings are not decoded. Returns an empty string when the resource is missing
     * or reading fails.
     */
    private String readTextResource(String resourcePath) {
        StringBuffer buffer = new StringBuffer();
        try {
            InputStream is = null;
            if ((is = getClass().getResourceAsStream(resourcePath)) == null) {
                System.out.println("Unable to load text resource: " + resourcePath);
                return "";
            }
            int ch;
            while ((ch = is.read()) != -1) {
                buffer.append((char) ch);
            }
            is.close();
        } catch (java.lang.Exception e) {
            System.out.println("Unable to load text resource: " + resourcePath);
            return "";
        }
        return buffer.toString();
    }

    /**
     * Splits source on every occurrence of delimiter without trimming the tokens. Empty tokens
     * between adjacent delimiters are kept, but an empty remainder after the last delimiter is
     * not: split(",", "3,,4,") gives "3", "", "4". A source that is empty or only whitespace
     * yields an empty Vector.
     */
    public static Vector split(String delimiter, String source) {
        Vector tokens = new Vector();
        int pos = -1;
        int length = source.trim().length();
        // Each delimiter found takes an iteration, so the untrimmed length leaves room for leading
        // delimiters.
        int iterations = length > 0 ? source.length() : 0;
        int len = delimiter.length();
        while (iterations != 0) {
            pos = source.indexOf(delimiter);
            if (pos >= 0) {
                tokens.addElement(source.substring(0, pos));
                source = source.substring(pos + len, source.length());
                iterations--;
            } else {
                if (source.length() > 0) {
                    tokens.addElement(source);
                }
                iterations = 0;
            }
        }
        return tokens;
    }

    /**
     * Returns the wrapped lines as an array. wrapText ends every line with '\n', and split drops
     * the empty remainder after the last one, so no empty line is added at the end.
     */
    public final String[] wrap(String text, int lineWidth) {
        text = wrapText(text, lineWidth);
        String delimiter = "\n";
        Vector words = split(delimiter, text);
        String[] lines = new String[words.size()];
        int i = 0;
        while (!words.isEmpty()) {
            lines[i++] = (String) words.firstElement();
            words.removeElementAt(0);
        }
        return lines;
    }

    /**
     * Rebuilds the text line by line. Each input line is trimmed and split on single spaces. Words
     * are then laid out greedily with spaceWidth between them, and a new output line starts once
     * the next word would reach lineWidth. Every input line, including the last, ends with '\n',
     * so existing line breaks are kept.
     */
    public final String wrapText(String text, int lineWidth) {
        int i = 0;
        int j = 0;
        int width = 0;
        int nWords = 0;
        int mywidth = 0;
        StringBuffer cs = new StringBuffer("");
        Vector lines = split("\n", text);
        int nLines = lines.size();
        for (i = 0; i < nLines; i++) {
            Vector words = split(" ", ((String) lines.elementAt(i)).trim());
            mywidth = 0;
            width = words.size();
            for (j = 0; j < width; j++) {
                nWords = stringWidth((String) words.elementAt(j));
                // The space is counted even at line start, and reaching lineWidth exactly counts
                // as too wide: with lineWidth 40, spaceWidth 4 and 30 pixels used, a 6-pixel word
                // gives 40 and moves to the next line.
                if ((mywidth + spaceWidth + nWords) >= lineWidth) {
                    // A line that is still empty needs no break before its first word
                    if (mywidth > 0) {
                        cs.append('\n');
                    }
                    // Only a word wider than the whole line is hyphenated; a word that fits starts
                    // the new line intact.
                    if (nWords > lineWidth) {
                        String broken = breakWord((String) words.elementAt(j), lineWidth);
                        cs.append(broken);
                        // The line goes on after the last piece of the broken word
                        mywidth = stringWidth(broken.substring(broken.lastIndexOf('\n') + 1));
                    } else {
                        cs.append((String) words.elementAt(j));
                        mywidth = stringWidth((String) words.elementAt(j));
                    }
                } else {
                    if (mywidth > 0) {
                        cs.append(' ');
                        mywidth += spaceWidth;
                    }
                    cs.append((String) words.elementAt(j));
                    mywidth += stringWidth((String) words.elementAt(j));
                }
            }

            // finish line
            cs.append("\n");
        }
        return cs.toString();
    }

    /**
     * Adds characters while the width so far, plus a hyphen, plus the next character fits within
     * maxWidth. Otherwise it ends the piece with a hyphen and a line break and starts the next
     * piece with that character. With every character 5 wide, the hyphen 3 and maxWidth 20,
     * "abcdefg" becomes "abc-", "def-", "g" on three lines, since the fourth character would need
     * 15 + 3 + 5 = 23.
     */
    private String breakWord(String original, int maxWidth) {
        StringBuffer sb = new StringBuffer("");
        int mywidth = 0;
        int end = original.length();
        int chWidth = 0;
        char hyphen = '-';
        int hyphenWidth = charWidth(hyphen);
        for (int i = 0; i < end; i++) {
            char ch = original.charAt(i);
            chWidth = charWidth(ch);
            if ((mywidth + hyphenWidth + charWidth(ch)) > maxWidth) {
                sb.append(hyphen);
                sb.append('\n');
                sb.append(ch);
                mywidth = chWidth;
            } else {
                sb.append(ch);
                mywidth += chWidth;
            }
        }
        return sb.toString();
    }

}
