/*
 * Checks endless mode, level 99, through the second main-menu item. The item opens a help page
 * until the store xiyangyang_iok exists. After that, one full round advances endlessWave and
 * stores the best wave, which a new visit shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndlessTest {

	@Test
	public void lockedUntilTheStoryEndsThenWavesRepeatAndTheBestIsKept() {
		Phone.menuItem(1);
		Phone.waitFor("the locked page", () -> Phone.canvas.scene instanceof HelpScreen);
		Phone.key(-7);
		Phone.waitState(MainMenuCanvas.class, 1);
		RecordStore.create("xiyangyang_iok");
		RecordStore.addByte("xiyangyang_iok", (byte) 0);
		Phone.menuItem(1);
		// the first visit shows the endless help page
		Phone.waitState(WarSheepScreen.class, 18);
		assertEquals(99, GameWorld.level);
		Phone.key(-6);
		Phone.waitState(WarSheepScreen.class, 2);
		// Pushing stageIndex past the wave table ends the round, and the spawner starts again at
		// row 0.
		WaveSpawner.stageIndex = WaveSpawner.waveTable.length;
		Phone.waitFor("the next round", () -> WaveSpawner.stageIndex == 0);
		assertEquals(1, GameWorld.endlessWave);
		assertEquals(1, RecordStore.readInt("xiyangyangp_chs", 3));
		Phone.toMenu();
		Phone.menuItem(1);
		Phone.waitState(WarSheepScreen.class, 2);
		assertEquals(1, ((WarSheepScreen) Phone.canvas.scene).bestWave);
	}
}
