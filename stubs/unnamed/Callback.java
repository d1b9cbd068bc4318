package unnamed;

/**
 * Stand-in for the platform library's callback: the code it was answered with and the hook a
 * subclass overrides.
 */
public abstract class Callback {
	public int code;

	public abstract void onPlaybackEnd();
}
