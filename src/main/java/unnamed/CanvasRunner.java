package unnamed;

// Runs a new scene's enter() for GameCanvas.setScene.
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
