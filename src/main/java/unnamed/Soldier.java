/*
 * An enemy that walks left along a lane and fights towers. WaveSpawner's thread calls update on
 * each tick, and render draws the soldier. update moves it until a tower in its lane overlaps it,
 * after which attackTick hits that tower once per animation cycle. Type 4 instead stops within x
 * 330 of any tower in its lane and fires Projectiles after a timed windup. takeDamage marks the
 * soldier as dying; render then drifts it up and to the right, and update flags it finished. Stat
 * rows and animation data are static, so they are shared by all soldiers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Soldier extends Sprite
    {
      /**
       * Ticks between steps; a slowing hit in takeDamage doubles it from baseStepTicks.
       */
      public int stepTicks;
      public int baseStepTicks;
      public int stepPixels;
      /**
       * One counter drives both walking steps and attack timing.
       */
      public int tickCount;
      public boolean attacking;
      private GameWorld game = GameWorld.getInstance();
      /**
       * The tower that type 4 fires Projectiles at, chosen by findTarget.
       */
      public Tower attackTarget;
      /**
       * The tower being hit in melee, set when the soldier stops in update.
       */
      private Tower target;
      public int type;
      private int maxHp;
      public int hp;
      /**
       * Ticks since death; update ends the soldier after 55.
       */
      public int deathTimer;
      public int lane;
      /**
       * An animation index that also serves as a flag: type 4 sets it to 1 for the windup and
       * fires when that single play ends.
       */
      public int skillState;
      public long lastSkillTime;
      /**
       * Set on the first death and never cleared here.
       */
      public static boolean anyDead = false;
      private static Image[] frameImages;
      private static Image exclamationImage;
      private static Image coolImage;
      /**
       * Milliseconds between type-4 windups.
       */
      private int skillInterval = 4000;
      private static boolean firstKill = true;
      public boolean showCoolIcon = false;
      /**
       * Column indexes into a stats row; column 0 is not read here.
       */
      public static int colHp = 1;
      public static int colDamage = 2;
      public static int colStepTicks = 3;
      public static int colStepPixels = 4;
      public static int colCellWidth = 5;
      public static int colCellHeight = 6;
      /**
       * One row per soldier type, loaded by the first constructor.
       */
      private static int[][] stats;
      public static AnimData[] sprites;
      /**
       * Sized for every type, but each soldier fills only the entry for its own type.
       */
      public AnimPlayer[] players;

      public Soldier(Point cell, int type)
      {
         super(cell);
         // The shared tables are loaded once, and every later soldier reuses them.
         if (stats == null)
         {
            stats = DrawUtil.loadTable(this, "/0.soldier");
         }

         if (frameImages == null)
         {
            frameImages = new Image[stats.length];
         }

         if (sprites == null)
         {
            sprites = new AnimData[stats.length];
         }

         if (this.players == null)
         {
            this.players = new AnimPlayer[stats.length];
         }

         this.type = type;
         int baseHp = stats[type][colHp];
         // On level 99, hp becomes base * endlessWave * 2 / 10, rounded down. For example, 50 with
         // endlessWave 3 gives 30. An endlessWave of 0 or less keeps the base value.
         if (99 != GameWorld.level)
         {
            this.hp = baseHp;
            this.maxHp = baseHp;
         }
         else
         {
            if (GameWorld.endlessWave > 0)
            {
               baseHp = baseHp * GameWorld.endlessWave * 2 / 10;
            }

            this.hp = baseHp;
            this.maxHp = baseHp;
         }

         this.stepTicks = stats[type][colStepTicks];
         this.baseStepTicks = this.stepTicks;
         this.stepPixels = stats[type][colStepPixels];
         this.loadSprites(type);
         // The passed Point is changed in place to the type's size from the table.
         cell.width = stats[type][colCellWidth];
         cell.height = stats[type][colCellHeight];
         // Starts the skill timer at spawn, so type 4's first windup comes 4000 ms later.
         this.lastSkillTime = System.currentTimeMillis();
      }

      public void drawFrame(Graphics graphics, int x, int y, int anchor)
      {
         // Rewinds to frame 0 before drawing, so each call shows the first frame.
         if (this.players[this.type] != null)
         {
            this.players[this.type].seekFrame(0);
            this.players[this.type].draw(graphics, x, y);
            this.players[this.type].advanceFrame();
         }

      }

      public void render(Graphics graphics)
      {
         int barHeight = 2;
         int spriteHeight = this.getHeight();
         // A dying soldier moves 8 pixels right and 8 up on every render; update finishes it once
         // y drops below 0 or 55 ticks pass.
         if (super.topmost)
         {
            this.setX(this.getX() + 8);
            this.setY(this.getY() - 8);
         }

         int screenX = this.getX() -  GameWorld.scrollX;
         int screenY = this.getY() -  GameWorld.scrollY;
         // Past the right screen edge a warning icon blinks, 4 ticks on and 4 off. It is
         // right-aligned at x 240 with its bottom a third of the sprite height above the soldier.
         if (screenX > 240 && !super.topmost)
         {
            // off-screen to the right: blink a warning at the edge
            graphics.setColor(16711680);
            if (GameWorld.timer / 4 % 2 == 0)
            {
               graphics.drawImage(exclamationImage,
                     240 - exclamationImage.getWidth(),
                     screenY - spriteHeight / 3, 36);
            }
         }

         drawSprite:
         {
            if (this.players[this.type] != null)
            {
               // Type 5 animates whenever the spawner is not paused; while paused it falls through
               // to the scene-state check.
               if (this.type == 5)
               {
                  if (!WaveSpawner.paused)
                  {
                     this.players[this.type].draw(graphics, screenX + 5, screenY - 11);
                     this.players[this.type].advanceFrame();
                     break drawSprite;
                  }
               }

               // In scene states 3 and 4 the animation is rewound on each render, so it holds its
               // first frame.
               if (GameCanvas.getInstance().scene.state != 3
                     && GameCanvas.getInstance().scene.state != 4)
               {
                  this.players[this.type].draw(graphics, screenX  +
                                               5, screenY - 11);
                  this.players[this.type].advanceFrame();
               }
               else
               {
                  this.players[this.type].seekFrame(0);
                  this.players[this.type].draw(graphics, screenX + 5, screenY - 11);
                  this.players[this.type].advanceFrame();
               }
            }
         }

         if (this.showCoolIcon)
         {
            DrawUtil.drawRegion(graphics, screenX, screenY - spriteHeight + 20, coolImage,
                  0 * this.getWidth(), 0,
                  coolImage.getWidth(), coolImage.getHeight(), 40);
            DrawUtil.drawRegion(graphics, screenX, screenY - spriteHeight + 20, coolImage,
                  1 * this.getWidth(), 0,
                  coolImage.getWidth(), coolImage.getHeight(), 40);
         }

         if (!super.topmost)
         {
            graphics.setColor(16711680);
            graphics.drawRect(screenX, screenY - spriteHeight - 21,
                          this.getWidth(), barHeight);
            // The bar fills in proportion to hp: a 30-pixel-wide soldier with 25 of 50 hp shows 15
            // pixels.
            graphics.fillRect(screenX, screenY - spriteHeight - 21,
                          this.getWidth() * this.hp / this.maxHp,
                          barHeight);
         }

      }

      private void attackTick()
      {
         // A dying soldier does not attack.
         if (super.topmost)
         {
            return;
         }

         ++this.tickCount;
         // Acts once per animation cycle; with 6 frames that is on ticks 6, 12, 18 and so on.
         if (this.tickCount % this.players[this.type].frameCount() == 0)
         {
            if (this.players[this.type] != null)
            {
               if (this.type != 4)
               {
                  this.target.takeDamage(
                        stats[this.type][colDamage], this);
                  // Once the target is dying, the soldier stops attacking and returns to the walk
                  // loop, so its next update walks again.
                  if (this.target.topmost)
                  {
                     this.attacking = false;
                     this.skillState = 0;
                     this.players[this.type].play(this.skillState,  - 1);
                  }

               }
               else
               {
                  // type 4 attacks from a distance with projectiles
                  this.findTarget();
                  // Type 4 shoots only while its x is under 330 and a tower shares its lane.
                  if (this.hasTargetInRange() && this.getX() < 330)
                  {
                     // Fires when the one-shot windup (state 1) has ended, then returns to loop 0.
                     // No Projectile is made if findTarget found no tower to the left.
                     if (!this.players[this.type].isPlaying()
                           && this.skillState == 1)
                     {
                        this.skillState = 0;
                        this.players[this.type].play(this.skillState,
                              - 1);
                        int damage = stats[this.type][colDamage];
                        if (this.attackTarget != null)
                        {
                           Projectile projectile = new Projectile(this,
                                 this.attackTarget, damage);
                           this.game.itemList.add(projectile);
                        }
                     }

                     // Starts a new windup every skillInterval ms; the shot follows on a later
                     // cycle, after that play ends.
                     if (this.lastSkillTime + this.skillInterval
                           <= System.currentTimeMillis())
                     {
                        this.lastSkillTime = System.currentTimeMillis();
                        this.skillState = 1;
                        this.players[this.type].play(this.skillState, 1);
                     }
                  }

               }
            }
         }
      }

      /**
       * Among towers that pass GameWorld.isSameLane and stand to the left, this picks the
       * farthest. On equal distances the first one found wins, and the result is null if none
       * match.
       */
      public void findTarget()
      {
         int bestDistance = 0;
         Tower best = null;

         for (int index = 0; index < this.game.sheepList.size(); ++index)
         {
            Tower tower = (Tower)this.game.sheepList.getChild(index);
            if (GameWorld.isSameLane(this, tower)
                  && bestDistance < Math.abs(tower.getX() - this.getX())
                  && tower.getX() < this.getX())
            {
               // Example: with towers at x 50 and 120 and the soldier at 200, the tower at 50 wins
               // with a distance of 150.
               bestDistance = Math.abs(tower.getX() - this.getX());
               best = tower;
            }
         }

         this.attackTarget = best;
      }

      /**
       * This checks only GameWorld.isSameLane. Distance is not checked.
       */
      public boolean hasTargetInRange()
      {
         for (int index = 0; index < this.game.sheepList.size(); ++index)
         {
            Tower tower = (Tower)this.game.sheepList.getChild(index);
            if (GameWorld.isSameLane(this,
                        tower))
            {
               return true;
            }
         }

         return false;
      }

      /**
       * A walking soldier moves stepPixels pixels every stepTicks ticks. For example,
       * stepTicks 3 and stepPixels 4 give 4 pixels per 300 ms, and a type-5 hit doubles the delay.
       */
      public void update()
      {
         // At 100 ms per tick a death lasts at most 56 ticks, about 5.6 seconds.
         if (super.topmost)
         {
            ++this.deathTimer;
            if (this.deathTimer > 55 || this.getY() < 0)
            {
               super.finished = true;
            }

         }
         else if (this.type == 4 && this.hasTargetInRange()
                  && this.getX() < 330)
         {
            this.attackTick();
         }
         else
         {
            if (this.attacking)
            {
               this.attackTick();
            }
            else
            {
               ++this.tickCount;
               // stepTicks must be above 0.
               if (this.tickCount % this.stepTicks != 0)
               {
                  return;
               }

               this.setX(this.getX() - this.stepPixels);
               int laneShift = 0;
               // At the left edge with item 13 owned, the lane is shifted to a slot index as in
               // Battlefield.paintScene. If that slot was unused it is started and this soldier
               // dies at once; otherwise the soldier walks on.
               if (this.getX() <= 0 && GameWorld.getInstance()
                     .isOwned(13))
               {
                  if (Battlefield.laneCount == 1)
                  {
                     laneShift = 2;
                  }

                  if (Battlefield.laneCount == 3)
                  {
                     laneShift = 1;
                  }

                  if (GameWorld.getInstance().grid.activateSlot(this.lane
                        + laneShift))
                  {
                     this.takeDamage(this.hp, this.target);
                     return;
                  }
               }

               // The game is lost once the soldier's right edge reaches x 0.
               if (this.getX() + this.getWidth() <= 0)
               {
                  GameWorld.getInstance().lost = true;
               }

               for (int index = 0; index < this.game.sheepList.size();
                     ++index)
               {
                  Tower tower = (Tower)this.game.sheepList
                               .getChild(index);
                  // The soldier engages when its x lies in the tower's right half: a tower at x
                  // 100 that is 40 wide catches x 120 to 139. The loop does not stop at the first
                  // match, so the last matching tower becomes the target.
                  if (GameWorld.isSameLane(tower, this)
                        && tower.getX() + tower.getWidth()
                        > this.getX()
                        && tower.getX() + tower.getWidth() / 2
                        <= this.getX())
                  {
                     // Type 4 keeps its own animation state.
                     if (this.type != 4)
                     {
                        this.players[this.type].play(1, - 1);
                     }

                     this.attacking = true;
                     this.target = tower;
                  }
               }

            }
         }
      }

      private boolean loadSprites(int spriteType)
      {
         try
         {
            // These two images are loaded again by every soldier, while the animation data is
            // loaded only once per type.
            coolImage = Image.createImage("/cool.png");
            exclamationImage = Image.createImage("/exclamation.png");
            if (sprites[spriteType] == null)
            {
               sprites[spriteType] = new AnimData("/enemy/enemy_" + spriteType + ".anu2");
               sprites[spriteType].loadImages();
            }

            this.players[spriteType] = new AnimPlayer(sprites[spriteType]);
            this.players[spriteType].play(0,  - 1);
            return true;
         }
         catch (Exception e)
         {
            e.printStackTrace();
            // On failure the player stays null, which render checks before drawing.
            return false;
         }
      }

      /**
       * Stats stay loaded, and the next soldier rebuilds the sprite array.
       */
      public static void releaseSprites()
      {
         frameImages = null;
         sprites = null;
         exclamationImage = null;
         coolImage = null;
      }

      /**
       * Hits on a dying soldier are ignored. A slowing hit resets the delay from baseStepTicks,
       * so repeated hits never stack.
       */
      public void takeDamage(int damage, Tower attacker)
      {
         if (super.topmost)
         {
            return;
         }

         // type 5 towers slow the soldier down
         if (attacker != null && attacker.type == 5)
         {
            this.stepTicks = this.baseStepTicks * 2;
            this.showCoolIcon = true;
         }

         // Overkill is allowed; hp is clamped to 0 at death.
         this.hp -= damage;
         if (this.hp <= 0)
         {
            if (GameWorld.level == 0 && firstKill)
            {
            }

            firstKill = false;
            anyDead = true;
            // The death animation plays once while topmost marks the soldier as dying.
            this.players[this.type].play(2, 1);
            this.hp = 0;
            super.topmost = true;
            if (attacker != null)
            {
               // The attacking tower is told to choose a new target.
               attacker.findTarget();
            }
         }

      }
   }
