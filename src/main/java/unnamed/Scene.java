package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for screens; SplashScene loads resources in enter and drops them in exit.
 */
public abstract class Scene {

    public LoadingScreen level;
    protected int cursor;
    public int focusIndex = 0;

    abstract void init();

    abstract void enter();

    abstract void exit();

    abstract void render(Graphics g);

    abstract boolean onKeyPressed(int keyCode);

    abstract boolean onKeyEvent(int eventType, int eventData);
}
