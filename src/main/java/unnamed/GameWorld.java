/*
 * Holds the single running game world and the static state shared with the rest of the program:
 * coins, scroll offsets, timer, level, the unit deck, the spawner and the game loop. getInstance
 * builds the world lazily for the current static level, and destroy clears it so the next call
 * rebuilds it from scratch. Item ownership is read from a record store, where a byte of 2 marks an
 * owned slot. That ownership decides which ids buildDeck and getBuildableIds offer.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameWorld {
	public static GameWorld instance;
	public static boolean started;
	public static int scrollX, scrollY;
	public static int timer;
	public static int level;

	public Battlefield grid;
	public static WeaponSelector deck;
	public ShopScene shop;
	public SpriteList rootList;
	public SpriteList sheepList;
	public SpriteList soldierList;
	public SpriteList itemList;
	public static WaveSpawner spawner;
	public static GameLoop gameLoop;
	public Banner banner;
	public Random random;
	public GuideFlow guide;
	public static int coins;
	public int grassCount;
	public boolean lost;
	public int[] availableIds;
	public static byte[] savedData;
	public boolean animating;
	private int frameCounter;

	public static byte endlessWave = 0;

	public static int lastLevel = 0;

	private int bulletX[], bulletY[];
	private Image bulletImage, missileImage;

	/**
	 * Rows give the deck unit ids for levels 0 to 19; level 99 uses defaultUnits instead (see
	 * buildDeck).
	 */
	public static int levelUnits[][] = {
		{10, 12, 0}, 
		{10, 12, 0, 1}, 
		{10, 12, 0, 1, 2}, 
		{10, 12, 0, 1, 2, 3}, 
		{10, 12, 0, 1, 2, 3, 4}, 
		{10, 12, 0, 1, 2, 3, 4, 5}, 
		{10, 12, 0, 1, 2, 3, 4, 5, 6}, 
		{10, 12, 0, 1, 2, 3, 4, 5, 6}, 
		{10, 12, 0, 1, 2, 3, 4, 5, 6},
		{10, 12, 0, 1, 2, 3, 4, 5, 6}, 
		{10, 12, 0, 1, 2, 3, 4, 5, 6}, 
		{10, 12, 0, 1, 2, 3, 4, 5, 6},
		{10, 12, 0, 1, 2, 3, 4, 5, 6}, 
		{10, 12, 0, 1, 2, 3, 4, 5, 6}, 
		{10, 12, 0, 1, 2, 3, 4, 5, 6}, 
		{10, 12, 0, 1, 2, 3, 4, 5, 6},
		{10, 12, 0, 1, 2, 3, 4, 5, 6}, 
		{10, 12, 0, 1, 2, 3, 4, 5, 6}, 
		{10, 12, 0, 1, 2, 3, 4, 5, 6},
		{10, 12, 0, 1, 2, 3, 4, 5, 6} };

	public static int[] defaultUnits = { 10, 12, 0, 1, 2, 3, 4, 5, 6 };

	public static int[] allItemIds = { 7, 8, 9, 10, 11, 12, 13, 14 };
	public static int[] initialIds = { 7, 8, 9 };

	/**
	 * getBuildableIds keeps ids listed here even when they are owned.
	 */
	public static int[] blockedIds = { 12, 10 };

	/**
	 * Level 99 starts with 500 coins instead of 150. Lanes grow by two per level and are capped at
	 * 5: level 0 gives 1, level 1 gives 3, and level 2 or above gives 5.
	 */
	private GameWorld() {
		coins = 150;
		if (level == 99) {
			coins = 500;
		}
		int laneCount = level * 2 + 1;
		if (laneCount > 5) {
			laneCount = 5;
		}
		if (grid == null)
			grid = new Battlefield(laneCount);
		// The root list holds the tower, soldier and item lists in that order, so one root can
		// reach every sprite.
		rootList = new SpriteList();
		sheepList = new SpriteList();
		rootList.add(sheepList);
		soldierList = new SpriteList();
		rootList.add(soldierList);
		itemList = new SpriteList();
		rootList.add(itemList);
		spawner = new WaveSpawner();
		gameLoop = new GameLoop();
		banner = new Banner();
		guide = new GuideFlow();
		random = new Random();
	}

	/**
	 * Zeroes the timer and scroll, drops the static images, clears the grid and nulls the
	 * instance, so the next getInstance builds a fresh world with coins reset by the constructor.
	 */
	public static void destroy() {
		timer = 0;
		scrollY = 0;
		scrollX = 0;
		Projectile.releaseImages();
		Soldier.releaseSprites();
		Tower.releaseImages();
		instance.grid.clearState();
		instance = null;
		System.gc();
	}

	public static GameWorld getInstance() {
		if (instance == null) {
			instance = new GameWorld();
		}
		return instance;
	}

	public void pauseGame() {
		gameLoop.paused = true;
		spawner.paused = true;
	}

	/**
	 * Restarts the skill clocks so that paused time is not counted toward soldier skills.
	 */
	public void resumeGame() {
		gameLoop.paused = false;
		spawner.paused = false;
		for (int i = 0; i < soldierList.size(); i++) {
			Soldier soldier = (Soldier) soldierList.getChild(i);
			soldier.lastSkillTime = System.currentTimeMillis();
		}

		for (int i = 0; i < sheepList.size(); i++) {
			Tower tower = (Tower) sheepList.getChild(i);
			// nextInt can be negative, so the remainder falls in -499..499 and each tower's next
			// shot is pushed back by 1 to 999 ms; this staggers towers that were paused together.
			int burst = new Random().nextInt() % 500 + 500;
			tower.lastShotMillis = System.currentTimeMillis() + burst;
		}
	}

	public static boolean isSameLane(Sprite base, Sprite entity) {
		if (base.getY() != entity.getY() && base.getY() != entity.getY()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only the first item of type 1 or 7 that has arrived and is not yet fired is consumed per
	 * call; it costs one grass and moves the guide from step 3 to 4 or from 4 to 5.
	 */
	public void consumeItem() {
		for (int i = 0; i < itemList.size(); i++) {
			Projectile item = (Projectile) itemList.getChild(i);
			if (item.getType() != 1 && item.getType() != 7) {
				continue;
			}
			if (!item.fired && item.arrived) {
				item.fired = true;
				grassCount--;
				if (guide.getState() == 3) {
					guide.setState(4, null);
				} else if (guide.getState() == 4) {
					guide.setState(5, null);
				}
				return;
			}
		}
	}

	public boolean canAfford(Tower tower) {
		return tower.cost <= coins;
	}

	/**
	 * Rebuilds the progress store when it is missing, then returns record 1 of it as an int.
	 */
	public static int readProgress() {
		if (!RecordStore.exists("xiyangyang_pvz")) {
			resetSaveData();
		}
		return RecordStore.readInt("xiyangyang_pvz", 1);
	}

	/**
	 * Keeps each id from allItemIds that is not owned or is blocked, except that id 9 is kept only
	 * when the id just before it (8) is owned. With nothing owned, the result is 7, 8, 10, 11, 12,
	 * 13, 14.
	 */
	public int[] getBuildableIds() {
		availableIds = getOwnedIds();
		int[] filtered = new int[allItemIds.length];
		int writePos = 0;
		for (int i = 0; i < allItemIds.length; i++) {
			if (!DrawUtil.contains(allItemIds[i], availableIds)
					|| DrawUtil.contains(allItemIds[i], blockedIds)) {
				if (allItemIds[i] != 9) {
					filtered[writePos++] = allItemIds[i];
				} else {
					if (DrawUtil.contains(allItemIds[i - 1], availableIds)) {
						filtered[writePos++] = allItemIds[i];
					}
				}
			}
		}
		int[] result = new int[writePos];
		System.arraycopy(filtered, 0, result, 0, writePos);
		return result;
	}

	public int[] getOwnedIds() {
		if (savedData == null) {
			savedData = readSaveBytes();
		}
		// a saved value of 2 marks an owned item; every other slot becomes 99
		int[] owned = new int[savedData.length];
		int count = 0;
		for (int i = 0; i < savedData.length; i++) {
			if (savedData[i] == 2) {
				owned[count++] = i;
			} else {
				owned[count++] = 99;
			}
		}
		int[] trimmed = new int[count];
		System.arraycopy(owned, 0, trimmed, 0, count);
		return trimmed;
	}

	public boolean isOwned(int id) {
		availableIds = getOwnedIds();
		return DrawUtil.contains(id, availableIds);
	}

	/**
	 * Creates the store with default records on first use, then returns record 4 as the per-item
	 * ownership bytes.
	 */
	public byte[] readSaveBytes() {
		if (!RecordStore.exists("xiyangyangp_chs")) {
			initSaveData();
		}
		return RecordStore.readBytes("xiyangyangp_chs", 4);
	}

	/**
	 * Adds three single zero bytes, a 16-byte zero block and a two-byte zero block, so no slot
	 * holds 2 and nothing is owned.
	 */
	private void initSaveData() {
		RecordStore.create("xiyangyangp_chs");
		RecordStore.addByte("xiyangyangp_chs", (byte) 0);
		RecordStore.addByte("xiyangyangp_chs", (byte) 0);
		RecordStore.addByte("xiyangyangp_chs", (byte) 0);
		RecordStore.addBytes("xiyangyangp_chs", new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		RecordStore.addBytes("xiyangyangp_chs", new byte[] { 0, 0 });
	}

	// missile strike animation: missiles fall, explosions spread, then a white flash
	public void paintEffects(Graphics g) {
		frameCounter++;
		pauseGame();
		for (int i = 0; i < soldierList.size(); i++) {
			Soldier soldier = (Soldier) soldierList.getChild(i);
			int targetX = soldier.getX() + soldier.getWidth() / 2 - scrollX;
			// Frames 1 to 19 draw one missile over each soldier, dropping 10 px per frame until it
			// reaches the soldier's y at frame 20.
			if (frameCounter < 20) {
				try {
					if (missileImage == null)
						missileImage = DrawUtil.loadImage("/daodan_10.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
				int startY = soldier.getY() - (20 - frameCounter) * 10;
				DrawUtil.drawRegion(g, missileImage, 0, 0, missileImage
						.getWidth(), missileImage.getHeight(), 0, targetX,
						startY - missileImage.getHeight(), 17);
			} else if (frameCounter < 26) {
				// During frames 20 to 25, every soldier takes 10000 damage on each frame.
				soldier.takeDamage(10000, null);
			}
		}
		// With no soldiers left, one missile still falls at x = 120 so the strike is visible.
		if (soldierList.size() == 0 && frameCounter < 20) {
			try {
				if (missileImage == null)
					missileImage = DrawUtil.loadImage("/daodan_10.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
			int startY = frameCounter * 10;
			DrawUtil.drawRegion(g, missileImage, 0, 0, missileImage
					.getWidth(), missileImage.getHeight(), 0, 120, startY, 17);
		}
		// At frame 20, scatters 30 explosion points with x in 0..239 and y in 50..279.
		if (frameCounter == 20) {
			int rowCount = 30;
			bulletX = new int[rowCount];
			bulletY = new int[rowCount];
			for (int i = 0; i < rowCount; i++) {
				bulletX[i] = Math.abs(random.nextInt() % 240);
				bulletY[i] = Math.abs(random.nextInt() % 230) + 50;
			}
		}
		try {
			if (bulletImage == null)
				bulletImage = DrawUtil.loadImage("/bullet_2.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Three waves of explosions start at frames 23, 25 and 27, each stepping through the
		// six-cell sheet with one cell per frame; for example, frame 24 shows cell 2 of the first
		// wave.
		if (frameCounter > 20) {
			int cellW = bulletImage.getWidth() / 6;
			int cellH = bulletImage.getHeight();
			if (frameCounter > 22) {
				for (int i = 0; i < bulletX.length / 3; i++) {
					DrawUtil.drawRegion(g, bulletX[i], bulletY[i], bulletImage,
							(frameCounter - 22) * cellW, 0, cellW, cellH, 17);
				}
			}
			if (frameCounter > 24) {
				for (int i = 1; i < bulletX.length / 3; i++) {
					DrawUtil.drawRegion(g, bulletX[i * 2], bulletY[i], bulletImage,
							(frameCounter - 24) * cellW, 0, cellW, cellH, 17);
				}
			}
			if (frameCounter > 26) {
				for (int i = 1; i < bulletX.length / 3; i++) {
					DrawUtil.drawRegion(g, bulletX[i * 3], bulletY[i], bulletImage,
							(frameCounter - 26) * cellW, 0, cellW, cellH, 17);
				}
			}
			if (frameCounter % 2 == 0) {
				g.translate(5, 5);
			} else {
				g.translate(0, 0);
			}
		}
		// After frame 32, fills the 240x320 screen white, rewinds the counter and resumes the
		// world that was paused on every frame of the effect.
		if (frameCounter > 32) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, 240, 320);
			frameCounter = 0;
			animating = false;
			resumeGame();
		}
	}

	/**
	 * Builds a 12-slot deck: owned ids 7 to 9 first, then the level's units, then 16 as padding.
	 * For example, at level 0 with 7 and 8 owned, the deck is 7, 8, 10, 12, 0, followed by seven
	 * 16s.
	 */
	public void buildDeck() {
		int[] selectedUnits;
		if (GameWorld.level != 99) {
			selectedUnits = levelUnits[GameWorld.level];
		} else {
			selectedUnits = defaultUnits;
		}

		int[] owned = getOwnedIds();
		int[] mergedIds = new int[owned.length];
		int writePos = 0;
		for (int i = 0; i < owned.length; i++) {
			if (DrawUtil.contains(owned[i], initialIds)) {
				mergedIds[writePos++] = owned[i];
			}
		}

		int[] fillIds = new int[defaultUnits.length + initialIds.length];
		int[] padding = new int[defaultUnits.length + initialIds.length
				- writePos - selectedUnits.length];
		for (int i = 0; i < padding.length; i++) {
			padding[i] = 16;
		}
		System.arraycopy(mergedIds, 0, fillIds, 0, writePos);
		System.arraycopy(selectedUnits, 0, fillIds, writePos, selectedUnits.length);
		System.arraycopy(padding, 0, fillIds, (fillIds.length - padding.length),
						padding.length);
		deck = new WeaponSelector(fillIds);
	}

	/**
	 * Deletes the progress store together with its companion store, and the third store if it
	 * exists, then recreates the progress store holding one zero byte.
	 */
	public static void resetSaveData() {
		if (RecordStore.exists("xiyangyang_pvz")) {
			RecordStore.delete("xiyangyang_pvz");
			RecordStore.delete("xiyangyangyang_w");
		}
		if (RecordStore.exists("xiyangyang_iok")) {
			RecordStore.delete("xiyangyang_iok");
		}
		RecordStore.create("xiyangyang_pvz");
		RecordStore.addByte("xiyangyang_pvz", (byte) 0);
	}
}
