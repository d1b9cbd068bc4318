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
	 * Starts the game and answers the first-run prompts, music off and the network prompt; later
	 * calls return to the main menu, from a battle through its pause menu.
	 */
	static void toMenu() {
		start();
		if (canvas.scene instanceof WarSheepScreen) {
			waitState(WarSheepScreen.class, 2);
			key(-7);
			waitState(MainMenuScreen.class, 1);
			key(-1);
			key(-5);
			waitState(MainMenuScreen.class, 3);
			key(-6);
			waitState(MainMenuCanvas.class, 1);
			return;
		} else if (MainMenuCanvas.networkConfirmed) {
			canvas.setScene(new MainMenuCanvas(false));
			waitState(MainMenuCanvas.class, 1);
			return;
		}
		waitState(MainMenuCanvas.class, 4);
		key(-7);
		waitState(MainMenuCanvas.class, 1);
		key(-6);
		waitFor("network prompt answered", () -> MainMenuCanvas.networkConfirmed);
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
				() -> sceneClass.isInstance(canvas.scene) && canvas.scene.focusIndex == focus);
	}

	// Waits for the end of the game loop's next frame (the scene's frame counter moves).
	static void nextFrame() {
		Scene scene = canvas.scene;
		int cursor = scene.cursor;
		waitFor("a frame", () -> canvas.scene != scene || canvas.scene.cursor != cursor);
	}

	static void key(int keyCode) {
		nextFrame();
		canvas.keyPressed(keyCode);
		nextFrame();
		canvas.keyReleased(keyCode);
	}

	static void tap(int x, int y) {
		nextFrame();
		canvas.pointerPressed(x, y);
		nextFrame();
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
