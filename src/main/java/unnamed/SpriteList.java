/*
 * Holds up to 1000 sprites in one array and keeps it without gaps. add fills the first empty slot
 * and remove shifts later entries forward, so slots 0 to count - 1 stay filled in insertion order.
 * render draws them in three passes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteList extends Sprite { // 精灵列表类，继承自Sprite，用于管理并渲染多个精灵
    private Sprite[] children; // 存储子精灵的数组
    private int count; // 当前子精灵数量

    private int cachedIndex = -1; // 缓存索引

    public SpriteList() {
        // When all 1000 slots are filled, add returns without storing the sprite.
        children = new Sprite[1000]; // 初始化子精灵数组，最大容量为1000
    }

    public int size() {
        return count; // 返回当前子精灵数量
    }

    public Sprite getChild(int index) {
        if (index >= count) // 如果索引超出范围，返回null
            return null;

        Sprite sprite = children[index]; // 获取指定索引的子精灵
        return sprite; // 返回获取到的子精灵
    }

    public void render(Graphics g) { // 根据图层和置顶状态进行渲染

        // Topmost sprites draw first, newest to oldest, then layer 2 sprites newest to oldest,
        // then the rest oldest to newest, so each later pass paints over the earlier ones.
        for (int i = count - 1; i >= 0; i--) {
            if (children[i] != null && children[i].topmost)
                children[i].render(g);
        }
        for (int i = count - 1; i >= 0; i--) {
            if (children[i] != null && (children[i]).layer == 2 && !children[i].topmost) {
                children[i].render(g);
            }
        }
        for (int i = 0; i < count; i++) {
            if (children[i] != null && (children[i]).layer != 2 && !children[i].topmost) {
                children[i].render(g);
            }
        }
    }

    public void add(Sprite sprite) {
        synchronized (children) { // 向数组中添加子精灵
            for (int i = 0; i < children.length; i++) {
                if (children[i] == null) {
                    children[i] = sprite; // 将子精灵添加到指定位置
                    count++; // 增加子精灵数量
                    return; // 添加成功后返回
                }
            }
        }
    }

    public void remove(Sprite sprite) {
        synchronized (children) {
            for (int i = 0; i < children.length; i++) {
                // Only the first match is removed; a sprite that is not found leaves count
                // unchanged.
                if (children[i] == sprite) {
                    count--;
                    if (i == cachedIndex)
                        cachedIndex = -1;
                    // shift following elements forward, keep draw order
                    while (i < children.length && children[i] != null) {
                        children[i] = i + 1 < children.length ? children[i + 1] : null;
                        i++;
                    }
                    break;
                }
            }
            if (count == 0)
                cachedIndex = -1;
        }
        // Garbage collection is requested on every call, even when nothing was removed.
        System.gc();
    }
}
