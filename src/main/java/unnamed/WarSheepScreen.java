/*
 * Runs one battle scene of a lane-defense game on a 240x320 MIDP screen. The constructor records
 * the level, enter() loads the shared GameWorld, battlefield, images and animations and picks a
 * starting state from GameConfig.mode, and exit() releases them again. Each frame, render() draws
 * whatever the state field calls for. update() watches for a cleared wave table or a lost game and
 * leaves for the success, splash or end screens, while key and pointer events are routed by state
 * to handlers that move between play, card choice, placement, removal and the shop dialog through
 * setState(). Level, coins, the tick timer, the deck, the scroll position and wave progress are
 * statics of GameWorld, Battlefield and WaveSpawner, so this scene shares them with the engine,
 * and enter() must run before most other methods because they dereference engine.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The state field selects the screen as render() shows it: 0 loading, 1 intro pan, 2 play, 3 card
 * chooser, 4 build placement, 5 recruit prompt, 7 end story, 8 shop dialog, 9 submenu, 11 removal,
 * 13 to 17 full-screen text pages and 18 the endless-mode help page.
 */
public class WarSheepScreen extends Scene {

	/**
	 * The GameWorld singleton, fetched in enter() and set to null by exit() in its full-teardown
	 * modes, so a later enter() fetches a fresh one.
	 */
	private GameWorld engine;
	private Image bgLeft; // Background image on left  左边背景
	private Image bgRight; // Background image on right  右边背景
	private Image iconImage;
	private Image accessoryImage; // Accessory image //顶部图腾
	private Image belowImage; // Bottom area background
	private Image moneyBackground; // Money background   金钱背景
	private Image shadowImage;
	private Image cloudImage;
	private Image progressBarLeft; // Progress bar left    进度条左
	private Image progressBarMiddle; // Progress bar middle   进度条中间
	private Image progressHead; // Progress head    进度条头
	private Image musicPrompt; // Music prompt
	private Image scoopImage; // Shovel image
	private Image buttonImage; // Soft key button image
	private Image jiuImage;
	private Image diguanImage;
	/**
	 * One soldier per lane for the enemy preview drawn during the intro pan; built lazily by
	 * drawUnitQueue and dropped when the pan ends, so the next intro picks new random types.
	 */
	private Soldier[] units; // Unit array
	/**
	 * Card for the unit of the next level, built on first use by drawRecruitPrompt and reset to
	 * null in enter() so each entry builds it for the current level.
	 */
	private Tower nextUnitCard;
	public Tower selectedUnit;

	private Scene subMenu;

	/**
	 * Best endless-mode wave count, read from the record store in enter() only when the level is
	 * 99 and drawn in the top-right corner by paint().
	 */
	byte bestWave = 0;
	private static boolean firstRun = true;
	public AnimData wolfAnim;
	public AnimPlayer wolfPlayer;
	private Point[] hitBoxes = new Point[4];
	/**
	 * Cell indices of the cursor as last set by selectTile; a touch on the cell they name sets
	 * tileSelected, which the pointer handlers take as confirmation.
	 */
	public int cursorColumn;
	public int cursorRow;
	public boolean tileSelected;
	/**
	 * Touch area refreshed by drawHud every frame; a touch inside it in state 2 sends '9' to
	 * handleMenuKey, which opens removal mode.
	 */
	private Point shopRect = new Point(0, 0);
	/**
	 * 0 while browsing the shop, 1 while the purchase confirmation is shown; render() case 8 and
	 * handleShopKey both switch on it.
	 */
	private int buyStep = 0; // Step of the purchase dialog
	private Image smallDigits; // Small digits display
	private AnimData dogAnim;
	private AnimPlayer dogPlayer;
	private AnimData coolDownAnim;
	private AnimPlayer coolDownPlayer;
	/**
	 * Coins and tick count copied here right before the success scene replaces this one, so that
	 * scene can read them after this one is left.
	 */
	public static int savedCoins; // Temporary storage for passing score
	public static int savedTicks;
	/**
	 * Counts restarts from state 6 and games lost outside endless mode.
	 */
	public static int retryCount;
	private Image reserveImage;
	/**
	 * Set to 1 when play starts without the intro, or after the intro on a non-endless level;
	 * exit() puts it back to 0.
	 */
	public static int levelRestart = 0;
	/**
	 * True from construction until exit().
	 */
	public static boolean running = false; // whether the game is running   是否在运行游戏
	/**
	 * Intro pan direction, moving GameWorld.scrollX by 5 px per frame in this direction.
	 */
	private int scrollDirection = 1; //1 on right -1 on left
	/**
	 * Width of bgRight, read lazily by drawScrollBackground; 0 means not read yet and enter()
	 * resets it so a new background is measured.
	 */
	private int bgWidth = 0;
	/**
	 * Map x of each preview soldier, indexed like units.
	 */
	private int[] unitXs; //Unit coordinates 
	/**
	 * Wraps back to 0 once it passes 1000.
	 */
	private int frameCounter;
	/**
	 * While true, update() does nothing; set just before switching to the success scene.
	 */
	public boolean paused = false; //whether the game paused
	/**
	 * Action ids last passed to drawSoftKeys for the three soft keys, rewritten whenever those
	 * buttons are drawn.
	 */
	public int softKeyLeft;
	public int softKeyMid;
	public int softKeyRight;

	/**
	 * Prepares the scene for the given level index (99 is endless mode); loading happens later in
	 * enter().
	 */
	public WarSheepScreen(int levelIndex)
	{
		running = true;
		GameWorld.level = levelIndex;
		GameWorld.savedData = null;
		// A new battle (mode 0) drops a world that a scene between battles built for the level
		// before, so enter() builds one with this level's waves.
		if (GameConfig.mode == 0 && GameWorld.instance != null)
		{
			GameWorld.destroy();
		}
		// One entry per deck slot. -40 is below -cardWidth (-32), so paint() treats every slot as
		// idle until a cooldown ends.
		slidingCardXs = new int[20];
		for (int i = 0;i<slidingCardXs.length;i++)
		{
			slidingCardXs[i] = -40;
		}
		if(loadingScreen == null){
			loadingScreen = new LoadingScreen();
		}	
	}
	
