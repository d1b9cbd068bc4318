package unnamed;

// Class: CanvasRunner
// Superclass: Object
// Implements: Runnable
class CanvasRunner implements Runnable {

	private final GameCanvas canvas;

	CanvasRunner(GameCanvas gameCanvas) {
		this.canvas = gameCanvas;
	}

	/**
	 * Runs the new scene's enter() off the game-loop thread.
	 */
	public void run() {
		GameCanvas.runUpdate(canvas);
	}
}
