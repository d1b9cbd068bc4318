/*
 * Wins levels without fighting and follows the screens after each win; name order runs level 0
 * before level 1, whose test reads the candy left by the first. Level 0's win goes through the
 * rank answer, the score upload and the stored candy into level 1 with its own wave table. Level
 * 1's win leads from the results into the story.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WinTest {

	// All waves spawned and no wolf left wins the level.
	static void winLevel(int level) {
		Phone.battle(level);
		// Putting the index at the table's end marks every wave as spawned.
		WaveSpawner.stageIndex = WaveSpawner.waveTable.length;
		Phone.waitState(SuccessScene.class, 1);
		assertEquals(level + 1, GameWorld.readProgress());
		Phone.key(-6);
	}

	@Test
	public void firstLevelResultsUploadCandyAndNextLevel() {
		winLevel(0);
		// before level 1 the rank query answers first
		Phone.waitState(ResultScreen.class, 6);
		Phone.waitFor("the rank answer", () -> MessageBox.wrappedText.indexOf("1868") > 0);
		Phone.key(-6);
		Phone.waitState(ResultScreen.class, 1);
		Phone.frames(2);
		// 2 * savedTicks / 10 divides after doubling: 100 ticks give 500 + 75 + 999 - 20 = 1554.
		int total = 500 + 150 / 2 + 999 - 2 * WarSheepScreen.savedTicks / 10;
		Phone.key(-6);
		Phone.waitState(ResultScreen.class, 2);
		assertTrue(MessageBox.wrappedText.indexOf(":" + total + "^") > 0);
		Phone.key(-6);
		Phone.waitState(ResultScreen.class, 4);
		assertTrue(MessageBox.wrappedText, MessageBox.wrappedText.indexOf("成绩" + total) > 0);
		Phone.key(-6);
		assertEquals(total, RecordStore.readInt("xiyangyangp_chs", 6));
		Phone.waitState(PlayScene.class, 1);
		Phone.key(-6);
		Phone.waitState(WarSheepScreen.class, 1);
		assertEquals(1, GameWorld.level);
		Phone.waitState(WarSheepScreen.class, 2);
		// the new level's waves, not those of a world left from level 0
		assertArrayEquals(DrawUtil.loadTable(this, "/1.stage"), WaveSpawner.waveTable);
	}

	@Test
	public void secondLevelSkipsTheUploadAndTellsTheStory() {
		int candy = RecordStore.readInt("xiyangyangp_chs", 6);
		winLevel(1);
		Phone.waitState(ResultScreen.class, 1);
		Phone.key(-6);
		Phone.waitState(ResultScreen.class, 2);
		// -7 at state 2 leaves for the story, unlike the -6 path level 0 took.
		Phone.key(-7);
		Phone.waitState(StoryScene.class, 4);
		assertEquals(2, GameWorld.level);
		assertTrue(RecordStore.readInt("xiyangyangp_chs", 6) > candy);
	}
}