	/**
	 * Draws the play screen (state 2). It also advances GameWorld.timer by one, so card cooldowns
	 * are counted in painted frames, not in update() calls or seconds.
	 */
	public void paint(Graphics g){
		GameWorld.timer ++;
		engine.grid.paint(g, true);//draw field
		engine.rootList.render(g); //draw sheep
		if (engine.animating)
		{
			engine.paintEffects(g);
		}
		engine.banner.render(g);
		if (GameWorld.level != 99)
		{
			drawProgressBar(g);
		}
		
		drawHud(g);
		// With supplies (grassCount) on the field, the middle soft key turns into collect; owning
		// item 11 makes consumeItem run on every painted frame while supplies remain, so they are
		// collected without a key press.
		if (engine.grassCount > 0)
		{
			this.drawSoftKeys(g, "研究所", 8, "收集补给", 9, "菜单", 4);
			if (GameWorld.getInstance().isOwned(11))
			{
				engine.consumeItem();			
			}
			
		}else
		{
			this.drawSoftKeys(g, "研究所", 8, "建造", 2, "菜单", 4);
		}
		//Draw level/wave  绘制关卡和波次
		g.setColor(0);
		int levelNumber = GameWorld.level + 1;
		// Level 99 is endless mode: it shows the stored best wave and the current endless wave
		// instead of a level number.
		if (99 == GameWorld.level)
		{
			DrawUtil.drawRegion(g, diguanImage, 0, 0, 26, 13, 0, 175, 0, 20);
			DrawUtil.drawDigits(g, smallDigits, "" + this.bestWave, 210, 2);
			DrawUtil.drawRegion(g, diguanImage, 26, 0, 13, 13, 0, 240, 0, 24);		
			DrawUtil.drawRegion(g, diguanImage, 39, 0, 13, 13, 0, 185, 15, 20);		
			DrawUtil.drawDigits(g, smallDigits, "" + GameWorld.endlessWave, 210, 17);	
			DrawUtil.drawRegion(g, diguanImage, 26, 0, 13, 13, 0, 240, 15, 24);		
		}else
		{
			DrawUtil.drawRegion(g, diguanImage, 39, 0, 13, 13, 0, 150, 40, 24);		
			DrawUtil.drawDigits(g, smallDigits, "" + levelNumber, 155, 42);		
			DrawUtil.drawRegion(g, diguanImage, 52, 0, 13, 13, 0, 175, 40, 20);		
		}	
		
		// Cooling cards are packed from the left in 32 px steps whatever their deck slot, so the
		// third cooling card starts at x=64.
		int cardXLeft = 0;
		if (null == GameWorld.deck){
			return;
		}
		int cardWidth = 32;
		int cardHeight = 39;
		//Draw the cards that are cooling down 绘制正在冷却的卡片
		for (int i = 0;i<WeaponSelector.weaponIds.length;i++){
			// The number of ticks since the weapon was last used. A card
			// counts as cooling while that is below cardCooldown*10 ticks, and the tick clock only
			// advances once per paint().
			int elapsed = GameWorld.timer - GameWorld.deck.lastUseTime[i];
			if (elapsed < GameWorld.deck.weapons[i].cardCooldown * 10){
				int cardTop = 10;
				// On the last cooling tick (49 for cardCooldown 5) the card's current x is handed
				// to slidingCardXs, so on the next frame it leaves through the slide loop below
				// instead of vanishing.
				if (elapsed == GameWorld.deck.weapons[i].cardCooldown * 10 - 1)
				{
					slidingCardXs[i] = cardXLeft; //Make the card fly out of the screen
				}
				GameWorld.deck.weapons[i].drawCard(g, cardXLeft + cardWidth/2, 60 + cardTop, 3);
				// Height of the dark overlay still covering the card, shrinking from 39 to 0 as
				// the cooldown runs out. With cardCooldown 5 (50 ticks) and 25 ticks elapsed: 39 -
				// 39*25/50 = 39 - 19 = 20.
				int s = cardHeight - (cardHeight * elapsed / (GameWorld.deck.weapons[i].cardCooldown * 10));
				DrawUtil.fillShade(g, cardXLeft + 3, 35 + cardTop + 8, cardWidth - 6, s - 5);
				g.setColor(7024914);
				g.drawRect(cardXLeft + 2 + 1, 35 + cardTop + 8, cardWidth - 6, s - 5);
				cardXLeft += cardWidth;
			}
		}
		// Each frame a sliding card moves 20 px left and stops being drawn once its x drops to -32
		// or less. Starting at 64 it is drawn at stored x 64, 44, 24, 4 and -16, so five frames;
		// starting at 0 it is drawn twice.
		int cardSlideSpeed = 20;
		//绘制滑出去的卡片
		for (int i = 0;i<slidingCardXs.length;i++)
		{
			if (slidingCardXs[i] > -cardWidth)
			{			
				GameWorld.deck.weapons[i].drawCard(g, slidingCardXs[i] - cardSlideSpeed + cardWidth / 2, 60, 3);
				slidingCardXs[i] -= cardSlideSpeed;
			}
			
		}
		
		
	}
	
	 /**
	  * Draws the frame for the current state. Anchors are MIDP Graphics flags: 17 is TOP|HCENTER,
	  * 20 TOP|LEFT, 24 TOP|RIGHT, 33 BOTTOM|HCENTER, 36 BOTTOM|LEFT, 40 BOTTOM|RIGHT and 3 the
	  * centre.
	  */
	 void render( Graphics g ){
		 switch (state){
			case 0:
				//logo绘制动画部分页面
				if( loadingScreen != null ) {
					loadingScreen.render(g);
			    }
				break;
			case 1:
				//Loading animation  载入动画
				drawScrollBackground(g);
				break;
			case 2:
				paint(g);
				break;
			// The card chooser: the field is darkened behind the deck; the middle key selects and
			// the right key returns.
			case 3:
				engine.grid.paint(g, false);
				engine.rootList.render(g);
				DrawUtil.fillShade(g, 0, 0, 240, 320);
				drawHud(g);
				GameWorld.deck.paint(g);
				drawSoftKeys(g, "", 0, "选择", 10, "返回", 1);
				engine.banner.render(g);
				break;
				//draw buildup position   绘制建造位置
			case 4:
				engine.grid.paint(g, true);
				engine.rootList.render(g);
				int x = Battlefield.cursorX;
				int y = Battlefield.cursorY;
				// The chosen card is drawn at the cursor, bottom-left anchored, as a preview of
				// where the unit will stand.
				GameWorld.deck.getSelectedWeapon().drawCard(g, x + 8, y - 5, 36);
				drawSoftKeys(g, "建造", 2, "", 0, "取消", 6);
				engine.banner.render(g);
				break;
			case 5:
				engine.grid.paint(g, false);
				engine.rootList.render(g);
				drawRecruitPrompt(g);//Draw recruitment prompt 绘制招募提示
				engine.banner.render(g);
				break;
			case 6:
				engine.grid.paint(g, false);
				engine.rootList.render(g);
				break;
			case 7:
				engine.grid.paint(g, false);
				engine.rootList.render(g);
				DrawUtil.fillShade(g, 0, 0, 240, 320);
				engine.banner.render(g);
				drawSoftKeys(g, "", 0, "", 0, "返回", 1);
				break;
			case 8:
				// buyStep 0 shows the shop list; 1 overlays a black band with the purchase
				// question over whatever is already on screen.
				switch (buyStep)
				{
				case 0:
					engine.shop.render(g);
					break;
				case 1: // Show confirmation dialog 确定对话框
					g.setColor(0);
					g.fillRect(0, 150, 240, GameConfig.fontHeight * 2);
					g.setColor(0xffffff);
					g.drawString("您确定购买吗？", 120, 160, 17);
					break;
				}
				break;
			case 9:
				subMenu.render(g); // Draw submenu
				break;
			case 11:
				// Removal mode draws the field through paintScene with mode 2, unlike the other
				// states, which use paint.
				engine.grid.paintScene(g, false,2);
				engine.rootList.render(g);
				drawSoftKeys(g, "", 0, "移除", 5, "取消", 6);
				engine.banner.render(g);
				break;
			case 13:
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				g.setColor(0xffffff);
				g.drawString("帮助关于", 120, 160, 17);
				g.drawString( "返回", 230, 320, 40);
				break;
				//音乐
			case 14:
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				g.setColor(0xffffff);
				g.drawImage(musicPrompt, 120, 170, 3);
				g.drawString("是否开启音乐？", 120, 160, 17);
				g.drawImage(buttonImage, 0, 320, 36);
				g.drawImage(buttonImage, 240, 320, 40);
				g.drawString("是", 20, 320, 36);
				g.drawString("否", 220, 320, 40);
				break;
			case 15:
				engine.grid.paint(g, false);
				engine.rootList.render(g);
				break;
			case 16:
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				g.setColor(0xffffff);
				g.drawString("请稍候……", 120, 160, 17);
				break;
			case 17:
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				g.setColor(0xffffff);
				g.drawString("您确定返回吗？", 120, 160, 17);
				g.drawString("确定", 0, 320, 36);
				g.drawString("返回", 240, 320, 40);
				break;
			case 18:
				engine.grid.paint(g, false);
				DrawUtil.fillShade(g, 0, 0, 240, 320);			
				g.setColor(0xffffff);	
				// Endless-mode help page, reached only on the first endless intro (see
				// drawScrollBackground); the confirm key resumes play.
				DrawUtil.drawTextBox(g, 10, 10, 220, 320, "无尽模式中狼会一波接一波疯狂的进攻, 难度会逐步增加, 是自我挑战的一种玩法。该模式没有尽头，以玩家之前参加该模式游戏的最好成绩为挑战目标，逐次的刷新自己的最高记录，是自我挑战的一种玩法。玩家快快来发起自我的挑战吧!!!");
				drawSoftKeys(g, "确定", 0, "", 0, "", 0);
				break;
			}		
	}
	
