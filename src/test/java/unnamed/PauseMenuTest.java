/*
 * In a battle, -7 opens the pause menu as MainMenuScreen in state 1, and -5 on its first item
 * resumes the same GameWorld. Moving down with -2 reaches the music prompt in state 2, where -6
 * turns music on and -7 off, and then help. -1 then -5 asks to quit in state 3, where -7 stays and
 * -6 returns to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest {

	@Test
	public void resumeMusicHelpAndReturnToTheMenu() {
		GameWorld world = Phone.battle(1);
		Phone.key(-7);
		Phone.waitState(MainMenuScreen.class, 1);
		Phone.key(-5);
		Phone.waitState(WarSheepScreen.class, 2);
		assertSame(world, GameWorld.getInstance());
		Phone.key(-7);
		Phone.waitState(MainMenuScreen.class, 1);
		Phone.key(-2);
		Phone.key(-5);
		Phone.waitState(MainMenuScreen.class, 2);
		Phone.key(-6);
		Phone.waitState(MainMenuScreen.class, 1);
		assertTrue(MusicPlayer.enabled);
		Phone.key(-5);
		Phone.key(-7);
		Phone.waitState(MainMenuScreen.class, 1);
		assertFalse(MusicPlayer.enabled);
		Phone.key(-2);
		Phone.key(-5);
		Phone.waitFor("help", () -> Phone.canvas.scene instanceof HelpScreen);
		Phone.key(-7);
		Phone.waitState(MainMenuScreen.class, 1);
		Phone.key(-1);
		Phone.key(-5);
		Phone.waitState(MainMenuScreen.class, 3);
		Phone.key(-7);
		Phone.waitState(MainMenuScreen.class, 1);
		Phone.key(-5);
		Phone.key(-6);
		Phone.waitState(MainMenuCanvas.class, 1);
	}
}
