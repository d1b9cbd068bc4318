/*
 * Base for drawable objects: position and size live in one Point, and subclasses supply render.
 * SpriteList reads topmost and layer to order drawing, while finished marks a sprite as done.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
    private Point bounds;
    protected int layer; // 图层，决定渲染顺序
    public boolean topmost; // 先于其他精灵渲染的标记
    public boolean finished; // 是否已完成

    public static int STATE_NONE = 0;
    public static int STATE_ACTIVE = 5;
    public static int STATE_READY = 1;
    public static int STATE_DONE = 6;
    public static int STATE_HIT = 2;

    // 构造方法1，默认初始化位置为(0, 0)
    public Sprite() {
        bounds = new Point(0, 0);
    }

    // 构造方法2，允许传入自定义位置
    public Sprite(Point point) {
        // The given Point is kept, not copied, so setX and setY also move the caller's Point.
        bounds = point;
    }

    public abstract void render(Graphics g); // 抽象渲染方法

    public int getX() {
        return bounds.x; // 获取X坐标
    }

    public void setX(int x) {
        bounds.x = x; // 设置X坐标
    }

    public int getY() {
        return bounds.y; // 获取Y坐标
    }

    public void setY(int y) {
        bounds.y = y; // 设置Y坐标
    }

    public int getWidth() {
        return bounds.width; // 获取宽度
    }

    public int getHeight() {
        return bounds.height; // 获取高度
    }
}