	/**
	 * Fills the bar by wave progress: completedWidth = usable width * WaveSpawner.stageIndex /
	 * waveTable.length, e.g. a 100 px bar after 3 of 10 waves gives 30 px.
	 */
	private void drawProgressBar(Graphics g)
	{
		int progressBarPaddingLeft = 0;
		int progressBarPaddingRight = 0;
		int progressBarOffsetY = 7;
		
		// Compute the width of the finished part
	    int fullWidth = progressBarMiddle.getWidth();		
	    int completedWidth =   (fullWidth - progressBarPaddingLeft - progressBarPaddingRight)  * WaveSpawner.stageIndex /  WaveSpawner.waveTable.length ;
	    // Puts the right end of the bar 13 px from the right screen edge.
	    int strLeft = 240 - fullWidth - 13;	    
	    int strTop = 11;

	    //Draw top  绘制上面方块
	    g.drawImage(progressBarLeft, strLeft - 29, strTop - 11, 20);
	    
	    // Draw progress		
	    int filledX =   strLeft + fullWidth - progressBarPaddingRight  - completedWidth ;	    
	    int filledY =   strTop + progressBarOffsetY;	    	    
	    // The clip keeps the last tiled segment from drawing past completedWidth; it is reset to
	    // the full 240x320 screen before the head is drawn.
	    g.setClip(filledX,filledY, completedWidth, progressBarMiddle.getHeight());
	    int step = progressBarMiddle.getWidth();
	    for (int x = filledX;x < filledX + completedWidth;x += step)
	    {
	    	g.drawImage(progressBarMiddle, x, filledY, 20);
	    }
	    g.setClip(0, 0, 240, 320);
	    // The head image is centred on the left end of the filled part.
	    g.drawImage(progressHead, filledX, filledY + 4, 3);	  

	    
	}
	
	/**
	 * Shows the unit of the next level on levels 0 to 5 only. Level 99 fails both tests, so no
	 * card is built or drawn in endless mode.
	 */
	private void drawRecruitPrompt(Graphics g)
	{
		if  (GameWorld.level <= 5 && null == nextUnitCard)
		{ // Only shown up to level 5 第5关以前才会提示招募
			// Show prompt based on next level`s unit   根据下一关显示将
			Point pos = new Point(0, 0);
			nextUnitCard = new Tower(pos, GameWorld.level + 1, 0);
			
		}
		int y = 145;	
		if (GameWorld.level != 99 && GameWorld.level <= 5)
		{
			nextUnitCard.drawCard(g, 120, y, 17);
		}
		
	}
	
	/**
	 * Draws the top and bottom HUD: emblem, coin count, shovel, spade, the owned-item animations
	 * and the removal touch area.
	 */
	private void drawHud(Graphics g) {
		// Item 14 owned adds the cooldown animation; item 11 owned adds the dog animation further
		// down.
		if (GameWorld.getInstance().isOwned(14))
		{
			//Show cool down time 显示冷却时间
			int startX = 110;
			drawCoolDownIcon(g, startX, 25 + 2);
		}		
		
		// x of the shovel column; the spade and the item under it are placed relative to it.
		int hy = 195;
		int paddingX = 5;
		// Draw icons 绘制图标
		g.drawImage(accessoryImage, 25, paddingX + 5, 20);
		g.drawImage(iconImage, 0, paddingX - 3, 20);
		g.drawImage(belowImage, 0, 320, 36);
		
		// Draw gold  绘制金币
		g.setColor(0xeae6a8);
		String coinString = "" + GameWorld.coins;
		// The coin count is drawn with the moneyBackground image as the digit strip.
		DrawUtil.drawDigits(g, moneyBackground, coinString, 36, 10);
		// Draw shovel 绘制铲子
		g.drawImage(scoopImage, hy, paddingX + 20, 20);
		if (Battlefield.spadeImage != null)
		{
			g.drawImage(Battlefield.spadeImage, hy + 8, paddingX + 25, 20);
		}
		//Draw jiujiucao 绘制九九草
		g.drawImage(jiuImage, hy + 8 + 20, paddingX + 25 + 25, 20);		
		shopRect.x = 194;
		shopRect.y= 36;
		shopRect.width = 45;
		shopRect.height = 45;
		
		if (GameWorld.getInstance().isOwned(11) )
		{
			drawDogIcon(g, 126, paddingX + 2);
		}
	}
	
	/**
	 * Draws one frame at a map position that moves with GameWorld.scrollX, then advances the
	 * animation, so it runs at the HUD repaint rate.
	 */
	public void drawCoolDownIcon(Graphics g,int x,int y)
	{
		this.coolDownPlayer.draw(g, 95 - GameWorld.scrollX, 65);
			
		coolDownPlayer.advanceFrame();
		
	}

