package unnamed;

import java.util.Vector;

/**
 * Stand-in for the platform library's stage: a stack of screens and the swap from an old screen
 * to a new one.
 */
public class Stage {
	public static int playerState;

	public Vector screens = new Vector();
	public Screen oldScreen;
	public Screen newScreen;
	public boolean inTransition;

	public static class Screen {
		public boolean active;
		public int playerState;

		public void onShow() {
		}
	}

	static void beginTransition(Stage stage) {
		stage.inTransition = true;
	}

	static void applyPlayerState(Stage stage, int state) {
		if (stage.newScreen != null) {
			stage.newScreen.playerState = state;
		}
	}

	public void clearScreens() {
		screens.removeAllElements();
	}

	public void pushScreen(Screen screen) {
		screens.addElement(screen);
	}
}
