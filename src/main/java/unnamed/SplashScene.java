/*
 * Draws the battlefield behind a dark shade and plays sequence 0 of an animation once, then loops
 * sequence 1. Its two soft keys lead back to the main menu or restart the current level. enter
 * loads resources only when they are missing, and exit drops them so the next enter loads them
 * again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScene extends Scene {
    public AnimPlayer splashAnim;
    public AnimData splashData;
    public Battlefield field;
    public Image buttonImage;

    public SplashScene() {
        // Mode 4 holds while this screen is built; both key paths except level 99 set it back to
        // 0.
        GameConfig.mode = 4;
    }

    void render(Graphics g) {
        if (field != null) {
            field.paint(g, false);
        }
        DrawUtil.fillShade(g, 0, 0, 240, 320);
        if (splashAnim != null) {
            splashAnim.draw(g, 120, 160);
            splashAnim.advanceFrame();
            // Once the one-shot run ends, sequence 1 loops with -1, which never clears playing, so
            // this switch happens only once.
            if (!splashAnim.isPlaying()) {
                splashAnim.play(1, -1);
            }
        }
        if (buttonImage != null) {
            // Anchor 36 is BOTTOM plus LEFT and 40 is BOTTOM plus RIGHT, placing the image in both
            // lower corners.
            g.drawImage(buttonImage, 0, 320, 36);
            g.drawImage(buttonImage, 240, 320, 40);
        }
        DrawUtil.drawSoftKey(g, 3, true, false, false);
        DrawUtil.drawSoftKey(g, 1, false, false, true);
    }

    boolean onKeyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
                GameConfig.mode = 0;
                MainMenuCanvas menu = new MainMenuCanvas(false);
                GameCanvas.getInstance().setScene(menu);
                return true;
            case -6:
                // Level 99 restarts without resetting the mode.
                if (GameWorld.level == 99) {
                    WarSheepScreen canvas = new WarSheepScreen(99);
                    GameCanvas.getInstance().setScene(canvas);
                    return true;
                }
                GameConfig.mode = 0;
                WarSheepScreen canvas = new WarSheepScreen(GameWorld.level);
                GameCanvas.getInstance().setScene(canvas);
                return true;
        }
        return true;
    }

    boolean onPointerPressed(int x, int y) {
        return true;
    }

    void update() {
    }

    void enter() {
        if (buttonImage == null) {
            buttonImage = DrawUtil.loadImage("/button_1.png");
        }
        if (splashData == null) {
            splashData = new AnimData("/fail/fail.anu2");
            splashData.loadImages();
        }
        splashAnim = new AnimPlayer(splashData);
        splashAnim.play(0, 1);
        if (field == null) {
            // Level 1 gives 3 lanes and level 2 gives 5; level 3 would give 7, which is capped to
            // 5.
            int laneCount = GameWorld.level * 2 + 1;
            if (laneCount > 5) {
                laneCount = 5;
            }
            field = new Battlefield(laneCount);
        }
    }

    void exit() {
        buttonImage = null;
        splashData = null;
        field = null;
    }
}