	/**
	 * Same draw-then-advance pattern as drawCoolDownIcon, at a different map position.
	 */
	public void drawDogIcon(Graphics g,int x, int y)
	{
		this.dogPlayer.draw(g, 40 - GameWorld.scrollX, 58);
			
		dogPlayer.advanceFrame();
		
	}
	/**
	 * Screen x of each card sliding off after its cooldown; values of -32 or less mean nothing is
	 * sliding in that slot.
	 */
	private int[] slidingCardXs;
	private boolean hasLoaded = false;
	/**
	 * Intro pan: scrolls right 5 px per frame until the right edge of bgRight is on screen, drops
	 * bgLeft, scrolls back, and once scrollX is 100 or less on the way back snaps to 0 and starts
	 * play. With mapWidth 480 and bgWidth 200 the turn happens when scrollX reaches 440.
	 */
	private void drawScrollBackground(Graphics g)
	{
		if (null == engine) return;
		// bgRight is loaded in enter(), so its width is read on the first frame that uses it.
		if (bgWidth == 0) bgWidth = bgRight.getWidth();
	
		engine.grid.paint(g, false); // Draw field
		if (bgLeft != null)
		{
			g.drawImage(bgLeft, -GameWorld.scrollX, 320, 36);
		}
		if (bgRight != null)
		{
			// bgRight sits right after the playing field; the enemy preview is drawn over it from
			// the saved grid top down to the screen bottom.
			g.drawImage(bgRight, engine.grid.mapWidth - GameWorld.scrollX, 320, 36);
			
			int unitQueueY = Battlefield.savedGridTop;
			drawUnitQueue(g, engine.grid.mapWidth - GameWorld.scrollX, unitQueueY,bgRight.getWidth(), 320 - unitQueueY);
		}
		if (wolfPlayer != null)
		{			
			wolfPlayer.draw(g, 400 - GameWorld.scrollX, 70);
			wolfPlayer.advanceFrame();
		}
		
		engine.grid.setScroll(GameWorld.scrollX + scrollDirection * 5, GameWorld.scrollY, false);
		if (GameWorld.scrollX + 240 >= engine.grid.mapWidth + bgWidth )
		{
			scrollDirection = -1;
			bgLeft = null;
		}
		//Background scrolling completes   背景滚动完成
		if (GameWorld.scrollX <= 100 && scrollDirection == -1)
		{						
			GameWorld.scrollX = 0;
			if (GameWorld.level == 99)
			{
				// Endless mode: show its help page only the first time
				if (RecordStore.exists("xiyangyangyang_w"))
				{
					setState(2);
				}else
				{
					RecordStore.create("xiyangyangyang_w");
					RecordStore.addByte("xiyangyangyang_w", (byte) 0);
				
					engine.pauseGame();
					setState(18);
				}
			}else
			{
				WarSheepScreen.levelRestart = 1;
				setState(2);	
			}
			// Intro-only resources are dropped; units set to null makes the next intro build a new
			// preview.
			wolfPlayer = null;
			wolfAnim = null;
			bgRight = null;
			units = null;
			// The spawner starts only now, so no wave arrives during the pan, and handleMenuKey
			// opens the deck only once it has started.
			GameWorld.spawner.start();
			//In the first stage, show prompt 第一关，显示提示
			if (GameWorld.level == 0)
			{
				// Level 0 starts the tutorial at guide step 1; placing units moves it on in
				// handleBuildKey.
				engine.guide.setState(1, null);
			}
			
		}

			
	}
	 /**
	  * Draws one enemy per lane over the right background. Types come from column 1 of
	  * WaveSpawner.waveTable, kept in first-seen order without duplicates and without 99: rows
	  * with types 2, 2, 5, 99, 5 give uniqueTypes {2, 5, -1, ...} and count 2.
	  */
	 private void drawUnitQueue(Graphics g,int xWidth, int y,int width, int height)
	 {
		int mapHeight = Battlefield.laneCount;
		int maxTypes = WaveSpawner.waveTable.length;
		byte[] uniqueTypes = new byte[maxTypes];
		for (int i = 0;i<uniqueTypes.length;i++)
		{
			uniqueTypes[i] = -1;
		}
		int count = 0;
		//If the same type occurs twice, only keep the first one 如果相同类型出现2次，只保留第一个
		for (int i = 0;i<WaveSpawner.waveTable.length;i++)
		{
			int type = WaveSpawner.waveTable[i][1];
			if (!DrawUtil.containsByte(uniqueTypes, type))
			{
				if (type != 99)
				{
					uniqueTypes[count] = (byte) type;
					count ++;
				}
				 
			}
			 
		}
		
		if (units == null) {
			units = new Soldier[mapHeight];
			unitXs = new int[mapHeight];
			for (int i = 0;i<mapHeight;i++)
			{
				// Pick a random type among those in the current wave table
				// 从当前波次文件中出现的进行随机
				Point pos = new Point(0, 0);
				// nextInt() can be negative and so can its remainder, hence Math.abs before the
				// value is used as an index.
				int ty = engine.random.nextInt() % count;
				if (count == 1)
				{
					units[i] = new Soldier(pos, uniqueTypes[0]);
				}else
				{
					units[i] = new Soldier(pos, uniqueTypes[Math.abs(ty)]);
				}
				
				// Each x is a random offset within the background width, made non-negative and
				// shifted to the background's map x, so preview soldiers stand on bgRight.
				unitXs[i] = engine.random.nextInt() % width;
				unitXs[i] = Math.abs(unitXs[i]);
				unitXs[i] += xWidth;
			}
		}
		// Lanes are spaced a fifth of the area height apart after a 40 px top margin: height 200
		// puts lane 2 at y + 40*2 + 40 = y + 120. With one lane the soldier is drawn at y itself.
		int offsetY = height / 5;
		
		// Draw units
		for (int i = 0;i<mapHeight;i++)
		{
			int yy = 0;
			if (Battlefield.laneCount == 1)
			{
				yy = y;
			}else
			{
				yy = y + offsetY * i + 120/3;
			}
			units[i].drawFrame(g, unitXs[i] - GameWorld.scrollX, yy, 24);		
		}
	}
	
	/**
	 * Stores the three action ids and draws a button image for every non-empty label; the label
	 * text is only tested for emptiness, and DrawUtil.drawSoftKey draws each button by its id. An
	 * empty label still stores its id.
	 */
	private void drawSoftKeys(Graphics g,String leftText,int leftType,String centerText,int centerType,String rightText,int rightType)
	{
		softKeyLeft = leftType;
		softKeyMid = centerType;
		softKeyRight = rightType;
		 
		if (!leftText.equals(""))
		{
			g.setColor(0xffffff);
			g.drawImage(buttonImage, 0, 320, 36);
			DrawUtil.drawSoftKey(g, softKeyLeft, true, false, false);
		}
		if (!centerText.equals(""))
		{
			g.setColor(0xffffff);
			g.drawImage(buttonImage, 120, 320, 33);
			DrawUtil.drawSoftKey(g, softKeyMid,false, true, false);			
		}
		if (!rightText.equals(""))
		{
			g.setColor(0xffffff);
			g.drawImage(buttonImage, 240, 320, 40);
			DrawUtil.drawSoftKey(g, softKeyRight, false, false, true);
		}
	}

