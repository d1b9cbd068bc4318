package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A shot of one of two kinds. Kind 1 is a tower firing at a soldier; kind 2 is a soldier's attack
 * that drops onto a tower. render draws the flight until fired is set, then the hit effect.
 */
public class Projectile extends Sprite {
  private Soldier target;
  private Tower targetTower;
  private Tower owner;
  private Soldier attacker;

  private int speed = 10;
  public boolean fired;

  private int hitTicks;
  private int ticks;
  private int landTick;
  private int damage;

  private int midX;
  private int targetX;
  private int targetY;
  public boolean arrived;

  /**
   * Caches shared by all projectiles and indexed by tower type. Types 8 and 9 share slot 0, and
   * type 7 shares slot 1.
   */
  public static Image images[];
  private int kind = 0;

  private GameWorld game = GameWorld.getInstance();

  public int screenX;
  public int screenY;

  public static AnimData animDatas[];
  public AnimPlayer anims[];

  public Projectile(Tower tower, Soldier enemy, int damage) {
    kind = 1; // 塔发射的子弹
    target = enemy;
    owner = tower;
    this.damage = damage;
    // Sized by the tower type count on first use, and rebuilt after releaseImages.
    if (images == null)
      images = new Image[Tower.stats.length]; // 初始化图片数组
    if (animDatas == null)
      animDatas = new AnimData[Tower.stats.length]; // 初始化动画数据数组
    if (anims == null)
      anims = new AnimPlayer[Tower.stats.length]; // 初始化动画播放器数组

    this.loadSpeed(tower.type); // 加载子弹速度
    this.loadImages(tower.type);
    this.setX(tower.getShootX()); // 设置子弹的起始位置为塔的射击位置
    this.setY(tower.getShootY()); // 设置子弹的起始位置为塔的射击位置
    // On-screen lob towers target their own position and land on the first update; off-screen ones
    // pick a random point ahead and below.
    if (tower.type == 1 || tower.type == 7) {
      if (tower.getX() > GameWorld.scrollX && tower.getX() < GameWorld.scrollX + 240) {
        targetX = this.getX(); // 目标位置为当前x坐标
        targetY = this.getY(); // 目标位置为当前y坐标
        midX = this.getX(); // 中间点x坐标
      } else {
        // 随机生成目标位置
        int randomX; // 随机x坐标
        int maxY = 280 - tower.getY(); // 最大y坐标
        int minX;
        if (GameWorld.scrollX > this.getX())
          minX = GameWorld.scrollX;
        else
          minX = this.getX(); // 如果滚动位置大于当前x坐标，则使用滚动位置
        // nextInt % n can be negative, so abs keeps 0 to n - 1, and +20 sets a minimum forward
        // distance. Example: minX 100 gives an offset of 20 to 159; at 240 or more it is 20.
        randomX = Math.abs(GameWorld.getInstance().random.nextInt() % Math.max(240 - minX, 1)) + 20; // 随机x偏移，至少为20
        targetX = this.getX() + randomX; // 目标位置为当前x坐标加上随机x坐标
        int randomY = Math.abs(GameWorld.getInstance().random.nextInt() % maxY);
        targetY = tower.getY() + randomY; // 目标位置为塔的y坐标加上随机y坐标
        // The arc apex sits halfway along x.
        midX = this.getX() + (targetX - this.getX()) / 2; // 中间点x坐标为当前x坐标和目标位置的平均值
      }
    }
  }

  public Projectile(Soldier attacker, Tower targetTower, int damage) {
    kind = 2; // 怪物攻击塔的子弹
    this.targetTower = targetTower;
    this.attacker = attacker;
    this.damage = damage;
    if (images == null)
      images = new Image[Tower.stats.length]; // 初始化图片数组
    loadImages(attacker.type); // 加载植物子弹图片
  }

  /**
   * Ten endpoints around the target. rnd is -9 to 9, so h is -19 to -11 or 10 to 19, never closer
   * than 10 px.
   */
  private void initArcs(int targetRealX, int targetRealY) {
    int arcCount = 10; // 弧的数量
    endXs = new int[arcCount];
    startXs = new int[arcCount];
    startYs = new int[arcCount];
    midXs = new int[arcCount];

    for (int i = 0; i < endXs.length; i++) {
      int rnd = GameWorld.getInstance().random.nextInt() % 10;
      int h = rnd < 0 ? rnd - 10 : rnd + 10; // hit horizontal offset

      this.endXs[i] = targetRealX + h;
      this.startXs[i] = targetRealX;
      this.startYs[i] = targetRealY;

      this.midXs[i] = this.startXs[i]
          + (this.endXs[i] - this.startXs[i]) / 2;
    }
  }

