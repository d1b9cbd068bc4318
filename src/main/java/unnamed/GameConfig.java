package unnamed;

import javax.microedition.lcdui.Font;

// Game-wide static configuration and shared resources.
// All fields are static so they can be accessed
// from anywhere via GameConfig.xxx without instantiation.
public class GameConfig {
    public static final String[] CODE_TABLE = {"01", "01", "03", "03"};

    // Default font used for text rendering (small size).
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * The arrays are final, but any caller can still change their contents.
     */
    public static final char KEY_TABLE[][] = {
            {'1','2','3','4','N','K','0','1','0','6','0','9','|','1','0','6',
                    '6','6','6','6','6','8','8'}
    };

    // Game operating mode; set to 3 by the result screen and to 0
    // before starting the next level.
    public static int mode;

    // Pixel height of the default font, cached once.
    public static final int fontHeight = GameConfig.font.getHeight();
}
