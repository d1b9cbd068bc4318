/*
 * Runs the shop screen, where candy is spent to unlock buildable items. buyStep picks between
 * browsing (0) and a purchase prompt (1), and render and onKeyPressed both switch on it. The
 * constructor loads images and the shop animation through enter(), then refreshItems() builds one
 * Tower per buildable id into the static items array and reads the candy count from record 6. A
 * confirmed purchase writes the reduced count to record 6, sets the item's byte in record 4 to 2,
 * may raise counters in record 5 and rebuilds the items; -7 while browsing leaves for a
 * WarSheepScreen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopScene extends Scene {

	private Image yellowBarImage;
	private Image smallNumberImage;
	private Image buttonImage;
	public static int candyCount;
	/**
	 * Static, so the selection survives across shop instances; it indexes both itemIds and items
	 * and wraps at either end.
	 */
	public static int selectedIndex;
	private int[] itemIds;
	public static Tower[] items;
	/**
	 * Index into messages: 0 while browsing, 1 after a purchase, 2 when candy runs short.
	 */
	private int messageIndex;
	/**
	 * Advanced by both the ticker in render and drawSelectedItem each frame, so one counter drives
	 * both scrolls.
	 */
	private int scrollOffset;
	private int itemX;
	private int frameCounter;
	public static boolean notEnough;
	public AnimPlayer shopRenderer;
	public AnimData shopFile;
	public boolean prevHighlight;
	public boolean nextHighlight;
	public Image lightImage;
	/**
	 * 0 is browsing, 1 is the purchase prompt.
	 */
	private int buyStep;
	public static final String messages[] = {
			"欢迎来到慢羊羊研究所，这里正在秘密开发着一些最新的对抗灰太狼的强大武器！您可以通过用战斗获得的糖果来激活他们。", "购买成功",
			"您的糖果不足" };

	public ShopScene() {
		itemX = 120;

		enter();
		refreshItems();
		GameConfig.mode = 1;

	}

	/**
	 * savedData is cleared first, before the buildable ids are fetched.
	 */
	public void refreshItems() {
		GameWorld.savedData = null;
		this.itemIds = GameWorld.getInstance().getBuildableIds();
		items = new Tower[itemIds.length];
		for (int i = 0; i < items.length; i++) {
			Point origin = new Point(0, 0);
			items[i] = new Tower(origin, itemIds[i], 0);
		}

		candyCount = RecordStore.readInt("xiyangyangp_chs", 6);
	}

	public void render(Graphics g) {
		switch (buyStep) {
		case 0:
			shopRenderer.draw(g, -9, 320);
			shopRenderer.advanceFrame();
			frameCounter++;
			DrawUtil.drawDigits(g, yellowBarImage, String.valueOf(candyCount), 133, 250);
			drawSelectedItem(g);
			// The ticker text is drawn at x 100 - scrollOffset, so it moves left and restarts once
			// the offset passes its width plus 120; a 200-pixel message wraps after 320.
			if (scrollOffset < g.getFont().stringWidth(messages[messageIndex])
					+ 120) {
				scrollOffset += 1;

			} else {
				scrollOffset = 0;
			}
			DrawUtil.fillShade(g, 0, 273, 240 , 23);
			g.setColor(0xffffff);
			g.drawString(messages[messageIndex], 100 - scrollOffset, 275, 20);
			g.drawImage(buttonImage, 0, 320, 36);
			g.drawImage(buttonImage, 240, 320, 40);

			DrawUtil.drawSoftKey(g, 7, true, false, false);
			DrawUtil.drawSoftKey(g, 6, false, false, true);

			// The arrow light follows the last navigation direction and shows only while a key or
			// the pointer is held.
			if (prevHighlight && GameCanvas.getInstance().leftHeld) {
				DrawUtil.drawRegion(g, lightImage, 0, 0, 32, 32, 0, 107, 80, 20);
			}
			if (nextHighlight && GameCanvas.getInstance().rightHeld) {
				DrawUtil.drawRegion(g, lightImage, 32, 0, 32, 32, 0, 208, 80, 20);
			}

			if (prevHighlight && GameCanvas.getInstance().pointerHeld) {
				DrawUtil.drawRegion(g, lightImage, 0, 0, 32, 32, 0, 107, 80, 20);
			}
			if (nextHighlight && GameCanvas.getInstance().pointerHeld) {
				DrawUtil.drawRegion(g, lightImage, 32, 0, 32, 32, 0, 208, 80, 20);
			}

			break;

		// The prompt repeats the browsing frame without frameCounter or the arrow lights, then
		// overlays the question with soft keys 0 and 1.
		case 1:
			shopRenderer.draw(g, -9, 320);
			shopRenderer.advanceFrame();

			DrawUtil.drawDigits(g, yellowBarImage, String.valueOf(candyCount), 133, 250);
			drawSelectedItem(g);
			if (scrollOffset < g.getFont().stringWidth(messages[messageIndex])
					+ 120) {
				scrollOffset += 1;

			} else {
				scrollOffset = 0;
			}
			DrawUtil.fillShade(g, 0, 273, 240 , 23);
			g.setColor(0xffffff);
			g.drawString(messages[messageIndex], 100 - scrollOffset, 275, 20);
			g.drawImage(buttonImage, 0, 320, 36);
			g.drawImage(buttonImage, 240, 320, 40);

			DrawUtil.fillShade(g, 0, 150, 240, 2 * GameConfig.fontHeight);
			g.drawImage(buttonImage, 0, 320, 36);
			g.drawImage(buttonImage, 240, 320, 40);
			g.setColor(0xffffff);
			g.drawString("您确定购买吗？", 120, 160, 17);
			DrawUtil.drawSoftKey(g, 0, true, false, false);
			DrawUtil.drawSoftKey(g, 1, false, false, true);
			break;
		}

	}

	private void drawSelectedItem(Graphics g) {
		// The first call only fetches the ids and draws nothing; the card appears from the next
		// frame.
		if (itemIds == null) {
			this.itemIds = GameWorld.getInstance().getBuildableIds();
		} else {
			// Once itemIds is set, items are rebuilt and candy is reloaded from storage on every
			// frame.
			refreshItems();
			g.setClip(60, 70, 120, 70);

			items[selectedIndex].drawCard(g, itemX + 50, 90, 1 | 2);
			g.setClip(0, 0, 240, 320);
			// Each itemInfo row holds two text fields at 0 and 1 and the price as a digit string
			// at 2, which the purchase parses.
			if (scrollOffset < g
					.getFont()
					.stringWidth(
							ItemCatalog.itemInfo[itemIds[selectedIndex]][0]
									+ ItemCatalog.itemInfo[itemIds[selectedIndex]][1])
					+ 120) {
				scrollOffset += 3;
			} else {
				scrollOffset = 0;

			}
			DrawUtil.drawDigits(g,
					smallNumberImage,
					ItemCatalog.itemInfo[itemIds[selectedIndex]][2],
					160,
					143);
			BitmapFont
					.getInstance()
					.drawWrappedText(
							g,
							ItemCatalog.itemInfo[itemIds[selectedIndex]][0],
							110,
							150,
							BitmapFont.textWidth("我") * 9,
							60,
							false);
			BitmapFont
					.getInstance()
					.drawWrappedText(
							g,
							ItemCatalog.itemInfo[itemIds[selectedIndex]][1],
							110,
							190,
							BitmapFont.textWidth("我") * 9,
							60,
							false);
			g.setClip(0, 0, 240, 320);
		}
	}

	boolean onKeyPressed(int keyCode) {
		switch (buyStep) {
		case 0:
			// -7 is the code a tap on the lower-right soft-key area produces.
			if (keyCode == -7) {
				GameConfig.mode = 8;
				MusicPlayer.getInstance().play("yard.mid");
				if (GameWorld.level == 99) {
					WarSheepScreen warScene = new WarSheepScreen(99);
					GameCanvas.getInstance().setScene(warScene);
				} else {
					WarSheepScreen warScene = new WarSheepScreen(GameWorld.level);
					GameCanvas.getInstance().setScene(warScene);
				}
			} else if (keyCode == -6) {
				scrollOffset = 0;
				buyStep = 1;
			} else if (keyCode == -4
					|| keyCode == Canvas.KEY_NUM6) {
				BitmapFont.getInstance().clearCache();
				if (selectedIndex == itemIds.length - 1) {
					selectedIndex = 0;
				} else {
					selectedIndex++;
				}
				messageIndex = 0;
				scrollOffset = 0;
				nextHighlight = true;
				prevHighlight = false;

			} else if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
				BitmapFont.getInstance().clearCache();
				if (selectedIndex == 0) {
					selectedIndex = itemIds.length - 1;
				} else {
					selectedIndex--;
				}
				messageIndex = 0;
				scrollOffset = 0;
				prevHighlight = true;
				nextHighlight = false;
			}
			break;
		case 1:
			if (keyCode == -6) {
				scrollOffset = 0;
				notEnough = false;
				// With 30 candy and a price of "25" the delta is 5 and is written back; a price of
				// "40" gives -10, so nothing is written and browsing resumes with message 2.
				int candyDelta = candyCount
						- Integer
								.parseInt(ItemCatalog.itemInfo[itemIds[selectedIndex]][2]);
				if (candyDelta < 0) {
					messageIndex = 2;
					notEnough = true;
					buyStep = 0;
				} else {
					RecordStore.writeInt("xiyangyangp_chs",
							6, candyDelta);
					byte[] unlockedItems = RecordStore.readBytes(
							"xiyangyangp_chs",
							4);
					// The byte array is indexed by item id, not by position in the shop list.
					unlockedItems[itemIds[selectedIndex]] = 2;
					RecordStore.saveBytes("xiyangyangp_chs",
							4, unlockedItems);

					byte[] accessoryProgress = RecordStore.readBytes(
							"xiyangyangp_chs",
							5);
					// The blocked check tests selectedIndex, while the counters below test the
					// item id.
					if (!DrawUtil.contains(selectedIndex, GameWorld.blockedIds)) {
						if (itemIds[selectedIndex] == 12) {
							accessoryProgress[0]++;
							RecordStore.saveBytes("xiyangyangp_chs",
									5,
									accessoryProgress);
						}
						if (itemIds[selectedIndex] == 10) {
							accessoryProgress[1]++;
							RecordStore.saveBytes("xiyangyangp_chs",
									5,
									accessoryProgress);
						}
					}
					// After buying the last entry, the selection returns to 0 unless that item's
					// id is 12.
					if (selectedIndex == itemIds.length - 1
							&& itemIds[selectedIndex] != 12) {
						selectedIndex = 0;
					}
					refreshItems();
					GameWorld.deck = null;
					messageIndex = 1;
					buyStep = 0;
				}
			} else if (keyCode == -7) {
				buyStep = 0;
			}
			break;

		}
		return true;
	}

	public void exit() {
		buttonImage = null;
		smallNumberImage = null;
		yellowBarImage = null;
		shopFile = null;
		shopRenderer = null;

		lightImage = null;
		System.gc();

	}

	public void enter() {
		// Pending paints are flushed before the blocking loads start.
		GameCanvas.getInstance().serviceRepaints();
		// A failing load is only printed, leaving the later fields null.
		try {

			this.yellowBarImage = DrawUtil.loadImage("/m_ImageYellow.png");
			this.smallNumberImage = DrawUtil.loadImage("/num_small_1.png");
			this.buttonImage = DrawUtil.loadImage("/button_1.png");

			shopFile = new AnimData("/shop/shop.anu2");
			shopFile.loadImages();
			shopRenderer = new AnimPlayer(shopFile);
			shopRenderer.play(0, -1);
			lightImage = DrawUtil.loadImage("/shop/light.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	boolean onPointerPressed(int x, int y) {
		// Taps on the two 28-pixel squares act as the left and right navigation keys.
		if (DrawUtil.isInRect(x, y, 105, 83, 28, 28)) {
			onKeyPressed(-3);
		}
		if (DrawUtil.isInRect(x, y, 205, 83, 28, 28)) {
			onKeyPressed(-4);
		}
		return true;
	}

	void update() {
	}

}
