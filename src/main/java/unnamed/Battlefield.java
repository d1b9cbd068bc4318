/*
 * Builds the lane grid of a battle, draws the level map, the lane cursor and up to five sweeping
 * slot animations, and moves the view and the cursor. The constructor calls loadResources first
 * because the cell sizes it sets feed mapWidth and the cell points. Most state is static and
 * shared: Soldier and WaveSpawner read laneCount and rowHeight and call getLaneY and activateSlot,
 * and the slot arrays carry over to new instances until releaseTowerResources. Layout is lazy:
 * paintScene runs layoutLanes on the first paint after construction, after a setScroll that
 * changes x, and after clearState.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Battlefield
    {
      /**
       * Added to a lane's top plus rowHeight to give both the cursor row and the spawn y used by
       * WaveSpawner.
       */
      public int laneOffset;
      private boolean needsLayout = true;
      private int gridTop;
      /**
       * Stays 0 with 80-pixel cells, since 240 % 40 is 0.
       */
      private int scrollRemainder = 0;
      private int scrollStep;
      /**
       * laneCount rows of 10 half-cell rectangles, rebuilt by each constructor.
       */
      public static Point[][] cells;
      public static AnimPlayer mapPlayer;
      public static AnimData mapResource;
      public static AnimData towerResource;
      public static AnimPlayer[] towerPlayers;
      /**
       * Animation state per slot: 0 is the idle loop, 1 is played once on activation, and 2 loops
       * while the slot advances.
       */
      public static int[] towerStates;
      public static int cellWidth;
      public static int cellHeight;
      public static int halfCellWidth;
      public static int rowHeight;
      public static int savedGridTop;
      public int mapWidth;
      public static int laneCount;
      private static Image cursorImage;
      public static Image spadeImage;
      /**
       * Cursor frames are square, sized by the cursor image height.
       */
      public static int cursorSize;
      /**
       * Static, so the cursor keeps its place across instances until clearState zeroes it.
       */
      public static int cursorY;
      public static int cursorX;
      /**
       * Per-slot x position: 0 means unused, 1 up to mapWidth - 1 means sweeping, and mapWidth or
       * more means spent and no longer drawn.
       */
      private static int[] slotProgress;
      private Image spriteImageA;
      private Image spriteImageB;
      private Image spriteImageC;
      private Image spriteImageD;

      public Battlefield(int lanes)
      {
         // Must run first, because mapWidth and the cell points below depend on the sizes it sets.
         this.loadResources();
         laneCount = lanes;
         // Five cells wide, which is 400 pixels with 80-pixel cells.
         this.mapWidth = cellWidth * 5;

         int rowShift;
         int topPadding;
         int extraOffset;
         // Slot arrays are created only when null, so their state carries over to the next
         // Battlefield.
         if (towerPlayers == null)
         {
            towerPlayers = new AnimPlayer[5];
         }

         if (slotProgress == null)
         {
            slotProgress = new int[5];
         }

         if (towerStates == null)
         {
            towerStates = new int[5];
         }

         // rowShift centres fewer lanes within five rows: one lane uses row 2, three lanes use
         // rows 1 to 3, and other counts start at row 0.
         rowShift = 0;
         topPadding = 2;
         if (laneCount == 1)
         {
            rowShift = 2;
            topPadding = 3;
            this.laneOffset = -19;
         }
         else if (laneCount == 3)
         {
            rowShift = 1;
            topPadding = 3;
            this.laneOffset = -13;
         }
         else
         {
            this.laneOffset =  - 8;
         }

         extraOffset = 0;
         cells = new Point[laneCount][10];

         for (int row = 0; row < laneCount; row++)
         {
            for (int column = 0; column < 10; column++)
            {
               // Example with three lanes: row 0, column 2 is at x 2 * 40 = 80 and y (0 + 1) * 40
               // + 80 + 3 = 123.
               cells[row][column] = new Point(column * halfCellWidth, (row + rowShift) * cellHeight + 320 - 240 + topPadding + extraOffset, halfCellWidth, cellHeight);
            }
         }
      }

      public void paint(Graphics graphics, boolean showCursor)
      {
         this.paintScene(graphics, showCursor, 1);
      }

      public void paintScene(Graphics graphics, boolean showCursor, int mode)
      {
         if (this.needsLayout)
         {
            this.layoutLanes(graphics);
         }

         graphics.setClip(0, 0, 240, 320);
         if (mapPlayer != null)
         {
            // The map is drawn 100 pixels left of the scrolled origin at y 320, and its animation
            // advances once per paint.
            mapPlayer.draw(graphics, -GameWorld.scrollX - 100, 320);
            mapPlayer.advanceFrame();
         }

         if (showCursor)
         {
            int frame = 0;
            // The cursor uses its second frame on 4 of every 12 timer values (when timer / 4 is
            // divisible by 3), which makes it blink.
            if (GameWorld.timer / 4 % 3 == 0)
            {
               frame = 1;
            }

            DrawUtil.drawRegion(graphics, cursorX, cursorY, cursorImage, cursorSize * frame, 0, cursorSize, cursorSize, 36);
         }
         else if (mode == 2)
         {
            // The spade is shown only when the cursor is not.
            DrawUtil.drawRegion(graphics, cursorX, cursorY, spadeImage, cursorSize * 0, 0, cursorSize, cursorSize, 36);
         }

         boolean towerUnlocked = GameWorld.getInstance().isOwned(13);
         int laneY = gridTop;
         // Slots are drawn only in scene state 2 with item 13 owned. lane + (5 - laneCount) / 2
         // maps lanes into the five slots, so three lanes use slots 1 to 3 and one lane uses slot
         // 2.
         if (GameCanvas.getInstance().scene.state == 2)
         {
            for (int lane = 0; lane < laneCount && towerUnlocked; lane++)
            {
               this.drawTower(graphics, laneY + rowHeight / 2 - GameWorld.scrollY,
                     lane + (5 - laneCount) / 2);
               laneY += rowHeight;
            }
         }
      }

      private void layoutLanes(Graphics graphics)
      {
         this.needsLayout = false;
         int laneSpacing = rowHeight + 6;

         for (int lane = 0; lane < 5; lane++)
         {
            int laneY = 320 - laneSpacing * (1 + lane);
            for (int column = 0; column < 5; column++)
            {
            }
         }

         int bottomY = 320 - rowHeight * 5 - 20;

         for (int column = 0; column < 5; column++)
         {
         }

         // For rowHeight 40 the spacing is 46, so five lanes give a grid top of 320 - 46 * 5 = 90,
         // three lanes give 136 and one lane gives 182.
         gridTop = 320 - laneSpacing * (3 + (laneCount - 1) / 2);
         savedGridTop = gridTop;
         int rowY = gridTop;

         for (int lane = 0; lane < laneCount; lane++)
         {
            for (int column = 0; column < 5; column++)
            {
               if (lane % 2 == 1)
               {
               }
            }

            rowY += rowHeight;
         }

         // The cursor is placed only when cursorY is 0, so it keeps its row across relayouts
         // until clearState.
         if (cursorY == 0)
         {
            // This is lane 0's row, the same y that WaveSpawner uses for lane 0 spawns; five lanes
            // give 90 + 40 - 8 = 122.
            cursorY = gridTop + rowHeight + this.laneOffset;
         }

      }

      public void drawTower(Graphics graphics, int y, int slot)
      {
         int xOffset =  - 10;
         int yOffset = 10;
         // Spent slots are skipped entirely.
         if (slotProgress[slot] >= this.mapWidth)
         {
            return;
         }

         // The slot animation data is loaded once and shared by all five slot players.
         if (towerResource == null)
         {
            towerResource = new AnimData("/tower/tower_13.anu2");
            towerResource.loadImages();
         }

         // A new slot player starts by looping animation 0.
         if (towerPlayers[slot] == null)
         {
            towerPlayers[slot] = new AnimPlayer(towerResource);
            towerStates[slot] = 0;
            towerPlayers[slot].play(0,  - 1);
         }

         // When a player reports it is no longer playing, as after the single play started by
         // activateSlot, the slot switches to looping state 2.
         if (!towerPlayers[slot].isPlaying())
         {
            towerStates[slot] = 2;
            towerPlayers[slot].play(2,  - 1);
         }

         if (towerPlayers[slot] != null)
         {
            int laneShift = 0;
            // With one lane the animation is drawn 10 pixels higher than with other lane counts.
            if (laneCount == 1)
            {
               towerPlayers[slot].draw(graphics,
                     slotProgress[slot] + 5 - GameWorld.scrollX + xOffset,
                     y + yOffset - 21);
               towerPlayers[slot].advanceFrame();
            }
            else
            {
               towerPlayers[slot].draw(graphics,
                     slotProgress[slot] + 5 - GameWorld.scrollX + xOffset,
                     y + yOffset - 11);
               towerPlayers[slot].advanceFrame();
            }

            if (slotProgress[slot] > 0 && slotProgress[slot] < this.mapWidth)
            {
               // laneShift undoes the slot offset from paintScene so that a slot index maps back
               // to a soldier lane: slot 2 with three lanes hits lane 1.
               if (laneCount == 1)
               {
                  laneShift =  - 2;
               }

               if (laneCount == 3)
               {
                  laneShift =  - 1;
               }

               // the tower rolls forward while in its moving state
               if (towerStates[slot] == 2)
               {
                  // Advances 10 pixels per paint starting from 1, so with mapWidth 400 the slot is
                  // spent after 40 paints.
                  slotProgress[slot] += 10;
               }

               this.hitEnemies(slot + laneShift, slotProgress[slot]);
            }
         }

      }

      /**
       * Kills each soldier in the lane that is left of limitX by dealing damage equal to its hp.
       * With no attacker no slow is applied, and soldiers that are already dying ignore the hit.
       */
      private void hitEnemies(int lane, int limitX)
      {
         SpriteList soldiers = GameWorld.getInstance().soldierList;

         for (int index = 0; index < soldiers.size(); index++)
         {
            Soldier soldier = (Soldier)soldiers.getChild(index);
            if (soldier.lane == lane && soldier.getX() < limitX)
            {
               soldier.takeDamage(soldier.hp, null);
            }
         }

      }

      public int getLaneY(int lane)
      {
         // gridTop is set only by layoutLanes, so before the first paint this returns lane *
         // rowHeight; with five lanes, lane 2 is at 90 + 80 = 170.
         return gridTop + lane * rowHeight;
      }

      public void setScroll(int x, int y, boolean clamp)
      {
         // Clamping keeps x between 0 and mapWidth - 240, which is 0 to 160 with a 400-pixel map.
         if (clamp)
         {
            if (x + 240 > this.mapWidth)
            {
               x = this.mapWidth - 240;
            }
            else if (x < 0)
            {
               x = 0;
            }
         }

         // An unchanged x returns at once, so y is left as it was and no relayout is requested.
         if (GameWorld.scrollX == x)
         {
            return;
         }

         GameWorld.scrollX = x;
         GameWorld.scrollY = y;
         this.needsLayout = true;
      }

      public void moveSelectionUp()
      {
         // The cursor moves between lane 0's row and the last lane's row; with three lanes that is
         // 136 + 40 - 13 = 163 up to 243.
         int topY = gridTop + rowHeight + this.laneOffset;
         if (cursorY > topY)
         {
            cursorY -= rowHeight;
         }

      }

      public void moveSelectionDown()
      {
         int bottomY = gridTop + rowHeight + this.laneOffset
                    + rowHeight * (laneCount - 1);
         if (cursorY < bottomY)
         {
            cursorY += rowHeight;
         }

      }

      public boolean activateSlot(int slot)
      {
         // A slot starts only from progress 0, and the true result tells the caller that a slot
         // was taken.
         if (slotProgress[slot] == 0)
         {
            slotProgress[slot] = 1;
            if (towerPlayers[slot] != null)
            {
               towerStates[slot] = 1;
               towerPlayers[slot].play(towerStates[slot], 1);
            }

            return true;
         }
         else
         {
            return false;
         }
      }

      public void scrollLeft()
      {
         // Inside the screen the cursor steps by half a cell; at the left edge the view scrolls by
         // half a cell instead.
         if (cursorX >= halfCellWidth)
         {
            cursorX -= halfCellWidth;
         }
         else
         {
            int newScrollX = GameWorld.scrollX - halfCellWidth;
            if (GameWorld.scrollX != 0 && cursorX < halfCellWidth
                && cursorX > halfCellWidth / 2)
            {
               // This only has an effect when scrollRemainder is nonzero, which 80-pixel cells
               // never give.
               newScrollX += this.scrollRemainder;
               cursorX -= this.scrollRemainder;
            }

            this.setScroll(newScrollX, GameWorld.scrollY, true);
            // The repaint and the 100 ms sleep block the calling thread between the two setScroll
            // calls.
            GameCanvas.getInstance().repaint();

            try
            {
               Thread.sleep(100L);
            }
            catch (Exception ignored)
            {
            }

            this.setScroll(newScrollX, GameWorld.scrollY, true);
         }

      }

      public void scrollRight()
      {
         // The cursor steps right while it is left of 240 - halfCellWidth, which is 200 with
         // 40-pixel half cells.
         if (cursorX < 240 - halfCellWidth)
         {
            cursorX += halfCellWidth;
         }
         else
         {
            int newScrollX = GameWorld.scrollX + halfCellWidth;
            if (GameWorld.scrollX >= 0)
            {
               newScrollX -= this.scrollRemainder;
               cursorX += this.scrollRemainder;
            }

            this.setScroll(newScrollX, GameWorld.scrollY, true);
            GameCanvas.getInstance().repaint();

            try
            {
               Thread.sleep(100L);
            }
            catch (Exception ignored)
            {
            }

            this.setScroll(newScrollX, GameWorld.scrollY, true);
         }

      }

      public void loadResources()
      {
         try
         {
            if (cursorImage == null)
            {
               cursorImage = DrawUtil.loadImage("/g_cursor.png");
            }

            spadeImage = DrawUtil.loadImage("/s_spade.png");
            // Level 0 uses map_04, level 1 uses map_05, levels 2 to 6 use map_01, levels 7 to 13
            // use map_03, and every other level uses map_02.
            switch (GameWorld.level)
            {
               case 0:
                  mapResource = new AnimData("/map/map_04.anu2");
                  mapResource.loadImages();
                  mapPlayer = new AnimPlayer(mapResource);
                  mapPlayer.play(GameWorld.level,  - 1);
                  break;
               case 1:
                  mapResource = new AnimData("/map/map_05.anu2");
                  mapResource.loadImages();
                  mapPlayer = new AnimPlayer(mapResource);
                  mapPlayer.play(0,  - 1);
                  break;
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
                  mapResource = new AnimData("/map/map_01.anu2");
                  mapResource.loadImages();
                  mapPlayer = new AnimPlayer(mapResource);
                  mapPlayer.play(0,  - 1);
                  break;
               case 7:
               case 8:
               case 9:
               case 10:
               case 11:
               case 12:
               case 13:
                  mapResource = new AnimData("/map/map_03.anu2");
                  mapResource.loadImages();
                  mapPlayer = new AnimPlayer(mapResource);
                  mapPlayer.play(0,  - 1);
                  break;
               case 14:
               case 15:
               case 16:
               case 17:
               case 18:
               case 19:
                  mapResource = new AnimData("/map/map_02.anu2");
                  mapResource.loadImages();
                  mapPlayer = new AnimPlayer(mapResource);
                  mapPlayer.play(0,  - 1);
                  break;
               default:
                  mapResource = new AnimData("/map/map_02.anu2");
                  mapResource.loadImages();
                  mapPlayer = new AnimPlayer(mapResource);
                  mapPlayer.play(0,  - 1);
            }

            // Sizes are set after the map loads, so a failure there leaves them at their earlier
            // values, which are 0 on first use.
            cellWidth = 80;
            cellHeight = 40;
            rowHeight = 40;
            halfCellWidth = cellWidth / 2;
            if (240 % halfCellWidth != 0)
            {
               this.scrollRemainder = 240 % halfCellWidth;
            }

            this.scrollStep = DrawUtil.ceilDiv(240, cellWidth);
            cursorSize = cursorImage.getHeight();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }

      /**
       * The next constructor recreates these arrays, so every slot starts unused again.
       */
      public static void releaseTowerResources()
      {
         slotProgress = null;
         towerResource = null;
         towerPlayers = null;
         towerStates = null;
      }

      /**
       * Resetting cursorY and needsLayout makes the next paint place the cursor again. Tower
       * slots are left alone.
       */
      public void clearState()
      {
         cursorSize = 0;
         cursorY = 0;
         cursorX = 0;
         this.spriteImageD = null;
         this.spriteImageC = null;
         this.spriteImageB = null;
         this.spriteImageA = null;
         // Nulling cursorImage makes the next loadResources load it again, since it is loaded only
         // when null.
         cursorImage = null;
         spadeImage = null;
         mapResource = null;
         mapPlayer = null;
         this.needsLayout = true;
         savedGridTop = 0;
         System.gc();
      }

      public int getLaneCount()
      {
         return laneCount;
      }
   }
