package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTest {

	static final int LEFT_X = 10, RIGHT_X = 200, SOFT_Y = 310;

	static void quickTap(int x, int y) {
		Phone.nextFrame();
		Phone.canvas.pointerPressed(x, y);
		Phone.canvas.pointerReleased(x, y);
	}

	@Test
	public void tapsPlayLikeKeys() {
		Phone.start();
		Phone.waitState(MainMenuCanvas.class, 4);
		Phone.tap(RIGHT_X, SOFT_Y);
		Phone.waitState(MainMenuCanvas.class, 1);
		assertFalse(MusicPlayer.enabled);
		// taps released within one frame still count
		quickTap(LEFT_X, SOFT_Y);
		Phone.waitFor("the network prompt answered", () -> MainMenuCanvas.networkConfirmed);
		// menu row 0 starts the story; the corner skips its cards and a tap steps the dialog
		quickTap(100, 120);
		Phone.waitState(StoryScene.class, 1);
		Phone.tap(RIGHT_X, SOFT_Y);
		Phone.tap(RIGHT_X, SOFT_Y);
		Phone.tap(RIGHT_X, SOFT_Y);
		Phone.waitState(StoryScene.class, 4);
		for (int i = 0; i < 40 && Phone.canvas.scene.state == 4; i++) {
			Phone.tap(120, 160);
		}
		Phone.waitState(StoryScene.class, 5);
		Phone.tap(RIGHT_X, SOFT_Y);
		Phone.waitState(WarSheepScreen.class, 2);
		GameWorld world = GameWorld.getInstance();

		// a tile opens the deck, a card picks the cannon, the same tile again builds it
		Phone.tap(60, 180);
		Phone.waitState(WarSheepScreen.class, 3);
		Phone.tap(23 + 2 * 32 + 10, 120);
		Phone.waitState(WarSheepScreen.class, 4);
		assertEquals(0, GameWorld.deck.getSelectedId());
		Phone.tap(60, 180);
		Phone.waitState(WarSheepScreen.class, 2);
		assertEquals(40, world.sheepList.getChild(1).getX());

		// the falling grass is collected by a tap on it
		Phone.waitFor("grass landed", () -> world.guide.getState() == 3);
		Projectile grass = (Projectile) world.itemList.getChild(0);
		assertEquals(1, world.grassCount);
		Phone.tap(grass.getScreenX(), grass.getScreenY());
		assertTrue(grass.fired);
		assertEquals(0, world.grassCount);

		// in remove mode a tap selects a tile; a second tap or the centre soft key removes its unit
		Phone.key(57);
		Phone.waitState(WarSheepScreen.class, 11);
		Phone.tap(140, 180);
		Phone.tap(60, 180);
		assertEquals(2, world.sheepList.size());
		Phone.tap(120, SOFT_Y);
		assertEquals(1, world.sheepList.size());
		Phone.key(-7);
		Phone.waitState(WarSheepScreen.class, 2);

		// the shop's arrows browse its items
		Phone.tap(LEFT_X, SOFT_Y);
		Phone.waitFor("the shop", () -> Phone.canvas.scene instanceof ShopScene);
		Phone.frames(2);
		Phone.tap(210, 90);
		assertEquals(1, ShopScene.selectedIndex);
		Phone.tap(110, 90);
		assertEquals(0, ShopScene.selectedIndex);
		Phone.tap(RIGHT_X, SOFT_Y);
		Phone.waitState(WarSheepScreen.class, 2);
	}
}
