package unnamed;

/**
 * Stand-in for the platform library's engine: the one instance and a refresh of the game canvas.
 */
public class Engine {
	public static Engine instance = new Engine();

	public static void refresh() {
		if (GameCanvas.getInstance() != null) {
			GameCanvas.getInstance().repaint();
		}
	}
}
