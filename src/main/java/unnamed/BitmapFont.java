package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// BitmapFont represents a bitmap font decoded from font.dat
//
// Each glyph is stored as a packed bitmap: one bit per pixel,
// left-to-right, top-to-bottom. When rendered, glyph pixels are
// drawn as single-pixel Graphics.drawLine calls.
//
// Widths:
//   - "wide" glyphs (chars > 0x100) : wideAdvance pixels
//   - "narrow" glyphs (chars <= 0x100): narrowAdvance pixels
public class BitmapFont {

    // Shared instance returned by getInstance().
    private static BitmapFont instance = null;

    // ---- font.dat header fields ----

    // Advance width in pixels for wide glyphs.
    public static int wideAdvance = 0;

    // Height in pixels of the glyphs.
    public static int glyphHeight = 0;

    // Number of bytes per wide glyph bitmap.
    public static int wideGlyphBytes = 0;

    // Advance width in pixels for narrow glyphs.
    public static int narrowAdvance = 0;

    // Number of bytes per narrow glyph bitmap (used for chars up to 0x100).
    public static int narrowGlyphBytes = 0;

    // Header value read from font.dat; not used for rendering.
    public static int narrowGap = 0;

    // ---- Glyph storage and cache ----
    // glyphs -- maps (Character key) -> byte[] packed bitmap data.
    // Read from font.dat during load().
    Hashtable glyphs = new Hashtable();
    // textImageCache -- caches rendered single-line text images keyed by (text + "_" + color).
    Hashtable textImageCache = new Hashtable();
    // wrappedImageCache -- looked up for multi-line text images keyed by
    // (text + "_" + maxWidth); nothing is stored in it here.
    private Hashtable wrappedImageCache = new Hashtable();

    // ---- Singleton access ----

    // getInstance -- returns the shared BitmapFont instance,
    // loading font.dat on first access.
    public static BitmapFont getInstance() {
        // The first call loads font.dat. The check is not synchronized.
        if (instance == null) {
            instance = new BitmapFont();
        }
        return instance;
    }

    // ---- Constructor ----

    // BitmapFont() -- loads font.dat via load().
    public BitmapFont() {
        load();
    }

    // ---- Binary stream read helpers (little-endian, from font.dat) ----

    // readShort -- reads a 16-bit value as little-endian from the stream.
    // Byte 0 = low byte, byte 1 = high byte.
    private short readShort(DataInputStream dis) throws IOException {
        return (short) ((dis.readByte() & 0xFF) + (dis.readByte() << 8));
    }

    // readInt -- reads a 32-bit value as little-endian from the stream.
    // Byte 0 = lowest byte, byte 3 = highest byte.
    private int readInt(DataInputStream dis) throws IOException {
        return (dis.readByte()) +
                (dis.readByte() << 8) +
                (dis.readByte() << 16) +
                (dis.readByte() << 24);
    }

    // load -- reads every glyph from font.dat based on its header:
    // Header fields (little-endian):
    //   1. glyph count (short)
    //   2. wideAdvance (byte)
    //   3. glyphHeight (byte)
    //   4. wideGlyphBytes (short)
    //   5. narrowAdvance (byte)
    //   6. narrowGap (byte)
    //   7. narrowGlyphBytes (short)
    //   8. an int that is skipped
    //
    // Then for each glyph:
    //   - 2-byte char code
    //   - the packed glyph bitmap (narrowGlyphBytes for chars up to 0x100,
    //     wideGlyphBytes otherwise)
    // If loading fails, the advances are taken from the default font.
    public void load() {
        try {
            InputStream is = getClass().getResourceAsStream("/font.dat");
            DataInputStream dis = new DataInputStream(is);
            int numGlyphs = readShort(dis);

            wideAdvance = dis.readByte();

            glyphHeight = dis.readByte();

            wideGlyphBytes = readShort(dis);

            narrowAdvance = dis.readByte();

            narrowGap = dis.readByte();

            narrowGlyphBytes = readShort(dis);

            readInt(dis);

            for (int i = 0; i < numGlyphs; i++) {
                byte[] bytes = new byte[2];
                bytes[0] = dis.readByte();
                bytes[1] = dis.readByte();
                char c = DrawUtil.bytesToString(bytes).charAt(0);
                // The stored bitmap size follows the same split as advanceOf, so each glyph is drawn
                // with the row width it was stored with. The file layout must follow it too.
                int size = wideGlyphBytes;

                if (c <= 0x100) {
                    size = narrowGlyphBytes - 0;
                }
                byte glyph[] = new byte[size];
                dis.readFully(glyph);
                glyphs.put(new Character(c), glyph);
            }
            dis.close();
        } catch (Exception e) {
            // Only the advances fall back to the system font. Glyphs read before the failure stay
            // in the table.
            wideAdvance = GameConfig.font.stringWidth("中");
            narrowAdvance = GameConfig.font.stringWidth("w");

            e.printStackTrace();
        }
    }

