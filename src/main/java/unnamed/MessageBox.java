package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// MessageBox -- text message wrapping and display.
//
// wrappedText (String) -- lines joined with '^' after wrapText()
// scrollOffset (int) -- vertical offset added when drawing the lines
public class MessageBox extends Thread {
    public static int stateNone = 0;

    public static int stateOne = 1;

    public static int stateTwo = 2;

    public static int stateThree = 3;

    public static int currentState = MessageBox.stateNone;

    public static boolean active = false;

    public static String lastMessage = null;

    public static String pendingMessage = null;

    public static String messageText = "";

    // Scroll offset, reset by wrapText()
    public static int scrollOffset = 0;

    // Number of lines produced by the last wrapText()
    public static int lineCount = 0;

    // Joined text after wrapText(); lines are separated by '^'
    public static String wrappedText = "";

    public void run() {
        try {
            synchronized (this) {
            }
        } catch (Exception e) {
        }
    }

    // wrapText -- breaks raw input text into lines of at most
    // lineW / (width of one CJK char) characters; '^' forces a line break.
    // Returns the number of lines.
    public static int wrapText(String raw, int lineW) {
        wrappedText = "";
        int count = 0;
        int totalLen = raw.length();
        int offset = 0;
        // For example, a character width of 12 and lineW 210 give 17 characters per line.
        int charsPerLine = lineW / Font.getDefaultFont().charWidth('国');
        int newlineIdx = -1;

        while (offset < totalLen) {
            String line;
            // The remainder becomes the final chunk once no more than charsPerLine characters are
            // left.
            if (offset < totalLen - charsPerLine) {
                line = raw.substring(offset, offset + charsPerLine);
            } else {
                line = raw.substring(offset, totalLen);
            }
            newlineIdx = line.indexOf('^');
            // A '^' at the start of a chunk adds a separator and is consumed.
            if (newlineIdx == 0) {
                wrappedText = wrappedText + "^";
                offset += newlineIdx + 1;
            } else if (newlineIdx > 0 && newlineIdx < charsPerLine) {
                // A '^' inside the chunk ends the line there. The text after it starts the next
                // chunk.
                wrappedText = wrappedText + "^" +
                        line.substring(0, newlineIdx);
                offset += newlineIdx + 1;
            } else {
                // Every line is prefixed with '^', so wrappedText starts with '^'. drawText()
                // therefore treats the text before that first '^' as an empty line.
                wrappedText = wrappedText + "^" + line;
                offset += charsPerLine;
            }
            count++;
        }
        scrollOffset = 0;
        lineCount = count;
        return count;
    }

    // drawText -- draws the wrapped lines with scroll position; lines
    // outside the visible range are skipped. Returns the number of lines.
    public static int drawText(Graphics g, int x, int y, int lineH,
                                int textW, int anchor) {
        String text = wrappedText;
        int totalLen = text.length();
        int offset = 0;
        int lineNum = 0;
        int lineTop = 0;
        // Only lines whose top lies strictly between 0 and 320 - 2 * lineH are drawn. With lineH
        // 20 that is 0 to 280.
        int lineBottom = 320 - lineH * 2;
        while (offset < totalLen) {
            int nlIdx = text.indexOf('^', offset);
            if (nlIdx == -1) {
                nlIdx = totalLen;
            }
            if (y + scrollOffset > lineTop &&
                   y + scrollOffset < lineBottom) {
                g.drawString(text.substring(offset, nlIdx),
                        x, y + scrollOffset, anchor);
            }
            // y advances for hidden lines too, so each line keeps its position.
            y += lineH;
            offset = nlIdx + 1;
            lineNum++;
        }
        // The count includes the empty segment before the leading '^'.
        return lineNum;
    }
}