  // Position on screen: the map position less the scroll.
  public int getScreenX() {
    return getX() - GameWorld.scrollX;
  }

  public int getScreenY() {
    return getY() - GameWorld.scrollY;
  }

  public int getType() {
    if (kind == 2)
      return attacker.type; // 如果是怪物的弹，返回怪物类型
    return owner.type;
  }

  /**
   * Speed comes from the tower type's stats row at Tower.shotSpeedIndex.
   */
  private void loadSpeed(int tp) {
    // 根据塔类型设置子弹速度
    speed = Tower.stats[tp][Tower.shotSpeedIndex]; // 获取塔的速度
  }

  /**
   * Returns the cached image or loads it; Image.createImage throws IOException for a missing
   * resource.
   */
  private Image loadImageIfNull(Image img, String path) throws IOException {
    if (img == null)
      img = Image.createImage(path);
    return img;
  }

  private int[] startXs, startYs, midXs, endXs;
  private static Image jianxueImage;

  /**
   * Type 4 needs no image. Unlisted types share one AnimData per type but get a fresh AnimPlayer
   * per projectile.
   */
  private void loadImages(int t) {
    try {
      if (kind == 1) {
        switch (t) {
          case 1:
            images[t] = loadImageIfNull(images[t], "/bullet_" + t + ".png"); // 加载子弹图片
            break;
          case 8:
            images[0] = loadImageIfNull(images[0], "/bullet_0.png"); // 加载默认子弹图片
            images[t] = images[0]; // 设置默认子弹图片

            break;
          case 9:
            images[0] = loadImageIfNull(images[0], "/bullet_0.png"); // 加载默认子弹图片
            images[t] = images[0]; // 设置默认子弹图片

            break;
          case 4:
            break;
          case 7:
            images[1] = loadImageIfNull(images[1], "/bullet_1.png"); // 加载子弹图片
            images[t] = images[1]; // 设置默认子弹图片
            break;
          default:
            if (animDatas[t] == null) {
              animDatas[t] = new AnimData("/bullet/bullet_" + t + ".anu2"); // 加载默认动画数据
              animDatas[t].loadImages(); // 加载动画图像
            }
            anims[t] = new AnimPlayer(animDatas[t]); // 创建动画播放器
            anims[t].play(0, -1); // 设置动画播放模式
            break;
        }
      }
      if (kind == 2) {
        switch (t) {
          case 4:
            // Only soldier type 4 has graphics here: the falling image goes to slot 10 and the
            // explosion strip to slot 2.
            images[10] = loadImageIfNull(images[t], "/plant_10.png"); // 加载植物子弹图片
            images[2] = DrawUtil.loadImage("/bullet_2.png"); // 加载爆炸图片

            break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace(); // 打印异常信息
    }
  }

  /**
   * Static, so this clears the caches for all projectiles; constructors rebuild the arrays on next
   * use.
   */
  public static void releaseImages() {
    images = null; // 释放图片数组
    jianxueImage = null; // 释放剑雪图片
    animDatas = null; // 释放动画数据数组
  }

  public void render(Graphics g) {
    if (finished)
      return;

    if (!fired) {
      drawFlying(g);
    } else {
      drawHit(g);
    }
  }

  private void drawFlying(Graphics g) {

    if (kind == 1) {
      // 绘制飞行中的子弹
      int renderX = this.getX() - GameWorld.scrollX;
      int renderY = this.getY() - GameWorld.scrollY;

      switch (owner.type) {
        case 1:
          if (images[owner.type] != null)
            g.drawImage(images[owner.type], renderX, renderY - 11, Graphics.BOTTOM | Graphics.LEFT);
          break;
        case 5:
          if (anims[owner.type] != null) {
            anims[owner.type].draw(g, renderX, renderY - 15);
            anims[owner.type].advanceFrame();
          }
          break;
        case 0:
          if (anims[owner.type] != null) {
            anims[owner.type].draw(g, renderX, renderY - 15);
            anims[owner.type].advanceFrame();
          }
          break;
        case 7:
          if (images[owner.type] != null)
            g.drawImage(images[owner.type], renderX, renderY - 11, Graphics.BOTTOM | Graphics.LEFT); // 绘制子弹图片
          break;
        case 8:
        case 9:
          if (images[owner.type] != null)
            g.drawImage(images[owner.type], renderX, renderY - 17, Graphics.BOTTOM | Graphics.LEFT);
          break;
        default:
          break;
      }
    }
    // Falls from 100 px above the tower top down to 5 px above it over ticks 0 to 19.
    if (kind == 2 && this.ticks < 20) {
      // 植物子弹飞行特效
      this.screenX = this.targetTower.getX() + targetTower.getWidth() / 2 - GameWorld.scrollX;
      this.screenY = targetTower.getY() - this.targetTower.getHeight() - (20 - this.ticks) * 5;
      g.drawImage(images[10], screenX, screenY, Graphics.TOP | Graphics.HCENTER);
    }
  }

  private void drawHit(Graphics g) {

    if (kind == 1) {
      switch (owner.type) {
        case 7:
        case 1:
          if (hitTicks >= 5) {
            GameWorld.coins += 25;
            finished = true;
          } else {
            // Each frame closes a fifth of the gap to (scrollX, scrollY). After 5 effect ticks,
            // coins grows by 25 once.
            int dx = (GameWorld.scrollX - this.getX()) / 5;
            int dy = (GameWorld.scrollY - this.getY()) / 5;
            // 更新子弹位置
            this.setX(this.getX() + dx);
            this.setY(this.getY() + dy);
            if (images[owner.type] != null)
              g.drawImage(images[owner.type], this.getX() - GameWorld.scrollX, this.getY() - GameWorld.scrollY, Graphics.TOP | Graphics.HCENTER);
          }
          break;
        case 2:
          // After 5 effect ticks, damages every soldier within owner.range on both axes, which is
          // a square area.
          if (hitTicks >= 5) {
            for (int i = 0; i < game.soldierList.size(); i++) {
              Soldier enemy = (Soldier) game.soldierList.getChild(i);

              int dx = Math.abs(enemy.getX() - this.getX());
              int dy = Math.abs(enemy.getY() - this.getY());

              if (dx < owner.range && dy < owner.range)
                enemy.takeDamage(owner.damage, owner);
            }
            finished = true;
          } else {
            owner.finished = true;
            if (anims[owner.type] != null) {
              anims[owner.type].draw(g, this.getX() - GameWorld.scrollX - 25, this.getY() - GameWorld.scrollY + 5);
              anims[owner.type].advanceFrame();
            }
          }

          break;
        case 4:
          // This runs in render, so takeDamage is applied once per drawn frame.
          if (!owner.attackPlayers[owner.type].isPlaying()) {
            finished = true;
            owner.finished = true;
          }
          target.takeDamage(damage, owner);
          break;
        default:
          int color = 0x7AB90D;
          if (owner.type == 5)
            color = 0x23C7F4;
          // Three-frame strip: hitTicks 0 to 2 picks the frame, then the shot ends.
          if (hitTicks < 3) {
            try {
              if (jianxueImage == null)
                jianxueImage = DrawUtil.loadImage("/jianxue.png"); // 加载剑雪图片
            } catch (Exception e) {
            }
            DrawUtil.drawRegion(g, target.getX() - GameWorld.scrollX, target.getY() - GameWorld.scrollY,
                jianxueImage, hitTicks * jianxueImage.getWidth() / 3, 0,
                jianxueImage.getWidth() / 3, jianxueImage.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
          } else {
            finished = true;
          }
          break;
      }
    }
    if (kind == 2 && hitTicks < 6) {
      // 植物爆炸特效
      this.screenX = this.targetTower.getX() - GameWorld.scrollX;
      // Six-frame explosion strip, picked by hitTicks 0 to 5.
      DrawUtil.drawRegion(g, this.screenX, this.targetTower.getY(),
          this.images[2], hitTicks * this.images[2].getWidth() / 6, 0,
          this.images[2].getWidth() / 6,
          this.images[2].getHeight(), Graphics.BOTTOM | Graphics.LEFT);

    }
  }

  /**
   * Lob movement for types 1 and 7. Landing is handled once: grassCount goes up here and back
   * down in update 50 ticks later, and guide state 2 moves to 3.
   */
  private void moveTowardTarget() {
    if (this.getY() == targetY && this.getX() == targetX) {
      if (!arrived) {
        arrived = true;
        landTick = ticks;
        GameWorld.getInstance().grassCount++;
        if (GameWorld.getInstance().guide.getState() == 2)
          GameWorld.getInstance().guide.setState(3, null);
      }
      return;
    }

    // move forward
    int newX = this.getX();
    // Snaps to targetX when within one step, so x lands exactly and the equality check above can
    // pass.
    if (speed > Math.abs(targetX - newX)) {
      newX = targetX;
    } else if (newX < targetX) {
      newX += speed;
    } else {
      newX -= speed;
    }
    this.setX(newX);

    // The vertical step is a quarter of the horizontal distance from midX; the shot rises before
    // the midpoint and falls after it. Example: midX 150 and x 110 give a 10 px step.
    int midVert = Math.abs(midX - newX) / 4;
    if (newX == targetX && midVert > Math.abs(targetY - this.getY())) {
      this.setY(targetY);
    }

    else if (newX < midX || this.getY() > targetY) {
      this.setY(this.getY() - midVert);
    } else if (newX > midX)
      this.setY(this.getY() + midVert);
  }

  /**
   * Straight shot. It ends past grid.mapWidth or without an owner, retargets when the target
   * turns topmost, and never passes a valid target's x.
   */
  private void moveForward() {
    if (this.getX() > game.grid.mapWidth || this.owner == null) {
      this.finished = true;
      return;
    }
    if (target.topmost) findTarget();
    this.setX(this.getX() + this.speed);
    if (this.target != null && !target.topmost && this.getX() > target.getX())
      this.setX(this.target.getX()); // 不越过目标
  }

  /**
   * Picks the first non-topmost soldier that GameWorld.isSameLane matches to the owner. The caller
   * ignores the result, so target stays unchanged when nothing matches.
   */
  private boolean findTarget() { // 寻找目标
    for (int i = 0; i < game.soldierList.size(); i++) {
      Soldier enemy = (Soldier) game.soldierList.getChild(i);
      if (this.owner != null && GameWorld.isSameLane(owner, enemy) && !enemy.topmost) {
        target = enemy;
        return true;
      }
    }
    return false; // 没有找到目标
  }

   private void updateByType(int t) {
    if (this.kind == 1) {
      switch (t) {
        case 1:
        case 7:
          moveTowardTarget();
          break;
        case 8:
        case 9:
        case 5:
        case 0:
          moveForward();
          break;
        }
      }
    if (this.kind == 2) {
    }
  }

  /**
   * Per-tick state machine. Kind 1: types 1 and 7 never set fired and end 50 ticks after landing.
   * Types 2 and 4 enter the hit phase after one tick. Other types hit once within speed px of the
   * target on x, dealing damage on that tick only. Kind 2 falls for 20 ticks, then damages the
   * tower once. After that, hitTicks counts hit-effect frames; kind 2 ends after six.
   */
  public void update() {
    if (finished)
      return; // 如果已经完成，则不更新

    if (this.kind == 1) { //
      if (!this.fired) { // 如果还没有击中目标，则更新飞行状态
        this.updateByType(owner.type);
        this.ticks++;
        if (owner.type == 1 || owner.type == 7) {
          if (arrived && ticks - landTick >= 50) {
            GameWorld.getInstance().grassCount--;
            finished = true;
          }
          return;
        }
        // 类型2和4直接进入命中状态
        if (owner.type == 2 || owner.type == 4) {
          fired = true;
          return;
        }
        // 判断击中
        if ((Math.abs(target.getX() - this.getX()) < speed) && !target.topmost) { // 如果距离小于速度，则击中
          fired = true; // 设置为已击中
          // Arc coordinates are in screen space.
          initArcs(target.getX() + target.getWidth() / 2 - GameWorld.scrollX, this.getY() - GameWorld.scrollY);
        }

        if (fired) {
          target.takeDamage(damage, owner); // 伤害目标
        }
      } else {
        this.hitTicks++; // 命中特效计数器
      }
    }
    if (this.kind == 2) { // 怪物攻击塔的子弹
      if (!fired) {
        this.ticks++;
        if (this.ticks >= 20) {
          fired = true;
          targetTower.takeDamage(damage, attacker); // 对玩家塔造成伤害
        }
      } else if (++hitTicks >= 6)
        finished = true;
    }
  }

}