    // advanceOf -- returns the pixel advance width for the given character.
    // Wide glyphs (> 0x100) use wideAdvance; narrow glyphs
    // (<= 0x100) use narrowAdvance.
    public static int advanceOf(char c) {
        int w = wideAdvance;
        // Code 0x100 itself counts as narrow.
        if (c <= 0x100) {
            w = narrowAdvance;
        }
        return w;
    }

    // textWidth -- calculates the total pixel width of a string.
    // Adds the per-character advance width plus one pixel per character.
    public static int textWidth(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each character adds one pixel of spacing. For example, a narrowAdvance of 6 makes
            // "ab" 14 px wide.
            w += advanceOf(c) + 1;
        }
        return w;
    }

    // glyphWidth -- returns the rendered pixel width of one character.
    // Wide glyphs occupy wideAdvance pixels; narrow glyphs occupy
    // one pixel less than narrowAdvance.
    public static int glyphWidth(char c) {
        int w = wideAdvance;
        if (c <= 0x100) {
            w = narrowAdvance - 1;
        }
        return w;
    }

    // drawChar -- renders a single character glyph at the given (x, y) position.
    //
    // How it works:
    //   1. Looks up the glyph bitmap. If missing, falls back to
    //      the default system font.
    //   2. Iterates every bit in the bitmap, MSB first; each set bit is
    //      drawn as a single pixel with graphics.drawLine.
    //   3. After advanceOf(ch) pixels in one row, drawing continues at the
    //      start of the next row.
    public void drawChar(Graphics g, char ch, int x, int y) {
        byte glyph[] = (byte[]) glyphs.get(new Character(ch));
        if (glyph == null) {
            g.setFont(GameConfig.font);
            g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }

        // Rows are advanceOf(ch) bits wide and run on across byte boundaries. With width 12, row 0
        // uses all of byte 0 plus the top 4 bits of byte 1.
        int rowWidth = advanceOf(ch);

        int row = 0;   // current row (vertical pixel offset)
        int col = 0;  // current column (horizontal pixel offset)
        int byteIdx = 0;  // index into the glyph byte array
        int bitPos = 0;  // bit position (0=MSB .. 7=LSB within the current byte)
        byte currentByte = glyph[byteIdx];
        while (byteIdx < glyph.length) {
            // check whether the current bit is set -- each bit is one pixel
            if ((currentByte & (1 << (7 - bitPos % 8))) != 0) {
                // A line with equal end points draws one pixel.
                g.drawLine(x + col, y + row, x + col, y + row);
            }
            col++;          // move right one pixel
            bitPos++;       // advance to the next bit position

            // when a full row has been filled, go to next line
            if (col == rowWidth) {
                col = 0;    // return to left margin
                row++;      // move down one pixel
            }

            // when all 8 bits in this byte have been processed, move to next byte
            if (bitPos == 8) {
                bitPos = 0;    // start at MSB of next byte
                byteIdx++;
            }
            if (byteIdx >= glyph.length) {
                break;
            }
            currentByte = glyph[byteIdx];
        }
    }

    // drawText -- renders a single line of text at (x, y).
    //
    // Steps:
    //   1. Computes a cache key from (text + current color). If this exact
    //      string+color has been rendered before, the cached image is drawn.
    //   2. If not cached, an offscreen image is built:
    //        - width from textWidth(), height = glyphHeight + 5.
    //        - The image is filled with 0xFF00FF then the characters are
    //          drawn in the current color.
    //   3. The image is converted with 0xFF00FF as the transparent color,
    //      stored in the cache and drawn.
    public void drawText(Graphics g, String text, int x, int y) {
        if (text == null) {
            return;
        }

        int col = g.getColor();
        if (textImageCache.containsKey(text + "_" + col)) {
            Image cached = (Image) textImageCache.get(text + "_" + col);
            g.drawImage(cached, x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }

        int totalWidth = textWidth(text);
        // The image is 5 px taller than the glyphs, leaving room below them.
        int totalHeight = glyphHeight + 5;

        Image image = Image.createImage(totalWidth, totalHeight);
        Graphics textGraphics = image.getGraphics();
        // Magenta fills the background so that applyColorKey() can turn it transparent.
        textGraphics.setColor(0xFF00FF);
        textGraphics.fillRect(0, 0, totalWidth, totalHeight);
        textGraphics.setColor(col);
        int posX = 0;
        int posY = 0;

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // draw each character into the offscreen image at the current (posX, posY)
            drawChar(textGraphics, ch, posX, posY);
            // Characters are placed glyphWidth + 1 apart. This never exceeds the advanceOf + 1
            // used for the image width.
            posX += glyphWidth(ch) + 1;
        }

        // use 0xFF00FF as the transparent color
        Image output = DrawUtil.applyColorKey(image, 0, 0xFF00FF);

        textImageCache.put(text + "_" + col, output);
        g.drawImage(output, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // drawWrappedText -- renders multi-line text within a rectangular area.
    //
    // Features:
    //   - If the text is wider than maxW, it is split into lines of a fixed
    //     number of characters (maxW / wideAdvance - 1).
    //   - The lines are vertically centered in panelH and rendered with
    //     drawText().
    //
    // isSelected -- when true each line is drawn five times in white;
    // when false it is drawn twice in black.
    public void drawWrappedText(Graphics g, String text, int x, int y,
                                int maxW, int panelH, boolean isSelected) {
        if (text == null) {
            return;
        }

        Image cached = (Image) wrappedImageCache.get(text + "_" + maxW);
        if (cached != null) {
            g.drawImage(cached, x, y, 0);
            return;
        }

        Image textH = Image.createImage(maxW + 2, panelH);
        int col = g.getColor();
        Graphics textGraphics = textH.getGraphics();
        textGraphics.setColor(0xFF00FF);
        textGraphics.fillRect(0, 0, textH.getWidth(), textH.getHeight());
        textGraphics.setColor(col);
        // If the text fits, all of it goes on one line. Otherwise, for example, maxW 200 and
        // wideAdvance 12 give 200 / 12 - 1 = 15 characters per line.
        int charsPerLine = maxW >= textWidth(text) ? text.length() : maxW / (wideAdvance) - 1;

        int numLines = DrawUtil.ceilDiv(text.length(), charsPerLine);
        int lineHeight = glyphHeight + 4;
        // For example, panelH 100 with 3 lines of 16 px gives (100 - 48) / 2 + 1 = 27 as the first
        // line's top.
        int centeredY = (panelH - numLines * lineHeight) / 2 + 1;
        int drawX = 1;
        int drawY = (centeredY + numLines * 0 + 0);
        for (int i = 0; i < numLines; i++) {
            String str = "";
            if (i < numLines - 1) {
                // Lines are cut by character count, not by pixel width.
                str = text.substring(i * charsPerLine, (i + 1) * charsPerLine);
            } else {
                str = text.substring(i * charsPerLine);
            }
            if (isSelected) {
                textGraphics.setColor(0xffffff);
                drawText(textGraphics, str, drawX, drawY);
                drawText(textGraphics, str, drawX, drawY);
                drawText(textGraphics, str, drawX, drawY);
                drawText(textGraphics, str, drawX, drawY);
                textGraphics.setColor(0xffffff);
                drawText(textGraphics, str, drawX, drawY);
            } else {
                textGraphics.setColor(0x000000);
                drawText(textGraphics, str, drawX, drawY);
                textGraphics.setColor(0);
                drawText(textGraphics, str, drawX, drawY);
            }
            drawY += lineHeight;
        }

        // In MIDP, anchor 0 is treated as TOP | LEFT.
        g.drawImage(DrawUtil.applyColorKey(textH, 0, 0xFF00FF), x, y, 0);
    }

    // Clears all caches and resets the shared instance, forcing a fresh reload
    // on the next getInstance() call.
    public void clearCache() {
        wrappedImageCache.clear();
        textImageCache.clear();
        glyphs.clear();
        // Only the static reference is dropped. The next getInstance() builds a new object and
        // reads font.dat again.
        instance = null;
    }
}
