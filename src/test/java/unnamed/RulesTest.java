package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The rules the jobs rest on, each group through the game's own classes. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {

	static void own(int id) {
		byte[] owned = RecordStore.readBytes("xiyangyangp_chs", 4);
		owned[id] = 2;
		RecordStore.saveBytes("xiyangyangp_chs", 4, owned);
		GameWorld.savedData = null;
	}

	@Test
	public void animPlayerCountsLoopsAndLoopsForever() {
		Phone.start();
		AnimPlayer player = new AnimPlayer(new AnimData("/dog/dog.anu2"));
		assertEquals(8, player.frameCount());
		player.play(0, 2);
		// two runs of eight frames; play already stepped once
		for (int i = 0; i < 14; i++) {
			assertTrue(player.advanceFrame());
			assertTrue(player.isPlaying());
		}
		assertFalse(player.advanceFrame());
		assertFalse(player.isPlaying());
		player.play(1, -1);
		for (int i = 0; i < 40; i++) {
			assertTrue(player.advanceFrame());
		}
		assertTrue(player.isPlaying());
	}

	@Test
	public void byteReaderReadsLittleEndianAndUtf16() {
		ByteReader reader = new ByteReader(new byte[] { 0x34, 0x12, 0x78, 0x56, 0x34, (byte) 0x92, 4, 0, 'A', 0, 'B', 0 });
		assertEquals(0x1234, reader.readLittleEndian(2));
		assertEquals(0x92345678, reader.readInt());
		assertEquals("AB", reader.readString());
		// past the end a read gives 0 and a string null
		assertEquals(0, reader.readByte());
		assertNull(reader.readUtf16String(2));
	}

	@Test
	public void deckScrollsWithinItsTwelveCardsAndShowsItsArrows() {
		Phone.battle(1);
		BattleTest.deckSlot(11);
		Phone.key(54);
		assertEquals(11, GameWorld.deck.getSelectedIndex());
		Phone.frames(2);
		assertNull(GameWorld.deck.nextButton);
		assertNotNull(GameWorld.deck.prevButton);
		BattleTest.deckSlot(0);
		Phone.key(52);
		assertEquals(0, GameWorld.deck.getSelectedIndex());
		Phone.frames(2);
		assertNull(GameWorld.deck.prevButton);
		assertNotNull(GameWorld.deck.nextButton);
		Phone.key(-7);
	}

	@Test
	public void messageBoxWrapsAtTheWidthAndAtCarets() {
		Phone.start();
		int perLine = 210 / Font.getDefaultFont().charWidth('国');
		assertEquals(2, MessageBox.wrapText("ab^cd", 210));
		assertEquals("^ab^cd", MessageBox.wrappedText);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < perLine + 3; i++) {
			text.append('x');
		}
		assertEquals(2, MessageBox.wrapText(text.toString(), 210));
		assertEquals(perLine + 1, MessageBox.wrappedText.lastIndexOf('^'));
	}

	@Test
	public void ownedItemsShapeTheShopAndTheDeck() {
		Phone.toMenu();
		GameWorld.level = 0;
		GameWorld world = GameWorld.getInstance();
		GameWorld.savedData = null;
		assertArrayEquals(new int[] { 7, 8, 10, 11, 12, 13, 14 }, world.getBuildableIds());
		world.buildDeck();
		assertArrayEquals(new int[] { 10, 12, 0, 16, 16, 16, 16, 16, 16, 16, 16, 16 }, WeaponSelector.weaponIds);
		// 9 is offered once 8 is owned; the counted items 10 and 12 stay on sale
		own(8);
		own(10);
		own(7);
		assertArrayEquals(new int[] { 9, 10, 11, 12, 13, 14 }, world.getBuildableIds());
		GameWorld.level = 2;
		world.buildDeck();
		assertArrayEquals(new int[] { 7, 8, 10, 12, 0, 1, 2, 16, 16, 16, 16, 16 }, WeaponSelector.weaponIds);
	}

	// The bonuses are drawn in state 1 and their total goes into the upload prompt.
	static int total(int retries, int coins, int ticks) {
		WarSheepScreen.retryCount = retries;
		WarSheepScreen.savedCoins = coins;
		WarSheepScreen.savedTicks = ticks;
		GameWorld.level = 1;
		Phone.canvas.setScene(new ResultScreen());
		Phone.waitState(ResultScreen.class, 1);
		Phone.frames(2);
		Phone.key(-6);
		Phone.waitState(ResultScreen.class, 2);
		String prompt = MessageBox.wrappedText;
		return Integer.parseInt(prompt.substring(prompt.indexOf(':') + 1, prompt.indexOf('^', 1)));
	}

	@Test
	public void resultBonusesFollowRetriesCoinsAndTime() {
		Phone.toMenu();
		// 500 less 100 a retry, half the coins up to 999, 999 less a fifth of the ticks
		assertEquals(300 + 999 + 0, total(2, 3000, 6000));
		assertEquals(0 + 50 + 999, total(7, 100, 0));
		// offline, the upload sends the level along
		NetworkClient.online = false;
		Phone.key(-6);
		Phone.waitState(ResultScreen.class, 4);
		assertTrue(MessageBox.wrappedText, MessageBox.wrappedText.indexOf("第1关") > 0);
		Phone.toMenu();
	}

	@Test
	public void soldiersAndTowersTakeDamage() {
		Phone.toMenu();
		GameWorld.level = 1;
		Soldier wolf = new Soldier(new Point(300, 100), 0);
		Tower shock = new Tower(new Point(0, 100), 5);
		// a shock hit slows the wolf to twice its delay, and hits do not stack
		wolf.takeDamage(10, shock);
		wolf.takeDamage(10, shock);
		assertEquals(80, wolf.hp);
		assertEquals(2 * wolf.baseStepTicks, wolf.stepTicks);
		wolf.takeDamage(500, null);
		assertEquals(0, wolf.hp);
		assertTrue(wolf.topmost);
		wolf.takeDamage(10, null);
		assertEquals(0, wolf.hp);

		Tower cannon = new Tower(new Point(0, 100), 0);
		cannon.takeDamage(299, wolf);
		assertFalse(cannon.finished);
		cannon.takeDamage(1, wolf);
		assertTrue(cannon.finished);

		// an armed stink bomb fires back instead of losing hp
		Tower bomb = new Tower(new Point(0, 100), 4);
		bomb.lastShotMillis = 0;
		bomb.updateTower();
		int shots = GameWorld.getInstance().itemList.size();
		bomb.takeDamage(10000, new Soldier(new Point(60, 100), 0));
		assertFalse(bomb.finished);
		assertEquals(shots + 1, GameWorld.getInstance().itemList.size());

		// a ready wall removes the wolf that hits it, with or without a target of its own
		Tower wall = new Tower(new Point(0, 100), 6);
		Soldier biter = new Soldier(new Point(20, 100), 0);
		wall.takeDamage(10, biter);
		assertTrue(biter.finished);
	}

	@Test
	public void shotsLandExpireAndExplode() {
		Phone.toMenu();
		GameWorld.level = 1;
		GameWorld world = GameWorld.getInstance();
		GameWorld.scrollX = 0;
		int pending = world.grassCount;
		// grass of an on-screen grass sheep lands at once and goes after 50 ticks uncollected
		Projectile grass = new Projectile(new Tower(new Point(100, 200), 1), null, 0);
		for (int i = 0; i < 52; i++) {
			grass.update();
		}
		assertTrue(grass.finished);
		assertEquals(pending, world.grassCount);
		// grass of one at the right screen edge lands ahead of it
		Projectile ahead = new Projectile(new Tower(new Point(240, 200), 7), null, 0);
		for (int i = 0; i < 100 && !ahead.arrived; i++) {
			ahead.update();
		}
		assertTrue(ahead.arrived);
		assertEquals(260, ahead.getX());
		// a wolf's bomb, the first shot after the images were released, falls, hits and ends
		Projectile.releaseImages();
		Tower target = new Tower(new Point(0, 100), 0);
		Projectile bomb = new Projectile(new Soldier(new Point(200, 100), 4), target, 299);
		Graphics g = Image.createImage(240, 320).getGraphics();
		for (int i = 0; i < 30; i++) {
			bomb.update();
			bomb.render(g);
		}
		assertTrue(bomb.finished);
		target.takeDamage(1, null);
		assertTrue(target.finished);
	}

	@Test
	public void spriteListRemovesFromAFullList() {
		SpriteList list = new SpriteList();
		Sprite[] sprites = new Sprite[1000];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new Sprite() {
				public void render(Graphics g) {
				}
			};
			list.add(sprites[i]);
		}
		list.remove(sprites[0]);
		assertEquals(999, list.size());
		assertEquals(sprites[1], list.getChild(0));
		assertEquals(sprites[999], list.getChild(998));
		list.add(sprites[0]);
		assertEquals(sprites[0], list.getChild(999));
	}

	@Test
	public void bitmapFontDrawsTextOnItsFirstCall() {
		Phone.start();
		Image image = Image.createImage(60, 30);
		Graphics g = image.getGraphics();
		g.setColor(0x123456);
		BitmapFont.getInstance().drawText(g, "new text", 0, 0);
		int[] pixels = new int[60 * 30];
		image.getRGB(pixels, 0, 60, 0, 0, 60, 30);
		boolean drawn = false;
		for (int i = 0; i < pixels.length; i++) {
			drawn |= (pixels[i] & 0xFFFFFF) != 0xFFFFFF;
		}
		assertTrue(drawn);
	}
}
