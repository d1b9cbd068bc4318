/*
 * Ends the waves of level 19 at once, then checks victory state 7, the endless-unlock store, the
 * banner and the way back to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FinalVictoryTest {

	@Test
	public void winningTheLastLevelUnlocksEndlessMode() {
		Phone.battle(19);
		WaveSpawner.stageIndex = WaveSpawner.waveTable.length;
		Phone.waitState(WarSheepScreen.class, 7);
		assertTrue(RecordStore.exists("xiyangyang_iok"));
		assertTrue(Phone.banner().startsWith("激烈的战事"));
		Phone.key(-7);
		Phone.waitState(MainMenuCanvas.class, 1);
	}
}
