/*
 * Checks where the menu's -5 leads. With no stored progress it plays story states 1 to 5 and then
 * battle level 0; with progress byte 3 at slot 1 it starts level 3 directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order runs the no-progress test before the one that writes progress.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartGameTest {

	@Test
	public void noProgressPlaysTheStoryThenTheFirstBattle() {
		Phone.toMenu();
		Phone.key(-5);
		Phone.waitState(StoryScene.class, 1);
		Phone.key(-7);
		Phone.waitState(StoryScene.class, 2);
		Phone.key(-7);
		Phone.waitState(StoryScene.class, 3);
		Phone.key(-7);
		Phone.waitState(StoryScene.class, 4);
		// The dialog steps page by page until its last line, then -7 starts the battle.
		for (int i = 0; i < 40 && Phone.canvas.scene.state == 4; i++) {
			Phone.key(-5);
		}
		Phone.waitState(StoryScene.class, 5);
		Phone.key(-7);
		Phone.waitState(WarSheepScreen.class, 1);
		assertEquals(0, GameWorld.level);
		Phone.waitState(WarSheepScreen.class, 2);
	}

	@Test
	public void storedProgressStartsThatLevel() {
		Phone.toMenu();
		RecordStore.writeByte("xiyangyang_pvz", 1, (byte) 3);
		Phone.toMenu();
		Phone.key(-5);
		Phone.waitState(WarSheepScreen.class, 1);
		assertEquals(3, GameWorld.level);
		Phone.waitState(WarSheepScreen.class, 2);
	}
}
