/*
 * Loses level 1 twice by moving a wolf to x 6. On the fail screen -6 retries the same level and -7
 * returns to the menu, while retryCount counts each loss.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoseTest {

	@Test
	public void aWolfPastTheLeftEdgeLosesRetryThenMenu() {
		Phone.battle(1);
		Phone.wolf().setX(6);
		Phone.waitFor("the fail screen", () -> Phone.canvas.scene instanceof SplashScene);
		assertEquals(1, WarSheepScreen.retryCount);
		Phone.key(-6);
		Phone.waitState(WarSheepScreen.class, 2);
		assertEquals(1, GameWorld.level);
		Phone.wolf().setX(6);
		Phone.waitFor("the fail screen", () -> Phone.canvas.scene instanceof SplashScene);
		assertEquals(2, WarSheepScreen.retryCount);
		Phone.key(-7);
		Phone.waitState(MainMenuCanvas.class, 1);
	}
}
