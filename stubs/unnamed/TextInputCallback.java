package unnamed;

/**
 * Stand-in for the game platform library's input callback: receives what the player typed.
 */
public interface TextInputCallback {
	void onInput(String text);
}
