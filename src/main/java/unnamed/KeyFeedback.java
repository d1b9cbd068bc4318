package unnamed;

import javax.microedition.media.Manager;

/**
 * The short click given when a unit is built and when deck keys are pressed.
 */
public class KeyFeedback {
	private static KeyFeedback instance;

	public static KeyFeedback getInstance() {
		if (instance == null) {
			instance = new KeyFeedback();
		}
		return instance;
	}

	// A 40 ms tone at middle C, only while music is on.
	public void play() {
		if (!MusicPlayer.enabled) {
			return;
		}
		try {
			Manager.playTone(60, 40, 50);
		} catch (Exception e) {
			e.printStackTrace();
			DrawUtil.lastError = e.toString();
		}
	}
}
