/*
 * A placed defender. Its constructors read per-type stats from a table loaded once from
 * "/0.tower", and keep images and animation data in static per-type arrays that towers of the same
 * type share. Each tick GameLoop calls findTarget and then updateTower. findTarget picks the
 * nearest soldier ahead in the same lane. updateTower fires on a wall-clock cooldown: types 1, 2
 * and 7 fire on every cooldown whatever the target, while types 4 and 6 react to hits through
 * phase and takeDamage. render plays the idle animation once and then shows the attack player.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tower extends Sprite {
    private GameWorld game = GameWorld.getInstance();
    private int cooldownMillis;
    private int hp;
    private int maxHp;
    private int busy;
    /**
     * Type 6 animation step: 1 is its hit sequence, 2 plays once after that, and 3 loops.
     */
    private int animStage;
    /**
     * For type 4, 2 means armed and waiting, 3 ready to fire back, and -1 spent. For type 6, 4
     * means ready and 5 recovering. Other types set 1 after a shot.
     */
    private int phase;
    public int type;
    public int damage;
    public int range;
    public int cardCooldown;
    public int cost;
    public Soldier target;
    /**
     * One row per tower type, with columns named by the *Index statics set in the static block.
     */
    public static int[][] stats;
    public static Image[] cardImages;
    public long lastShotMillis;
    public static AnimData[] attackData;
    /**
     * Sized by the number of types, but each tower uses only the slot for its own type.
     */
    public AnimPlayer[] attackPlayers;
    public static AnimData[] idleData;
    public AnimPlayer[] idlePlayers;
    private boolean idleDone;
    public static int zeroIndex;
    public static int hpIndex;
    public static int cooldownIndex;
    public static int damageIndex;
    public static int rangeIndex;
    public static int altIndex;
    public static int offsetXIndex;
    public static int offsetYIndex;
    public static int shotSpeedIndex;
    public static int costIndex;
    public static int cardCooldownIndex;
    int unitSize;

    /**
     * Builds the card form: only the card image is loaded, with no animations, and the size is 25
     * by 34.
     */
    public Tower(Point pos, int typeId, int altValue) {
        super(pos);
        unitSize = 5;
        if (stats == null) {
            stats = DrawUtil.loadTable(this, "/0.tower");
        }
        if (cardImages == null) {
            cardImages = new Image[stats.length];
        }
        loadCardImage(typeId);
        type = typeId;
        damage = stats[typeId][damageIndex];
        cooldownMillis = stats[typeId][cooldownIndex];
        range = stats[typeId][rangeIndex];
        hp = stats[typeId][hpIndex];
        maxHp = hp;
        cost = stats[typeId][costIndex];
        cardCooldown = stats[typeId][cardCooldownIndex];
        pos.width = 25;
        pos.height = 34;
        lastShotMillis = System.currentTimeMillis();
    }

    public Tower(Point pos, int typeId) {
        super(pos);
        unitSize = 5;
        idleDone = false;
        if (stats == null) {
            stats = DrawUtil.loadTable(this, "/0.tower");
        }
        if (cardImages == null) {
            cardImages = new Image[stats.length];
        }
        // The static arrays are created once and sized by the number of table rows, while the
        // player arrays belong to each tower.
        if (attackData == null) {
            attackData = new AnimData[stats.length];
        }
        if (attackPlayers == null) {
            attackPlayers = new AnimPlayer[stats.length];
        }
        if (idleData == null) {
            idleData = new AnimData[stats.length];
        }
        if (idlePlayers == null) {
            idlePlayers = new AnimPlayer[stats.length];
        }
        loadAnims(typeId);
        type = typeId;
        damage = stats[typeId][damageIndex];
        cooldownMillis = stats[typeId][cooldownIndex];
        range = stats[typeId][rangeIndex];
        hp = stats[typeId][hpIndex];
        maxHp = hp;
        cost = stats[typeId][costIndex];
        cardCooldown = stats[typeId][cardCooldownIndex];
        pos.width = 30;
        pos.height = 50;
        lastShotMillis = System.currentTimeMillis();
        // Types 4 and 6 start in their armed states.
        if (type == 4) {
            phase = 2;
        }
        if (type == 6) {
            phase = 4;
        }
    }

    /**
     * Picks a sequence from hp in thirds. With maxHp 90, hp above 60 gives 0, hp above 30 gives 1,
     * and anything lower gives 2.
     */
    private void drawAttackFrame(Graphics g, int x, int y, int scale) {
        if (hp > 2 * maxHp / 3) {
            attackPlayers[type].play(0, -1);
        } else if (hp > maxHp / 3) {
            attackPlayers[type].play(1, -1);
        } else {
            attackPlayers[type].play(2, -1);
        }
        attackPlayers[type].draw(g, x, y - 11);
        attackPlayers[type].advanceFrame();
    }

    public void drawCard(Graphics g, int x, int y, int anchor) {
        DrawUtil.drawRegion(g, x, y, cardImages[type], 0, 0, getWidth(), getHeight(), anchor);
    }

    public void render(Graphics g) {
        if (finished) {
            return;
        }
        // World position minus scroll gives the screen position.
        int screenX = getX() - GameWorld.scrollX;
        int screenY = getY() - GameWorld.scrollY;
        // The idle sequence runs once. When it ends, the player stops playing, and from
        // then on only the attack player is drawn. Nulling the static idleData makes the next new
        // Tower reload it.
        if (!idleDone) {
            if (idlePlayers[type] != null) {
                idlePlayers[type].draw(g, screenX + 5, screenY - 11);
                idlePlayers[type].advanceFrame();
                if (!idlePlayers[type].isPlaying()) {
                    idleDone = true;
                    idleData = null;
                    idlePlayers = null;
                }
            }
        } else {
            if (!attackPlayers[type].isPlaying() && type != 4) {
                // After the hit sequence ends, sequence 2 plays once and then sequence 3 loops.
                // The second check fails on the same call because the first play sets playing
                // again.
                if (type == 6) {
                    if (!attackPlayers[type].isPlaying() && animStage == 1) {
                        animStage = 2;
                        attackPlayers[type].play(animStage, 1);
                    }
                    if (!attackPlayers[type].isPlaying() && animStage == 2) {
                        animStage = 3;
                        attackPlayers[type].play(animStage, -1);
                    }
                } else {
                    attackPlayers[type].play(0, -1);
                }
            }
            // Type 3 takes its sequence from the remaining hp.
            if (type == 3) {
                drawAttackFrame(g, screenX + 8, screenY, 36);
            } else {
                attackPlayers[type].draw(g, screenX + 5, screenY - 11);
                attackPlayers[type].advanceFrame();
            }
        }
    }

    /**
     * Caches the card image per type and returns false instead of throwing when loading fails.
     */
    public boolean loadCardImage(int typeId) {
        try {
            if (cardImages[typeId] == null) {
                cardImages[typeId] = DrawUtil.loadImage("/card/card_" + typeId + ".png");
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Type 5, for example, loads "/tower/tower_5.anu2" for attacks and "/tower/tower_05.anu2" for
     * idle. The attack animation loops and the idle one plays once.
     */
    public boolean loadAnims(int typeId) {
        try {
            if (attackData[typeId] == null) {
                attackData[typeId] = new AnimData("/tower/tower_" + typeId + ".anu2");
                attackData[typeId].loadImages();
            }
            attackPlayers[typeId] = new AnimPlayer(attackData[typeId]);
            attackPlayers[typeId].play(0, -1);

            if (idleData[typeId] == null) {
                idleData[typeId] = new AnimData("/tower/tower_0" + typeId + ".anu2");
                idleData[typeId].loadImages();
            }
            idlePlayers[typeId] = new AnimPlayer(idleData[typeId]);
            idlePlayers[typeId].play(0, 1);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Drops the static caches so the next towers load them again; stats is kept.
     */
    public static void releaseImages() {
        cardImages = null;
        idleData = null;
        attackData = null;
    }

    public void updateCard() {
        // Once the cooldown has passed, the timer restarts from now. Types 1 and 2 add one
        // projectile with no target and zero damage.
        if (lastShotMillis + cooldownMillis <= System.currentTimeMillis()) {
            lastShotMillis = System.currentTimeMillis();
            if (type == 1) {
                game.itemList.add(new Projectile(this, null, 0));
            } else if (type == 7) {
                fireVolley(2, 20);
            } else if (type == 2) {
                game.itemList.add(new Projectile(this, null, 0));
            }
        }
    }

    public void updateTower() {
        if (type == 1 || type == 7 || type == 2) {
            updateCard();
            return;
        }
        if (type == 4) {
            // After the cooldown since construction, type 4 moves from armed to ready and plays
            // sequence 1 once.
            if (phase == 2 && lastShotMillis + cooldownMillis <= System.currentTimeMillis()) {
                phase = 3;
                attackPlayers[type].play(1, 1);
            }
            return;
        }
        if (type == 6) {
            // After the cooldown since its last hit, type 6 returns to ready and loops sequence 0.
            if (phase == 5 && lastShotMillis + cooldownMillis <= System.currentTimeMillis()) {
                phase = 4;
                animStage = 0;
                attackPlayers[type].play(0, -1);
            }
            return;
        }
        if (target != null && !target.topmost) {
            if (!target.topmost && busy == 1) {
                busy = 0;
            }
            if (lastShotMillis + cooldownMillis <= System.currentTimeMillis()) {
                lastShotMillis = System.currentTimeMillis();
                attackPlayers[type].play(1, 1);
                game.itemList.add(new Projectile(this, target, damage));
                // Type 8 adds two shots at offsets +0 and +15 to the one above, so three
                // projectiles leave per cooldown.
                if (type == 8) {
                    fireVolley(2, 15);
                } else if (type == 9) {
                    fireVolley(4, 15);
                }
                phase = 1;
                busy = 1;
            }
        } else {
            busy = 0;
        }
    }

    /**
     * Shot i is built with the offset raised by i * xSpread, so two shots with a spread of 20 use
     * +0 and +20. The table row is shared by every tower of this type, which is why the value is
     * put back before the next shot.
     */
    private void fireVolley(int shotCount, int xSpread) {
        for (int i = 0; i < shotCount; i++) {
            // shift the muzzle offset for this shot, then restore it
            int saved = stats[type][offsetXIndex];
            stats[type][offsetXIndex] = saved + i * xSpread;
            game.itemList.add(new Projectile(this, target, damage));
            stats[type][offsetXIndex] = saved;
        }
    }

    /**
     * Only soldiers in the same lane and strictly to the right count. With the tower at x 100 and
     * soldiers at 90, 150 and 130, the choice is 130 at distance 30. When no soldier qualifies,
     * target becomes null.
     */
    public void findTarget() {
        int bestDist = 10000;
        Soldier best = null;
        for (int i = 0; i < game.soldierList.size(); i++) {
            Soldier cand = (Soldier) game.soldierList.getChild(i);
            if (GameWorld.isSameLane(this, cand)
                    && bestDist > cand.getX() - getX()
                    && cand.getX() > getX()) {
                bestDist = cand.getX() - getX();
                best = cand;
            }
        }
        target = best;
    }

    public int getShootX() {
        return getX() + stats[type][offsetXIndex];
    }

    public int getShootY() {
        // The Y offset is subtracted, so a positive value places the shot above the tower.
        return getY() - stats[type][offsetYIndex];
    }

    /**
     * Dead towers ignore hits. An armed type 4 fires back at the source and takes no damage; the
     * next hit after its animation ends removes it. A ready type 6 plays its hit animation, removes
     * an attacker that is not type 3, and still loses hp below.
     */
    public void takeDamage(int dmg, Soldier source) {
        if (topmost) {
            return;
        }
        if (type == 4 && phase == 3) {
            game.itemList.add(new Projectile(this, source, damage));
            attackPlayers[type].play(2, 1);
            // Spent: later hits only check whether the animation has ended.
            phase = -1;
            return;
        }
        if (phase == -1) {
            if (!attackPlayers[type].isPlaying()) {
                finished = true;
            }
            return;
        }
        if (type == 6 && phase == 4) {
            if (source.type != 3) {
                source.finished = true;
            }
            phase = 5;
            animStage = 1;
            attackPlayers[type].play(animStage, 1);
            // Restarts the cooldown that updateTower uses to return type 6 to ready.
            lastShotMillis = System.currentTimeMillis();
        }
        hp -= dmg;
        if (hp <= 0) {
            hp = 0;
            // Setting topmost makes later hits return early.
            topmost = true;
            finished = true;
        }
    }

    static {
        zeroIndex = 0;
        hpIndex = 1;
        cooldownIndex = 2;
        damageIndex = 3;
        rangeIndex = 4;
        altIndex = 5;
        offsetXIndex = 6;
        offsetYIndex = 7;
        shotSpeedIndex = 8;
        costIndex = 9;
        cardCooldownIndex = 10;
    }
}