	/**
	 * Routes a key to the current state's handler. Across the handlers -6 or '5' confirms, -7 goes
	 * back, -4/'6' and -3/'4' scroll right and left, and -2/'8' and -1/'2' move the selection down
	 * and up. It always returns true.
	 */
	boolean onKeyPressed(int keyCode) {

		switch (state) {

		case 2:

			handleMenuKey(keyCode);

			break;

		case 3:

			handleDeckKey(keyCode);

			break;

		case 4:

			handleBuildKey(keyCode);

			break;

		case 5:

			if (keyCode == -6 || keyCode == '5')

			{

				GameConfig.mode = 0;

			}

			break;

		case 6:

			// Mode is set to 0 first so that exit() takes its full-teardown branch and enter()
			// rebuilds the world and replays the intro.
			GameConfig.mode = 0;

			if (keyCode == -6 || keyCode == '5')

			{

				// Restart the current level

				setState(0);

				GameWorld.endlessWave = 0;

				retryCount ++;

				// The level is saved before exit() and written back afterwards, so enter()
				// rebuilds the same level.
				int currentLevel = GameWorld.level;

				exit();

				GameWorld.level = currentLevel;

				GameWorld.savedData = null;

				enter();

			} else if (keyCode == -7)

			{

				//Back main menu//返回主菜单

				MainMenuCanvas scene = new MainMenuCanvas(false);

				GameCanvas.getInstance().setScene(scene);

			}

			break;

		case 7:

			GameConfig.mode = 0;

			if (keyCode == -7)

			{

				MainMenuCanvas scene = new MainMenuCanvas(false);

				GameCanvas.getInstance().setScene(scene);

			}

			break;

		//Responding to button events for menu layer
		//响应菜单层上的按键事件
		case 9:

			subMenu.onKeyPressed(keyCode);

			break;

		case 11:

			handleRemoveKey(keyCode);

			break;

		case 12:

			GameConfig.mode = 0;

			break;

		case 13:

			if (keyCode == -7)

			{

				setState(10);

			}

			break;

		// Music prompt: confirm turns music on and starts "yard.mid", back stops it; either leads
		// to state 10.
		case 14:

			if (keyCode == -6 || keyCode == '5')

			{

				MusicPlayer.enabled = true;

				MusicPlayer.getInstance().play("yard.mid");

				setState(10);

			}

			if (keyCode == -7)

			{

				MusicPlayer.getInstance().stop();

				MusicPlayer.enabled = false;

				setState(10);

			}

			break;

		case 15:

			if (keyCode == -6 || keyCode == '5')

			{

				ResultScreen scene = new ResultScreen();

				GameCanvas.getInstance().setScene(scene);

			}

			break;

		// Endless help page: confirm resumes the engine paused in drawScrollBackground and starts
		// play.
		case 18:

			if (keyCode == -6 || keyCode == '5')

			{

				engine.resumeGame();

				setState(2);

			}

			break;

		}

		return true;

	}

	/**
	 * Placement keys. Confirm turns the cursor into map coordinates by adding the scroll offset,
	 * refuses a spot whose coordinates match a tower exactly, and otherwise adds the tower, takes
	 * its cost from the coins and stamps lastUseTime so paint() shows the card cooling from this
	 * frame.
	 */
	private boolean handleBuildKey(int keyCode) {

		switch (keyCode) {

		case -7:

			//Cancel 取消

			setState(2);

			break;

		case -6:

		case -5:

		case '5':

		{

			int mapX = Battlefield.cursorX + GameWorld.scrollX;

			int mapY = Battlefield.cursorY + GameWorld.scrollY;

			//Determine whether there is a unit on the selected position

			Point pos = new Point(mapX, mapY);

			Tower existingTower = findUnitAt(pos);

			if (null != existingTower) {

				engine.banner.show("这个地方已经有作战单位了，选择其他地方吧！");

			} else {

				engine.banner.show(null);

				//Put into current picture 放置当前选中图片

				int weaponType = GameWorld.deck.getSelectedWeapon().type;

				Tower newTower = new Tower(pos, weaponType);

				engine.sheepList.add(newTower);

				GameWorld.coins -= newTower.cost;

				int index = GameWorld.deck.getSelectedIndex();

				GameWorld.deck.lastUseTime[index] = GameWorld.timer;

				setState(2);

				

				// The tutorial moves from step 1 to 2 and from step 5 to 6 when a unit is placed.
				if (engine.guide.getState() == 1) {

					engine.guide.setState(2, null);

				}else if(engine.guide.getState() == 5)

				{

					engine.guide.setState(6, null);

				}

				KeyFeedback.getInstance().play();

			}

		}

		break;

		case -4:

		case '6':

			engine.grid.scrollRight();

			break;

		case -3:

		case '4':

			engine.grid.scrollLeft();

			break;

		case -2:

		case '8':

			engine.grid.moveSelectionDown();

			break;

		case -1:

		case '2':

			engine.grid.moveSelectionUp();

			break;

		}

		return true;

	}

	/**
	 * Removal keys: confirm removes the tower whose coordinates equal the cursor's map position
	 * and stays in state 11, so several towers can be removed before -7 returns to play.
	 */
	private boolean handleRemoveKey(int keyCode) {

		switch (keyCode) {

		case -7:

			setState(2);

			break;

		case -6:

		case -5:

		case '5': {

			int mapX = Battlefield.cursorX + GameWorld.scrollX;

			int mapY = Battlefield.cursorY + GameWorld.scrollY;

			//Determine whether there is a unit on the selected position

			Point pos = new Point(mapX, mapY);

			Tower existingTower = findUnitAt(pos);

			if (null != existingTower) {

				engine.banner.show("准备移除！");

				engine.sheepList.remove(existingTower);

			} else {

				engine.banner.show("该地方没有作战单位！");

			}

		}

			break;

		case -4:

		case '6':

			engine.grid.scrollRight();

			break;

		case -3:

		case '4':

			engine.grid.scrollLeft();

			break;

		case -2:

		case '8':

			engine.grid.moveSelectionDown();

			break;

		case -1:

		case '2':

			engine.grid.moveSelectionUp();

			break;

		}

		return true;

	}

	/**
	 * Scans every cell and moves the cursor to the first one containing the touch point, setting
	 * the cursor to the cell's left edge and bottom edge. It returns false on a miss, leaving the
	 * cursor where it was, with tileSelected cleared.
	 */
	private boolean selectTile(int px, int py) {

		tileSelected = false;

		for (int x = 0;x<Battlefield.cells.length;x++)

		{

			for (int y = 0;y<Battlefield.cells[x].length;y++)

			{

				if (DrawUtil.isInRect(px, py, Battlefield.cells[x][y].x ,

						Battlefield.cells[x][y].y , Battlefield.cells[x][y].width, Battlefield.cells[x][y].height))

				{

					// Touching the already selected cell again confirms it

					if (cursorColumn == x && cursorRow == y)

					{

						tileSelected = true;

					}

					Battlefield.cursorX = Battlefield.cells[x][y].x;

					Battlefield.cursorY = Battlefield.cells[x][y].y + Battlefield.cells[x][y].height ;

					cursorColumn = x;

					cursorRow = y;

					return true;

				}

			}

		}

		return false;

	}

	/**
	 * Linear search by exact position. Towers are built at cursor-derived positions, so two
	 * cursors on the same cell give equal coordinates; every child of sheepList is cast to Tower,
	 * so the list must hold only towers.
	 */
	private Tower findUnitAt(Point pos) {

		for (int i = 0;i<engine.sheepList.size();i++)

		{

			Tower soldier = (Tower)engine.sheepList.getChild(i);

			int x = soldier.getX();

			int y = soldier.getY();

			if (x == pos.x && y == pos.y)

			{

				return soldier;

			}

		}

		return null;

	}

