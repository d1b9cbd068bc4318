/*
 * Opens the shop from a level-1 battle and spends the candy count kept at slot 6. 600 pays for
 * item 7, 100 is refused item 10, and a 3000 refill pays 1000 and then 2000 down to zero. Leaving
 * returns to the same world.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ShopTest {

	/**
	 * Each purchase in these tests is two -6 presses.
	 */
	static void buy() {
		Phone.key(-6);
		Phone.key(-6);
	}

	@Test
	public void buyWithCandyRefuseWhenShortAndReturnToTheBattle() {
		GameWorld world = Phone.battle(1);
		RecordStore.writeInt("xiyangyangp_chs", 6, 600);
		Phone.key(-6);
		Phone.waitFor("the shop", () -> Phone.canvas.scene instanceof ShopScene);
		// items 7, 8, 10, 11, 12, 13, 14: item 7 costs 500
		buy();
		assertEquals(100, RecordStore.readInt("xiyangyangp_chs", 6));
		assertEquals(2, RecordStore.readBytes("xiyangyangp_chs", 4)[7]);
		// now 8, 10, 11, 12, 13, 14: item 10 costs 1000
		Phone.key(54);
		buy();
		assertEquals(100, RecordStore.readInt("xiyangyangp_chs", 6));
		assertEquals(true, ShopScene.notEnough);
		// 3000 covers item 10's 1000 and leaves exactly item 12's 2000.
		RecordStore.writeInt("xiyangyangp_chs", 6, 3000);
		buy();
		// item 12 costs 2000
		Phone.key(54);
		Phone.key(54);
		buy();
		assertEquals(0, RecordStore.readInt("xiyangyangp_chs", 6));
		assertEquals(1, RecordStore.readBytes("xiyangyangp_chs", 5)[0]);
		assertEquals(1, RecordStore.readBytes("xiyangyangp_chs", 5)[1]);
		Phone.key(-7);
		Phone.waitState(WarSheepScreen.class, 2);
		assertSame(world, GameWorld.getInstance());
		assertEquals(1, GameWorld.level);
	}
}
