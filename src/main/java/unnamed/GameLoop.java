/*
 * Runs the battle simulation on a background thread, once every 100 ms, apart from drawing. The
 * static started flag means only a construction made while no loop is running starts a thread.
 * Setting paused skips work, but the thread keeps sleeping and checking. Each tick reads its lists
 * from GameWorld.getInstance.
 */
package unnamed;

public class GameLoop implements Runnable {
    private static int tickMillis;
    public int tickCount;
    /**
     * Cleared when the loop dies, so that a later constructor starts a new thread.
     */
    public static boolean started;

    static {
        tickMillis = 100;
        started = false;
    }

    public static boolean paused;

    public GameLoop() {
        if (!started) {
            started = true;
            new Thread(this).start();
        }
    }

    /**
     * Each 100 ms tick while a battle's world exists, towers act, then projectiles move, then
     * sprites finished in that tick are removed. An exception ends the loop; the next world starts
     * a new one.
     */
    public void run() {
        try {
            while (true) {
                Thread.sleep(tickMillis);
                if (!paused && GameWorld.instance != null) {
                    updateTowers();
                    updateProjectiles();
                    removeDeadEntities();
                    tickCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            started = false;
        }
    }

    /**
     * After a removal, i steps back so that the sprite moved into slot i is not skipped. For
     * example, with A finished and B next, A is removed, B shifts to index i and is checked on the
     * next pass.
     */
    private void removeDeadEntities() {
        SpriteList itemLst = GameWorld.getInstance().itemList;
        for (int i = 0; i < itemLst.size(); i++) {
            Sprite proj = itemLst.getChild(i);
            if (proj.finished) {
                itemLst.remove(proj);
                i--;
            }
        }
        SpriteList towerLst = GameWorld.getInstance().sheepList;
        for (int i = 0; i < towerLst.size(); i++) {
            Sprite tower = towerLst.getChild(i);
            if (tower.finished) {
                towerLst.remove(tower);
                i--;
            }
        }
    }

    private void updateProjectiles() {
        SpriteList itemLst = GameWorld.getInstance().itemList;
        for (int i = 0; i < itemLst.size(); i++) {
            // Every child is cast to Projectile, so any other kind of sprite throws and ends the
            // loop through run's catch.
            Projectile proj = (Projectile) itemLst.getChild(i);
            proj.update();
        }
    }

    public void updateTowers() {
        SpriteList towerLst = GameWorld.getInstance().sheepList;
        for (int i = 0; i < towerLst.size(); i++) {
            Tower tower = (Tower) towerLst.getChild(i);
            // Targeting runs before updateTower, so each tower acts on this tick's nearest
            // soldier.
            tower.findTarget();
            tower.updateTower();
        }
    }
}