	/**
	 * Shop dialog input, called from the state 8 pointer branch with -3 and -4 for the shop's two
	 * arrows.
	 */
	private boolean handleShopKey(int keyCode) {

		switch (buyStep) {

		// Step 0 browses the shop and step 1 waits for purchase confirmation. In step 1, only -6
		// confirms, and either key returns to step 0.
		case 0:

			switch (keyCode) {

			// Leaving the shop exits it, resumes the engine and returns to play.
			case -7:

				// Go back

				GameWorld.getInstance().shop.exit();

				engine.resumeGame();

				setState(2);

				break;

			case -6:

			case -5:

			case '5':

				buyStep = 1;

				break;

			case -4:

			case '6':

				GameWorld.getInstance().shop.onKeyPressed(-4);

				break;

			case -3:

			case '4':

				GameWorld.getInstance().shop.onKeyPressed(-3);

				break;

			}

			break;

		case 1: // Buy confirmation

			switch (keyCode) {

			case -7:

				buyStep = 0;

				break;

			case -6:

				GameWorld.getInstance().shop.onKeyPressed(-6);

				buyStep = 0;

				break;

			}

			break;

		}

		return true;

	}

	/**
	 * Card chooser input. Confirm checks, in this order, an inactive card (type 16), the two
	 * consumable cards 10 and 12, the cooldown and then the cost; cards 10 and 12 skip both
	 * cooldown and cost.
	 */
	private boolean handleDeckKey(int keyCode) {

		switch (keyCode) {

		case -7:

			KeyFeedback.getInstance().play();

			engine.banner.show(null);

			setState(2);

			break;

		case -6:

		case -5:

		case '5': {

			KeyFeedback.getInstance().play();

			int secondsLeft = GameWorld.deck.getCooldownLeft();

			if(engine.isOwned(14))

			{			

				secondsLeft *= 1;

			}

			

			if (GameWorld.deck.getSelectedWeapon().type == 16)

			{

				engine.banner.show("该作战单位尚未激活，请到研究所购买！");

				break;

			}

			

			//判断是否为超级羊羊或无限重力倒悬

			byte[] itemCounts = RecordStore.readBytes("xiyangyangp_chs",

					5);

			if (GameWorld.deck.getSelectedId() == 10)

			{

				if (itemCounts[1] > 0)

				{

					engine.animating = true;

					//记录使用的次数

					itemCounts[1] -= 1;

					RecordStore.saveBytes("xiyangyangp_chs", 5, itemCounts);

					setState(2);

				}else

				{

					engine.banner.show("您的使用次数已经用完，请去研究所购买！", 11000);

				}

				break;

			}

			

			if (GameWorld.deck.getSelectedId() == 12)

			{

				if (itemCounts[0] > 0)

				{

					//记录使用的次数

					GameWorld.coins += 1000;

					itemCounts[0] -= 1;

					RecordStore.saveBytes("xiyangyangp_chs", 5, itemCounts);

					setState(2);

				}else

				{

					engine.banner.show("您的使用次数已经用完，请去研究所购买！", 11000);

				}

				break;

			}

			

			if (secondsLeft > 0) {

				engine.banner.show(

						"该作战单位还需要" + secondsLeft + "秒冷却！", 10000);

				break;

			}

			// Only an affordable card leads on to placement (state 4); otherwise the shortage
			// message is shown and the chooser stays open.
			if (engine.canAfford(GameWorld.deck.getSelectedWeapon())) {

				engine.banner.show("请选择建造的位置！");

				setState(4);

				break;

			}

			engine.banner.show("您储存的补给不足！", 5000);

		}

			break;

		case -4:

		case '6':

			GameWorld.deck.selectNext();

			break;

		case -3:

		case '4':

			GameWorld.deck.selectPrevious();

			break;

		}

		return true;

	}

	/**
	 * Keys while playing. -7 pauses and opens the main menu, -6 pauses and opens the shop scene,
	 * -5/'5' collects supplies if there are any and otherwise opens the card chooser, and '9'
	 * pauses and enters removal mode.
	 */
	private boolean handleMenuKey(int keyCode) {

		switch (keyCode) {

		case -7: {

			// Go back to main menu   返回主菜单

			engine.pauseGame();

			MainMenuScreen scene = new MainMenuScreen();

			GameCanvas.getInstance().setScene(scene);

		}

			break;

		case -6:

			if (keyCode != -6 && keyCode != '5')

			{

				break;

			}

			engine.pauseGame();

			ShopScene shop = new ShopScene();

			GameCanvas.getInstance().setScene(shop);

			break;

		case -5:

		case '5':

			if(engine.grassCount > 0)

			{

				engine.consumeItem();

			}else

			{

				// The chooser opens only after the intro has started the spawner.
				if (WaveSpawner.started)

				{

					engine.pauseGame();

					setState(3);

				}

			}

			break;

		case -4:

		case '6':

			engine.grid.scrollRight();

			break;

		case -3:

		case '4':

			engine.grid.scrollLeft();

			break;

		case -2:

		case '8':

			engine.grid.moveSelectionDown();

			break;

		case -1:

		case '2':

			engine.grid.moveSelectionUp();

			break;

		case '9':

			engine.pauseGame();

			setState(11);

			break;

		}

		return true;

	}

	/**
	 * Touch input mapped onto the key handlers by state. It always returns true, whether or not a
	 * target was hit.
	 */
	boolean onPointerPressed(int x, int y) {

		switch (state) {

		case 2:

			// A supply item is collected by a touch inside a 28x20 box centred on it, only if it
			// is type 1 or 7, has arrived and has not been fired; marking it fired keeps it from
			// being counted twice.
			for (int i=0;i<GameWorld.getInstance().itemList.size();i++)

			{

				Projectile p = (Projectile )GameWorld.getInstance().itemList.getChild(i);

				//必须到达才发射,必须不点击

				if (DrawUtil.isInRect(x, y, p.getScreenX() - 14, p.getScreenY() - 10, 28, 20)

						&& (p.getType() == 1 || p.getType() == 7) && !p.fired && p.arrived)

				{

					engine.grassCount --;	

					p.fired = true;

					return true;

				}

			}

			// Strips 20 px wide along the left and right edges, from y 50 to 290, scroll the field
			// instead of selecting a tile.
			if (DrawUtil.isInRect(x, y,  220, 50, 20, 240) )

			{

				selectTile(x, y);

				onKeyPressed(-4);

				return true;

			}

			if (DrawUtil.isInRect(x, y,  0, 50, 20, 240) )

			{

				selectTile(x, y);

				onKeyPressed(-3);

				return true;

			}

			// A touch on any cell acts like the confirm key, so it collects supplies or opens the
			// chooser; the checks are not exclusive, so one touch can trigger more than one of
			// them.
			if (selectTile(x, y))

				handleMenuKey(-5);

			if (DrawUtil.isInRect(x, y, shopRect.x, shopRect.y, shopRect.width, shopRect.height) )

				handleMenuKey('9');

			if (DrawUtil.isInRect(x, y, 80, 295, 80, 25)) {

				handleMenuKey(-5);

			}

			break;

		case 3:

			if (GameWorld.deck.isTouching(x, y))

			{

				handleDeckKey(-5);

			}

			if (null != GameWorld.deck.prevButton && DrawUtil.isInRect(x, y, GameWorld.deck.prevButton.x, GameWorld.deck.prevButton.y,

					GameWorld.deck.prevButton.width, GameWorld.deck.prevButton.height))

			{

				handleDeckKey(-3);

			}

			if (null != GameWorld.deck.nextButton && DrawUtil.isInRect(x, y, GameWorld.deck.nextButton.x, GameWorld.deck.nextButton.y,

					GameWorld.deck.nextButton.width, GameWorld.deck.nextButton.height))

			{

				handleDeckKey(-4);

			}

			break;

		case 4:

		{

			// The tile is selected first, so tileSelected tells whether this touch hit the cell
			// already under the cursor; only that second touch builds.
			selectTile(x, y);

			if (DrawUtil.isInRect(x, y,  230, 50, 20, 240) )

			{

				onKeyPressed(-4);

				return true;

			}

			if (DrawUtil.isInRect(x, y,  0, 50, 20, 240) )

			{

				onKeyPressed(-3);

				return true;

			}

			if (tileSelected)

			{

				handleBuildKey(-5);

			}

			// The bottom-right button area cancels placement.
			if (DrawUtil.isInRect(x, y, 180, 295, 60, 25)) {

				handleBuildKey(-7);

			}

		}

			break;

		case 8:

			// The shop's left and right arrows, each 28x28.
			if (DrawUtil.isInRect(x, y, 105, 83, 28, 28))

			{

				handleShopKey(-3);

			}

			if (DrawUtil.isInRect(x, y, 205, 83, 28, 28))

			{

				handleShopKey(-4);

			}

			break;

		case 11:

			selectTile(x, y);

			if (DrawUtil.isInRect(x, y,  230, 50, 20, 240) )

			{

				onKeyPressed(-4);

				return true;

			}

			if (DrawUtil.isInRect(x, y,  0, 50, 20, 240) )

			{

				onKeyPressed(-3);

				return true;

			}

			// A second touch on the cursor cell, or a touch on the bottom-centre button, removes
			// the tower there.
			if (tileSelected)

			{

				handleRemoveKey(-5);

			}

			if (DrawUtil.isInRect(x, y, 80, 295, 80, 25)) {

				handleRemoveKey(-5);

			}

			break;

		case 12:

			// A new ResultScreen is used only to test the touch; a hit moves to the recruit
			// prompt.
			ResultScreen result = new ResultScreen();

			if (result.onPointerPressed(x, y))

			{

				setState(5);

			}

			break;

		default:

			break;

		}

		return true;

	}

