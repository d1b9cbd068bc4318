/*
 * Follows start-up: state 4 waits with the game not started, -7 leaves music off and reaches state
 * 1, then the network prompt ignores -2 until -7 confirms it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startShowsLoadingThenMusicPromptThenNetworkPrompt() {
		Phone.start();
		Phone.waitState(MainMenuCanvas.class, 4);
		assertFalse(GameWorld.started);
		Phone.key(-7);
		Phone.waitState(MainMenuCanvas.class, 1);
		assertFalse(MusicPlayer.enabled);
		// The network prompt swallows menu keys until a soft key answers it.
		Phone.key(-2);
		assertFalse(MainMenuCanvas.networkConfirmed);
		Phone.key(-7);
		assertTrue(MainMenuCanvas.networkConfirmed);
		// The menu state stayed at 1.
		assertEquals(1, Phone.canvas.scene.state);
	}
}
