package unnamed;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts midlet.MainMidlet once per test JVM in MicroEmulator's headless mode and drives its
 * canvas with key and pointer events, one game frame per event.
 */
class Phone {
	static GameCanvas canvas;

	interface Condition {
		boolean holds();
	}

	static synchronized GameCanvas start() {
		if (canvas == null) {
			Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml", "--rms", "memory",
					"--appclassloader", "system", "midlet.MainMidlet" });
			waitFor("canvas", () -> GameCanvas.getInstance() != null && GameCanvas.getInstance().scene != null);
			canvas = GameCanvas.getInstance();
		}
		return canvas;
	}

	/**
	 * Starts the game and answers the first-run prompts, music off and the network prompt, then
	 * opens a new main menu, which reads the stored progress; from a battle it goes through the
	 * pause menu.
	 */
	static void toMenu() {
		start();
		if (canvas.scene instanceof WarSheepScreen) {
			if (canvas.scene.state > 2) {
				key(-7);
			}
			waitState(WarSheepScreen.class, 2);
			key(-7);
			waitState(MainMenuScreen.class, 1);
			key(-1);
			key(-5);
			waitState(MainMenuScreen.class, 3);
			key(-6);
			waitState(MainMenuCanvas.class, 1);
			return;
		}
		if (!MainMenuCanvas.networkConfirmed) {
			waitState(MainMenuCanvas.class, 4);
			key(-7);
			waitState(MainMenuCanvas.class, 1);
			key(-6);
			waitFor("network prompt answered", () -> MainMenuCanvas.networkConfirmed);
		}
		canvas.setScene(new MainMenuCanvas(false));
		waitState(MainMenuCanvas.class, 1);
	}

	/** Opens the main menu and activates item i, moving down from the first item. */
	static void menuItem(int i) {
		toMenu();
		for (int k = 0; k < i; k++) {
			key(-2);
		}
		key(-5);
	}

	/** Starts the battle of a level from the main menu, past the story, and waits out the intro. */
	static GameWorld battle(int level) {
		start();
		if (!RecordStore.exists("xiyangyangyang_w")) {
			RecordStore.create("xiyangyangyang_w");
			RecordStore.addByte("xiyangyangyang_w", (byte) 0);
		}
		RecordStore.writeByte("xiyangyang_pvz", 1, (byte) level);
		menuItem(0);
		waitState(WarSheepScreen.class, 2);
		return GameWorld.getInstance();
	}

	/** Brings the next wave row forward and returns the wolf it spawns. */
	static Soldier wolf() {
		GameWorld world = GameWorld.getInstance();
		int count = world.soldierList.size();
		WaveSpawner.elapsedTicks = WaveSpawner.waveTable[WaveSpawner.stageIndex][0] * 10 + 10;
		waitFor("a wolf", () -> world.soldierList.size() > count);
		return (Soldier) world.soldierList.getChild(count);
	}

	/** The text the battle's banner shows, or null. */
	static String banner() {
		try {
			java.lang.reflect.Field text = Banner.class.getDeclaredField("text");
			text.setAccessible(true);
			return (String) text.get(GameWorld.getInstance().banner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			sleep(5);
		}
	}

	static void waitState(Class<?> sceneClass, int focus) {
		waitFor(sceneClass.getSimpleName() + " in state " + focus,
				() -> sceneClass.isInstance(canvas.scene) && canvas.scene.state == focus);
	}

	// Waits for the end of a game frame (the scene's frame counter moves; StoryScene also moves it
	// while painting).
	static void nextFrame() {
		Scene scene = canvas.scene;
		int frameCount = scene.frameCount;
		waitFor("a frame", () -> canvas.scene != scene || canvas.scene.frameCount != frameCount);
	}

	// Presses a key right after a frame and releases it once the game loop has taken it: the key
	// was consumed, or, for a key held down, one frame has passed.
	static void key(int keyCode) {
		nextFrame();
		Scene scene = canvas.scene;
		int frameCount = scene.frameCount;
		canvas.keyPressed(keyCode);
		waitFor("the key taken", () -> canvas.keyCode != keyCode || canvas.scene != scene
				|| !(scene instanceof StoryScene) && scene.frameCount != frameCount);
		canvas.keyReleased(keyCode);
	}

	static void tap(int x, int y) {
		nextFrame();
		Scene scene = canvas.scene;
		canvas.pointerPressed(x, y);
		waitFor("the tap taken", () -> canvas.pointerX == -1 && canvas.keyCode == 0 || canvas.scene != scene);
		canvas.pointerReleased(x, y);
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			nextFrame();
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
