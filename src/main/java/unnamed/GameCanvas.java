package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import midlet.MainMidlet;

/**
 * The one full-screen canvas: runs the game loop and hands input to the active scene.
 */
public class GameCanvas extends Canvas implements Runnable {

	public Scene scene;
	public static GameCanvas instance;
	public int keyCode;
	public int pointerX = -1;
	public int pointerY = -1;
	private MainMidlet midlet;
	private boolean suppressRepaint;
	private boolean keyHeld;
	public boolean paused;
	public boolean leftHeld;
	public boolean rightHeld;
	public boolean pointerHeld;
	private final int frameMillis;

	public GameCanvas(MainMidlet midlet) {
		this.suppressRepaint = false;
		this.keyHeld = false;
		this.paused = false;
		this.leftHeld = false;
		this.rightHeld = false;
		this.pointerHeld = false;
		// 100 ms per frame gives at most about 10 frames per second.
		this.frameMillis = 100;
		this.setFullScreenMode(true);
		this.midlet = midlet;
		CanvasRegistry.register(this);
	}

	public void start() {
		new Thread(this).start();
	}

	// Returns the singleton canvas instance.
	public static GameCanvas getInstance() {
		return instance;
	}

	// Renders the active scene.
	protected void paint(Graphics g) {
		g.setFont(GameConfig.font);
		if (this.scene != null) {
			this.scene.render(g);
		}
	}

	// Tracks arrow keys for movement and stores the latest key code.
	protected void keyPressed(int keyCode) {
		this.keyHeld = true;
		// -3 or KEY_NUM4 counts as left, and -4 or KEY_NUM6 as right.
		if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
			this.leftHeld = true;
		} else if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
			this.rightHeld = true;
		}
		this.keyCode = keyCode;
	}

	// Clears held-key state on release.
	protected void keyReleased(int keyCode) {
		this.keyHeld = false;
		// Any release clears both directions, whichever key was let go.
		this.leftHeld = false;
		this.rightHeld = false;
		this.keyCode = 0;
	}

	// Maps taps on the soft-key areas to key presses; otherwise stores the pointer location.
	protected void pointerPressed(int x, int y) {
		// Soft-key hit boxes are 60x25 in the bottom corners of the 240x320 screen: x 0-59 gives
		// -6, x 180-239 gives -7, both at y 295-319.
		if (DrawUtil.isInRect(x, y, 0, 295, 60, 25)) {
			keyPressed(-6);
		} else if (DrawUtil.isInRect(x, y, 180, 295, 60, 25)) {
			keyPressed(-7);
		} else {
			pointerHeld = true;
			this.pointerX = x;
			this.pointerY = y;
		}

	}

	// The tap itself stays until the game loop has delivered it.
	protected void pointerReleased(int x, int y) {
		pointerHeld = false;
	}

	// Runs the game loop.
	public void run() {
		this.gameLoop();
	}

	// Loads the active scene's resources.
	private void updateScene() {
		this.scene.enter();
	}

	// Main loop: handles input, updates and repaints the scene, then sleeps out the rest of the frame.
	private void gameLoop() {
		try {
			while (true) {
				// Both timestamps are truncated to int the same way, so their difference stays
				// correct for any frame shorter than 2^31 ms.
				int frameStart = (int) System.currentTimeMillis();
				this.dispatchInput();
				this.updateCurrent();
				if (!this.suppressRepaint) {
					this.repaint();
				}
				Scene currentScene = this.scene;
				// scene is used without a null check here and in dispatchInput, so a scene must be
				// set before start().
				++currentScene.frameCount;
				int elapsed = (int) System.currentTimeMillis() - frameStart;
				if (elapsed < this.frameMillis) {
					this.sleep(this.frameMillis - elapsed);
					continue;
				}
				// An overrunning frame still sleeps 1 ms so other threads get time.
				this.sleep(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Forwards cached key input or pending touch events to the scene.
	private void dispatchInput() {
		// In state 2 a held key is resent every frame; only -6, -7, -5 and KEY_NUM5 are consumed
		// after one delivery.
		if (this.scene.state == 2) {
			if (this.keyHeld) {
				this.scene.onKeyPressed(this.keyCode);
				if (this.keyCode == -6
						|| this.keyCode == -7
						|| this.keyCode == -5
						|| this.keyCode == Canvas.KEY_NUM5) {
					this.keyHeld = false;
					this.keyCode = 0;
				}
			}
		} else if (this.keyCode != 0) {
			this.scene.onKeyPressed(this.keyCode);
			// In mode 1, arrow and soft keys fire once and other keys repeat until release; in
			// every other mode each key fires once.
			if (GameConfig.mode == 1) {
				if (this.keyCode == -3 || this.keyCode == -4
						|| this.keyCode == Canvas.KEY_NUM4 || this.keyCode == Canvas.KEY_NUM6
						|| this.keyCode == -6
						|| this.keyCode == -7) {
					this.keyCode = 0;
				}
			} else {
				this.keyCode = 0;
			}
		}

		// A tap is delivered once and then cleared.
		if (this.pointerX != -1 && this.pointerY != -1) {
			this.scene.onPointerPressed(this.pointerX, this.pointerY);
			this.pointerX = -1;
			this.pointerY = -1;
		}

	}

	// Invokes the active scene's update().
	private void updateCurrent() {
		if (this.scene != null) {
			// update() runs every frame, after input and before repaint.
			this.scene.update();
		}
	}

	// Switches to a new scene and kicks off its loading thread.
	public void setScene(Scene scene) {
		this.keyCode = 0;
		Scene previousScene = this.scene;
		// The new scene is installed before the old one exits, and its enter() runs on a separate
		// thread, so it can be drawn before loading finishes.
		this.scene = scene;
		if (previousScene != null) {
			BitmapFont.getInstance().clearCache();
			previousScene.exit();
			previousScene = null;
		}
		new Thread(new CanvasRunner(this)).start();
	}

	// Delay
	private void sleep(int duration) {
		try {
			Thread.sleep(duration);
		} catch (Exception e) {
		}
	}

	// Resumes state when the canvas becomes active again.
	public void showNotify() {
		MusicPlayer.getInstance().play(
				MusicPlayer.getInstance().getCurrentName());
		this.resume();
	}

	// Pauses state when the canvas is no longer active.
	public void hideNotify() {
		MusicPlayer.getInstance().stop();
		this.pause();
	}

	public void quit() {
		this.midlet.notifyDestroyed();
	}

	// Sets state variable for pause; a running battle is left for the main menu.
	public void pause() {
		WaveSpawner.paused = true;
		GameLoop.paused = true;
		// Hiding the canvas during a running battle in state 2 drops back to the main menu.
		if (this.scene != null && this.scene.state == 2
				&& WarSheepScreen.running) {
			MainMenuScreen menu = new MainMenuScreen();
			GameCanvas.getInstance().setScene(menu);
		}
	}

	// Sets state variable for resume.
	public void resume() {
		WaveSpawner.paused = false;
		GameLoop.paused = false;
	}

	static void runUpdate(GameCanvas gameCanvas) {
		gameCanvas.updateScene();
	}
}
