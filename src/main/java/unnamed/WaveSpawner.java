/*
 * Runs a battle's timeline on its own thread. Every 100 ms it spawns the next due row of the
 * level's stage table, updates each soldier and removes finished ones. Its static fields are
 * shared: Banner reads stageIndex and waveTable to detect the end, Soldier reads paused, and the
 * constructor resets the index, the tick count and the table for the current level.
 */
package unnamed;

public class WaveSpawner implements Runnable
    {
      public static int stageIndex = 0;
      public static int elapsedTicks = 0;
      public static boolean started = false;
      public static boolean paused = false;
      /**
       * Loaded from the level's stage file: column 0 is the second after which the row fires, and
       * column 1 is a soldier type or 99.
       */
      public static int[][] waveTable = null;
      private static int tickMillis = 100;

      public WaveSpawner()
      {
         stageIndex = 0;
         elapsedTicks = 0;
         waveTable = null;
         waveTable = DrawUtil.loadTable(this,
               "/" + GameWorld.level + ".stage");
      }

      public void start()
      {
         // started is static and cleared only if the loop throws, so later calls start no second
         // thread, and the running thread picks up the new table.
         if (!started)
         {
            started = true;
            (new Thread(this)).start();
         }

         // Every call adds a type-1 Tower at the origin, even when no thread is started.
         Point origin = new Point(0, 0);
         Tower tower = new Tower(origin, 1);
         GameWorld.getInstance().sheepList.add(tower);
      }

      public void run()
      {
         try
         {
            while (true)
            {
               Thread.sleep(tickMillis);
               // While paused or with no battle world, elapsedTicks does not advance, so wave times
               // count only unpaused ticks.
               if (paused || GameWorld.instance == null)
               {
                  continue;
               }

               // Order matters: soldiers that finish during update are removed in the same tick.
               this.spawnWaves();
               this.updateEntities();
               this.removeDead();
               ++elapsedTicks;
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
            started = false;
            return;
         }
      }

      private void removeDead()
      {
         SpriteList soldiers = GameWorld.getInstance().soldierList;

         for (int index = 0; index < soldiers.size(); ++index)
         {
            Sprite sprite = soldiers.getChild(index);
            if (sprite.finished)
            {
               soldiers.remove(sprite);
               // Steps back so the element that shifted into this index is not skipped.
               --index;
            }
         }

      }

      private void spawnWaves()
      {
         if (stageIndex >= waveTable.length)
         {
            return;
         }

         // Ten ticks make a second, so a row timed 5 spawns once elapsedSeconds is 6, at tick 60.
         // At most one row is handled per tick.
         int elapsedSeconds = elapsedTicks / (1000 / tickMillis);
         if (waveTable[stageIndex][0] < elapsedSeconds)
         {
            // 99 marks the final wave announcement
            if (waveTable[stageIndex][1] == 99)
            {
               GameWorld.getInstance().banner
               .showImage("/txt_lastwave.png", 2000);
               ++stageIndex;
               return;
            }

            Battlefield grid = GameWorld.getInstance().grid;
            // nextInt can be negative, so the remainder is made positive to pick a lane from 0 to
            // laneCount - 1.
            int lane = Math.abs(
                     GameWorld.getInstance().random.nextInt()
                     % grid.getLaneCount());
            int laneY = grid.getLaneY(lane);
            // Soldiers start at the map's right edge, on the same row formula as the lane cursor.
            Point spawnPoint = new Point(grid.mapWidth,
                                   laneY + Battlefield.rowHeight + grid.laneOffset);
            Soldier soldier = new Soldier(spawnPoint,
                                       waveTable[stageIndex][1]);
            soldier.lane = lane;
            GameWorld.getInstance().soldierList.add(soldier);
            ++stageIndex;
         }

      }

      public void updateEntities()
      {
         SpriteList soldiers = GameWorld.getInstance().soldierList;

         for (int index = 0; index < soldiers.size(); ++index)
         {
            Soldier soldier = (Soldier)soldiers.getChild(index);
            soldier.update();
         }

      }
   }
