package midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.MainMenuCanvas;

/**
 * The start: builds the one game canvas, shows it and opens the main menu.
 */
public class MainMidlet extends MIDlet {

	public static MainMidlet instance;

	public static MainMidlet getInstance() {
		return instance;
	}

	// startApp runs again after a pause, so the canvas is built once.
	protected void startApp() {
		instance = this;
		if (GameCanvas.getInstance() != null) {
			return;
		}
		GameCanvas canvas = new GameCanvas(this);
		Display.getDisplay(this).setCurrent(canvas);
		// A scene must be set before start(): the game loop uses it without a check.
		canvas.setScene(new MainMenuCanvas(false));
		canvas.start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
