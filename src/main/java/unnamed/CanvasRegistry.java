package unnamed;

/**
 * Keeps the one game canvas where every scene reaches it, through GameCanvas.getInstance().
 */
class CanvasRegistry {

	static void register(GameCanvas canvas) {
		GameCanvas.instance = canvas;
	}
}