	/**
	 * Per-frame logic outside drawing: detects a cleared level or a lost game in state 2, and in
	 * state 16 switches to state 10 with mode 5.
	 */
	void update() {

		if (paused) return;//如果游戏暂停，则不运行方法    

		frameCounter ++;

		if (frameCounter > 1000)

		{

			frameCounter = 0;

		}

		switch(state){

		

		case 2: 

			if (engine != null)
			{
			// All waves spawned and no enemies left
			if (WaveSpawner.stageIndex >= WaveSpawner.waveTable.length  && engine.soldierList.size() == 0)
			{
				engine.pauseGame();
				// Level 99 passes this test as well, so the inner branch separates the final story
				// levels from endless mode.
				if (GameWorld.level >= 19)
				{
					if (GameWorld.level != 99)
					{
						// 最终成功通关
						if (!RecordStore.exists("xiyangyang_iok") )
						{
							// The "xiyangyang_iok" record marks that the final level was cleared;
							// the story stays in the banner and state 7 waits for -7 to reach the
							// main menu.
							RecordStore.create("xiyangyang_iok");  // 创建记录
							RecordStore.addByte("xiyangyang_iok", (byte) 0);
						}
						engine.banner.show("激烈的战事终于以喜羊羊的胜利告一段落，月球恢复了往日的生机，羊羊们也回到了地球，但是灰太狼回到地球后，仍然无法面对自己失去的狼族地位，于是新一轮的狼狼与羊羊之间的攻守战就此再次开启。。。", 1000000);
						setState(7);				
					}else
					{
						// Endless mode: next wave, keep the best record
						GameWorld.endlessWave ++;
						if (GameWorld.endlessWave > RecordStore.readInt("xiyangyangp_chs",  3))
						{
							RecordStore.writeInt("xiyangyangp_chs",  3, GameWorld.endlessWave);
						}
						WaveSpawner.stageIndex = 0;
						WaveSpawner.elapsedTicks = 0;
						setState(2);
					}
				}else
				{					
					// Stores the next level index as the progress record. paused stops further
					// update() work before the scene switch. The coins and ticks are kept in statics
					// for the success scene.
					RecordStore.writeByte("xiyangyang_pvz",   1, (byte) (GameWorld.level + 1));// 通关记录
					paused = true;
					WarSheepScreen.savedCoins = GameWorld.coins;
					WarSheepScreen.savedTicks = GameWorld.timer;
					SuccessScene successScene = new SuccessScene();
					GameCanvas.getInstance().setScene(successScene);
				}
				
			}
			// When engine.lost is set the scene leaves for SplashScene. Endless mode shows how
			// many waves were completed, and other levels count a retry.
			if (engine != null && engine.lost)
			{
				if (GameWorld.level != 99)
				{
					retryCount ++;
				}
				
				engine.pauseGame();
				if (GameWorld.level == 99)
				{						
					engine.banner.show("你完成了" + GameWorld.endlessWave + "波", 100000);							
				}
				SplashScene splashScene = new SplashScene();
				GameCanvas.getInstance().setScene(splashScene);
			}
			}
			break;	
			case 16:
				setState(10);
				GameConfig.mode = 5;
				break;
			
		}

	}

	/**
	 * Does nothing once enter() has released the loading screen.
	 */
	private void reportLoadProgress(int progress) {
		if(loadingScreen == null ) return;
		loadingScreen.setProgress( progress );
	}
	 
