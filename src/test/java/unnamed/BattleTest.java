/*
 * Plays battles through Phone's key presses and checks the game's state after each step. It covers
 * the level 0 tutorial, from building a card to collecting grass and a wolf being hit, then the
 * deck rules of level 1, remove mode, bought items and the lane tower.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BattleTest {

	@Test
	public void firstLevelTutorialBuildCollectAndShoot() {
		GameWorld world = Phone.battle(0);
		assertEquals(1, world.guide.getState());
		assertEquals(150, GameWorld.coins);
		// Key 53 is the MIDP 5 key and opens the deck in state 3; a confirm with -5 moves it to
		// state 4.
		Phone.key(53);
		Phone.waitState(WarSheepScreen.class, 3);
		Phone.key(54);
		Phone.key(54);
		assertEquals(0, GameWorld.deck.getSelectedId());
		Phone.key(-5);
		Phone.waitState(WarSheepScreen.class, 4);
		Phone.key(-5);
		Phone.waitState(WarSheepScreen.class, 2);
		// Building card 0 cost 100 of the 150 coins.
		assertEquals(50, GameWorld.coins);
		assertEquals(2, world.sheepList.size());
		Phone.waitFor("grass landed", () -> world.guide.getState() == 3);
		Phone.key(53);
		// One collected grass adds 25: 50 becomes 75.
		Phone.waitFor("grass collected", () -> GameWorld.coins == 75);
		Phone.waitFor("a wolf", () -> world.soldierList.size() > 0);
		Soldier wolf = (Soldier) world.soldierList.getChild(0);
		Phone.waitFor("the wolf hit", () -> wolf.hp < 100);
	}

	// Opens the deck and moves the selection to slot i.
	static void deckSlot(int i) {
		Phone.key(53);
		Phone.waitState(WarSheepScreen.class, 3);
		// Steps right with 54 or left with 52 until the selection index reaches i, from any
		// starting slot.
		while (GameWorld.deck.getSelectedIndex() < i) {
			Phone.key(54);
		}
		while (GameWorld.deck.getSelectedIndex() > i) {
			Phone.key(52);
		}
	}

	@Test
	public void deckRulesRemoveModeConsumablesAndLaneTower() {
		GameWorld world = Phone.battle(1);
		// deck of level 1: 10, 12, 0, 1, then locked cards
		deckSlot(4);
		Phone.key(-5);
		assertEquals(3, Phone.canvas.scene.state);
		// A locked card leaves the deck open in state 3 and only shows the banner.
		assertTrue(Phone.banner().startsWith("该作战单位尚未激活"));
		deckSlot(1);
		Phone.key(-5);
		assertTrue(Phone.banner().startsWith("您的使用次数已经用完"));
		Phone.key(-7);
		Phone.waitState(WarSheepScreen.class, 2);

		deckSlot(2);
		Phone.key(-5);
		Phone.waitState(WarSheepScreen.class, 4);
		Phone.key(-5);
		Phone.waitState(WarSheepScreen.class, 2);
		assertEquals(50, GameWorld.coins);
		deckSlot(2);
		Phone.key(-5);
		assertTrue(Phone.banner(), Phone.banner().endsWith("秒冷却！"));
		// the cooldown runs on the battle's frames, not while the deck is open
		Phone.key(-7);
		Phone.waitFor("the cooldown", () -> GameWorld.deck.getCooldownLeft() <= 0);
		deckSlot(2);
		Phone.key(-5);
		// Once the cooldown is over, the same card fails on coins instead, with 50 left.
		assertEquals("您储存的补给不足！", Phone.banner());
		Phone.key(-7);

		// remove mode takes the cannon off its tile
		Phone.key(57);
		Phone.waitState(WarSheepScreen.class, 11);
		Phone.key(-5);
		assertEquals(1, world.sheepList.size());
		Phone.key(-7);
		Phone.waitState(WarSheepScreen.class, 2);

		// bought counts of items 12 and 10 are spent from record 5
		RecordStore.saveBytes("xiyangyangp_chs", 5, new byte[] { 1, 1 });
		deckSlot(1);
		Phone.key(-5);
		Phone.waitState(WarSheepScreen.class, 2);
		// The item in slot 1 raised the coins from 50 to 1050.
		assertEquals(1050, GameWorld.coins);
		Soldier wolf = Phone.wolf();
		deckSlot(0);
		Phone.key(-5);
		Phone.waitState(WarSheepScreen.class, 2);
		Phone.waitFor("the missile strike", () -> wolf.topmost);
		// Using each bought item once brings both counts in record 5 back to 0.
		assertEquals(0, RecordStore.readBytes("xiyangyangp_chs", 5)[0]);
		assertEquals(0, RecordStore.readBytes("xiyangyangp_chs", 5)[1]);

		// an owned lane tower stops the first wolf at the left edge, once per lane
		byte[] owned = RecordStore.readBytes("xiyangyangp_chs", 4);
		owned[13] = 2;
		RecordStore.saveBytes("xiyangyangp_chs", 4, owned);
		GameWorld.savedData = null;
		Soldier first = Phone.wolf();
		// At x 6 a wolf loses the level in LoseTest; here the owned tower must stop it first.
		first.setX(6);
		Phone.waitFor("the lane tower", () -> first.topmost);
		assertTrue(!world.lost);
	}
}
