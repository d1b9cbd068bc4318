package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Shown after a win on levels 0, 2, .., 10: the unlock animation, the new unit's card and the
// item-added message.
public class PlayScene extends Scene {

	public AnimPlayer renderer;
	public AnimData levelFile;
	private Tower levelNumberSprite;
	public Battlefield board;
	public Image buttonImage;
	private int itemIndex;

	public PlayScene() {
		itemIndex = 0;
		GameConfig.mode = 7;
		// Only even levels 0 to 10 show an item-added message, and itemIndex is level / 2, so
		// level 4 uses message 2.
		if (GameWorld.level == 0 || GameWorld.level == 2 || GameWorld.level == 4
				|| GameWorld.level == 6 || GameWorld.level == 8 || GameWorld.level == 10) {
			switch (GameWorld.level) {
			case 0:
				itemIndex = 0;
				GameWorld.getInstance().banner.show(
						ItemCatalog.itemAddedMessages[itemIndex], 1000000);
				break;
			case 2:
				itemIndex = 1;
				GameWorld.getInstance().banner.show(
						ItemCatalog.itemAddedMessages[itemIndex], 1000000);
				break;
			case 4:
				itemIndex = 2;
				GameWorld.getInstance().banner.show(
						ItemCatalog.itemAddedMessages[itemIndex], 1000000);
				break;
			case 6:
				itemIndex = 3;
				GameWorld.getInstance().banner.show(
						ItemCatalog.itemAddedMessages[itemIndex], 1000000);
				break;
			case 8:
				itemIndex = 4;
				GameWorld.getInstance().banner.show(
						ItemCatalog.itemAddedMessages[itemIndex], 1000000);
				break;
			case 10:
				itemIndex = 5;
				GameWorld.getInstance().banner.show(
						ItemCatalog.itemAddedMessages[itemIndex], 1000000);
				break;
			}
		}
		// loadingScreen is inherited and only created when null, so one that already exists is
		// reused.
		if (loadingScreen == null) {
			loadingScreen = new LoadingScreen();
		}
	}

	// Renders the play screen: battlefield, level intro, and message text.
	void render(Graphics g) {
		// The state stays 0, which draws the loading screen, until enter() finishes and calls
		// setState(1).
		switch (state) {
		case 0:
			if (loadingScreen != null) {
				loadingScreen.render(g);
			}
			break;
		case 1:
			if (board != null) {
				board.paint(g, false);
			}
			DrawUtil.fillShade(g, 0, 0, 240, 320);
			if (renderer != null) {
				renderer.draw(g, 120, 160);
				renderer.advanceFrame();
			}

			Point tempPoint = new Point(0, 0);
			// The card is rebuilt every frame and shows itemIndex + 1, so index 2 shows card 3.
			levelNumberSprite = new Tower(tempPoint, itemIndex + 1, 0);

			// Show level number sprite
			int levelYPos = 145;
			// Level 99 never shows the number card.
			if (GameWorld.level != 99 && levelNumberSprite != null) {
				levelNumberSprite.drawCard(g, 120, levelYPos + 10, 1 | 16);
			}

			// Draw buttons
			if (buttonImage != null) {
				// Anchor 36 is BOTTOM | LEFT, so the image sits in the lower-left corner.
				g.drawImage(buttonImage, 0, 320, 36);
			}

			GameWorld.getInstance().banner.render(g);
			g.setColor(0xffffff);
			DrawUtil.drawSoftKey(g, 0, true, false, false);

			break;
		}
	}

	// Advances to the next level when confirm is pressed; some levels go through a story scene first.
	boolean onKeyPressed(int keyCode) {
		switch (state) {
		case 1:
			// -6 is the code a tap on the lower-left soft-key area produces.
			if (keyCode == -6
					|| keyCode == Canvas.KEY_NUM5) {
				// The test uses the level after the increment, so finishing levels 1, 6, 10 or 15
				// goes through StoryScene.
				if (GameWorld.level + 1 == 2 || GameWorld.level + 1 == 7
						|| GameWorld.level + 1 == 11 || GameWorld.level + 1 == 16) {
					GameWorld.level++;
					GameWorld.savedData = null;
					StoryScene.phase = 1;
					StoryScene storyScene = new StoryScene();
					GameCanvas.getInstance().setScene(storyScene);
				} else {
					GameWorld.level++;
					GameWorld.savedData = null;
					GameConfig.mode = 0;
					WarSheepScreen warScene = new WarSheepScreen(GameWorld.level);
					GameCanvas.getInstance().setScene(warScene);
				}
			}
			break;
		}
		return true;
	}

	boolean onPointerPressed(int x, int y) {

		return true;
	}

	// Nothing to update per frame.
	void update() {
	}

	// Updates the loading screen progress percentage.
	private void setLoadProgress(int percent) {
		if (loadingScreen == null) {
			return;
		}
		loadingScreen.setProgress(percent);
	}

	// Entry: kicks off loading animation and fetches level resources.
	void enter() {
		if (loadingScreen != null) {
			loadingScreen.active = false;
		}
		if (buttonImage == null) {
			buttonImage = DrawUtil.loadImage("/button_1.png");
		}
		setLoadProgress(10);
		levelFile = new AnimData("/solve/Unblock.anu2");
		levelFile.loadImages();
		setLoadProgress(50);
		renderer = new AnimPlayer(levelFile);
		renderer.play(0, -1);
		if (board == null) {
			// Board size is level * 2 + 1, capped at 5: level 0 gives 1, level 1 gives 3, and
			// level 2 and above give 5.
			int laneCount = GameWorld.level * 2 + 1;
			if (laneCount > 5) {
				laneCount = 5;
			}
			board = new Battlefield(laneCount);
		}
		setLoadProgress(80);
		// The state changes only after all loading, so render keeps showing the loading screen
		// while this runs on the loader thread.
		setState(1);
	}

	// Exits the play scene and frees loaded resources.
	void exit() {
		buttonImage = null;
		renderer = null;
		levelFile = null;
		GameWorld.savedData = null;
		GameWorld.deck = null;
		// board is dereferenced without a check, so enter() must have run before exit().
		board.clearState();
		board = null;
		System.gc();
	}

	public void setState(int state) {
		this.state = state;
	}
}