	/**
	 * Loads the level and picks the starting state from GameConfig.mode: modes 0, 4 and 7 play the
	 * intro (state 1), modes 1, 5 and 8 go straight to play, mode 3 shows the recruit prompt, and
	 * any other mode leaves the state as it is. Load exceptions are printed and the state is still
	 * set.
	 */
	void enter() {
		if (loadingScreen != null)
	       loadingScreen.active = false;
		
		reportLoadProgress(10);
		try {
			scrollDirection = 1;
			bgWidth = 0;
			if (engine == null)
			{
				engine = GameWorld.getInstance();
			}
			// Modes 1 and 5 keep the existing battlefield. Otherwise the lane count is level*2+1
			// capped at 5: level 0 gives 1 lane, level 1 gives 3, level 2 and up give 5.
			if (GameConfig.mode != 5 && GameConfig.mode != 1)
			{
				
				int laneCount = (GameWorld.level * 2) + 1;
				if (laneCount > 5)
				{
					laneCount = 5;
				}
				if (engine.grid != null)
				{
					engine.grid.clearState();
				}
				engine.grid = new Battlefield(laneCount);
			}
			
			// Load the scrolling background and the wolf animation for the modes that play the intro
			if (GameConfig.mode == 0 || GameConfig.mode == 4 || GameConfig.mode == 7)
			{
				switch (GameWorld.level)
				{
					case 0:
						bgLeft = DrawUtil.loadImage("/g_bg_left0.png");
						bgRight = DrawUtil.loadImage("/g_bg_right0.png");
						break;
					case 1:
						bgLeft = DrawUtil.loadImage("/g_bg_left51.png");
						bgRight = DrawUtil.loadImage("/g_bg_right21.png");
						break;
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						bgLeft = DrawUtil.loadImage("/g_bg_left5.png");
						bgRight = DrawUtil.loadImage("/g_bg_right2.png");
						break;
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
						bgLeft = DrawUtil.loadImage("/g_bg_left3.png");
						bgRight = DrawUtil.loadImage("/g_bg_right3.png");
						break;
					case 14:
					case 15:					
					case 16:					
					case 17:					
					case 18:					
					case 19:
						bgLeft = DrawUtil.loadImage("/g_bg_left.png");
						bgRight = DrawUtil.loadImage("/g_bg_right.png");						
						break;	
					default:
						bgLeft = DrawUtil.loadImage("/g_bg_left.png");
						bgRight = DrawUtil.loadImage("/g_bg_right.png");			
						break;
				}
				
				
				switch (GameWorld.level)
				{
					case 0:
					case 1:
					case 8:
					case 13:
					case 15:
					case 18:					
						wolfAnim = new AnimData("/wolf/wolf.anu2");
						wolfAnim.loadImages();
						wolfPlayer = new AnimPlayer(this.wolfAnim);
						wolfPlayer.play(0, -1);
						break;
					case 2:
					case 4:
					case 5:
						wolfAnim = new AnimData("/wolf/wolf_1.anu2");
						wolfAnim.loadImages();
						wolfPlayer = new AnimPlayer(this.wolfAnim);
						wolfPlayer.play(0, -1);
						break;
					case 3:
					case 6:
					case 11:
					case 14:
						wolfAnim = new AnimData("/wolf/wolf_2.anu2");
						wolfAnim.loadImages();
						wolfPlayer = new AnimPlayer(this.wolfAnim);
						wolfPlayer.play(0, -1);
						break;
					case 7:
					case 10:
					case 17:
						wolfAnim = new AnimData("/wolf/wolf_4.anu2");
						wolfAnim.loadImages();
						wolfPlayer = new AnimPlayer(this.wolfAnim);
						wolfPlayer.play(0, -1);
						break;
					case 9:
					case 12:
					case 16:
					case 19:					
						wolfAnim = new AnimData("/wolf/wolf_3.anu2");
						wolfAnim.loadImages();
						wolfPlayer = new AnimPlayer(this.wolfAnim);
						wolfPlayer.play(0, -1);
						break;
					default:
						wolfAnim = new AnimData("/wolf/wolf.anu2");
						wolfAnim.loadImages();
						wolfPlayer = new AnimPlayer(this.wolfAnim);
						wolfPlayer.play(0, -1);
						break;
					
				}
				
			}
			reportLoadProgress(20);
			iconImage = DrawUtil.loadImage("/icon_2.png");
			this.accessoryImage = DrawUtil.loadImage("/accessorize_1.png");
			this.belowImage = DrawUtil.loadImage("/below_1.png");
			this.scoopImage = DrawUtil.loadImage("/scoop_1.png");
			this.moneyBackground = DrawUtil.loadImage("/m_ImageGreen.png");
			this.progressBarLeft = DrawUtil.loadImage("/progress-bar_1.png");
			this.progressBarMiddle =  DrawUtil.loadImage("/progress-bar_2.png");
			this.progressHead  = DrawUtil.loadImage("/g_progress_head.png");
			buttonImage = DrawUtil.loadImage("/button_1.png");
			this.diguanImage = DrawUtil.loadImage("/diguan.png");
			this.smallDigits = DrawUtil.loadImage("/num_small_1.png");
			this.jiuImage = DrawUtil.loadImage("/jiu.png");
			reportLoadProgress(60);
			nextUnitCard = null;
			MusicPlayer.getInstance().play("yard.mid");
			dogAnim = new AnimData("/dog/dog.anu2");
			dogAnim.loadImages();
			dogPlayer = new AnimPlayer(this.dogAnim);
			dogPlayer.play(0, -1);
			
			coolDownAnim = new AnimData("/coolTime/coolDown.anu2");
			coolDownAnim.loadImages();
			coolDownPlayer = new AnimPlayer(this.coolDownAnim);
			coolDownPlayer.play(0, -1);			
			if (99 == GameWorld.level)
			{
				// Endless mode reads its best wave from int slot 3 of the record that update()
				// writes.
				this.bestWave = (byte) RecordStore.readInt("xiyangyangp_chs",  3);
			}
			
			reportLoadProgress(80);
			
			// The loading screen is released here, so render state 0 draws nothing and later
			// progress reports are ignored.
			if( loadingScreen != null ) {
				loadingScreen.releaseImages();
				loadingScreen = null;
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		switch (GameConfig.mode)
		{
		case 0:
		case 4:
		case 7:
			setState(1);
			break;
		case 1:
		case 5:
		case 8:
			levelRestart = 1;
			setState(2);
			break;
		case 3:
			setState(5);
			break;
		}
		
	}
	 
	/**
	 * Modes 0, 2, 3, 4 and 7 tear down everything, including the deck, tower resources and the
	 * GameWorld itself, and null engine. Modes 1 and 5 drop only this scene's images and keep the
	 * world, matching enter(), which keeps the battlefield for those modes. Other modes only clear
	 * running.
	 */
	void exit() {
		running = false;
		switch (GameConfig.mode)
		{
		case 0:
		case 2:
		case 3:
		case 4:
		case 7:
			// In state 7 the deck's images are not released before the deck is cleared.
			if (state != 7)
			{
				GameWorld.deck.releaseImages();
			}			
			progressHead = null;
			progressBarMiddle = null;
			this.progressBarLeft = null;
			cloudImage = null;
			shadowImage= null;
			moneyBackground = null;
			belowImage= null;
			accessoryImage= null;
			iconImage= null;
			bgRight = null;
			bgLeft = null;
			this.scoopImage = null;
			selectedUnit = null;
			diguanImage = null;
			smallDigits = null;
			reserveImage = null;
			GameWorld.savedData = null;
			GameWorld.deck = null;
			jiuImage = null;
			Battlefield.releaseTowerResources();
			GameWorld.destroy();
			wolfAnim = null;
			wolfPlayer = null;
			engine = null;
			levelRestart = 0;
			System.gc();
			break;
		case 1:
		case 5:
			progressHead = null;
			progressBarMiddle = null;
			this.progressBarLeft = null;
			cloudImage = null;
			shadowImage= null;
			moneyBackground = null;
			belowImage= null;
			accessoryImage= null;
			iconImage= null;
			bgRight = null;
			bgLeft = null;
			this.scoopImage = null;
			selectedUnit = null;
			diguanImage = null;
			smallDigits = null;
			jiuImage = null;
			reserveImage = null;
			levelRestart = 0;
			System.gc();
			break;
		
		}

		 
	}
	 
	public void setState( int state ) {
		
		switch (state)
		{
		// Entering play resumes the engine and builds the deck if it is missing. The state is
		// assigned last, so these steps run under the previous state.
		case 2:
			engine.resumeGame();
			
			//显示engine的内容
			if (null == GameWorld.deck)
				engine.buildDeck();
			engine.banner.show(null);
			break;
			// Opening the card chooser builds the deck if it is missing and refreshes its display
			// of remaining uses.
			case 3:
				if (null == GameWorld.deck)
					engine.buildDeck();
				GameWorld.deck.showUsesLeft();
				break;
		}
		
		this.state = state;
	}

}
