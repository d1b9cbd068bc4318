/*
 * Abstract screen with an update step, enter and exit hooks, rendering, and key and pointer
 * handlers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {

    public LoadingScreen loadingScreen;
    protected int frameCount;
    public int state = 0;

    abstract void update();

    abstract void enter();

    abstract void exit();

    abstract void render(Graphics g);

    abstract boolean onKeyPressed(int keyCode);

    abstract boolean onPointerPressed(int x, int y);
}
