/*
 * Pause menu for a running battle. The constructor sets GameConfig.mode to 5 and makes a loading
 * screen; enter loads the images, animation and battlefield, reporting 10, 50, 60 and 80 to that
 * screen before switching to the menu state. Keys or taps pick one of four items, and
 * activateSelected resumes the battle, opens the music prompt, opens the help page or, after a
 * second confirmation in state 3, tears down the game world and goes to the title menu. exit drops
 * every resource and resets the shared selection.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Pause menu drawn over the battlefield; state picks the view: 0 the loading screen, 1 the
 * menu, 2 the music prompt, 3 the confirm-return prompt.
 */
public class MainMenuScreen extends Scene {
	public AnimPlayer sprite;
	public AnimData animData; 
	public Battlefield map; 
	/*主菜单界面背景底部图片*/
	public Image bottomButtonImage;
	
	/**
	 * Static, so the selection is shared by all instances and only reset to 0 by exit.
	 */
	private static int selectedIndex = 0; // index of currently selected item
	private static Image fingerImage;
	private static Image yellowBarImage;
	private static Image wordImage;
	
	// X and Y offsets of menu text 
	private int[][] itemBounds = new int[4][2];
	private Image promptImage;
	private Image promptButtonImage;
	
	// counter used to make finger blink 
	private int blinkCounter;
	
	// menu labels
	private String[] menuItems = new String[] {"返回游戏","音乐设置","帮助信息","回主菜单"};
	
	public MainMenuScreen() {
	    GameConfig.mode = 5;
		 
		 if(loadingScreen == null) loadingScreen = new LoadingScreen();
	}

	public void render(Graphics g) {
		switch(state){
        case 0:
            if(loadingScreen != null) loadingScreen.render(g);
            break;
        case 1://Main interface
            if (map != null) {
                map.paint(g, false);
            }
            // The battlefield is drawn first and shaded so the menu reads over it; the pause
            // animation advances one frame per render.
            DrawUtil.fillShade(g, 0, 0, 240, 320);
            g.setFont(GameConfig.font);
            int leftX = -5;

            if (sprite != null) {
                sprite.draw(g, 120, 160);
                sprite.advanceFrame();
            }

            for(int i=0; i < menuItems.length; i++) {
                // place menu items on screen
                int xStart = 32 ;
                int yStart = 57;

                // Only the selected row gets the yellow bar, its label cropped from row 31*i of
                // the word strip, and a finger on each side, the right one mirrored.
                if (selectedIndex == i) {
                    if(yellowBarImage!=null){
                    	DrawUtil.drawRegion(g, yellowBarImage, 0, 0, 182, 20, 0, xStart-3, yStart + 65 + 31*i, Graphics.LEFT | Graphics.BOTTOM);
                    }
                    if(wordImage!=null){
                    	DrawUtil.drawRegion(g, wordImage,0,31*i, 87, 31, 0, xStart +48, yStart + 70 + 31*i, Graphics.LEFT | Graphics.BOTTOM);
                    }

                    // blinkCounter grows each update, so the fingers alternate between x 53/167
                    // (32 - 5 + 26 and 32 - 5 + 140) and 52/168, moving one pixel apart and back.
                    if(blinkCounter%2==0){
                    	if(fingerImage!=null){
                    		DrawUtil.drawRegion(g, fingerImage, 0, 0, 28, 19, 0, xStart+leftX + 26, yStart + 65 + 31*i, Graphics.LEFT | Graphics.BOTTOM);
                    		DrawUtil.drawRegion(g, fingerImage, 0, 0, 28, 19, Sprite.TRANS_MIRROR, xStart+leftX + 120 + 20, yStart + 65 + 31*i, Graphics.LEFT | Graphics.BOTTOM);
                    	}//menu_arrow
                    }else{
                    	if(fingerImage!=null){
                    		DrawUtil.drawRegion(g, fingerImage, 0, 0, 28, 19, 0, xStart+leftX + 25, yStart + 65 + 31*i, Graphics.LEFT | Graphics.BOTTOM);
                    		DrawUtil.drawRegion(g, fingerImage, 0, 0, 28, 19, Sprite.TRANS_MIRROR, xStart+leftX + 120 + 21, yStart + 65 + 31*i, Graphics.LEFT | Graphics.BOTTOM);
                    	}//menu_arrow
                    }
                }

                // remember the top-left corner of the item's touch area
            	itemBounds[i][0] = xStart  + 48 ;
    			// Gives a top-left of (80, 96 + 31*i), so the 87x31 touch box ends at the label's
    			// bottom edge, 127 + 31*i. onPointerPressed reads these, so it depends on render having
    			// run in state 1.
    			itemBounds[i][1] = (yStart  +  70 + 31*(i-1));
            }
            g.setColor(0xffffff);
            if(bottomButtonImage!=null){
            	g.drawImage(bottomButtonImage,0, 320, Graphics.LEFT | Graphics.BOTTOM);
            }
            DrawUtil.drawSoftKey(g, 0, true, false, false);
			break;
		case 2:
			 g.setColor(0x000000);
			 g.fillRect(0, 0, 240, 320);
			 g.setColor(0x000000);
			 g.drawImage(promptImage, 120, 163, Graphics.HCENTER | Graphics.VCENTER);
			 g.drawString("是否开启音乐？", 120, 160, Graphics.HCENTER | Graphics.TOP);
			 g.setColor(0xffffff);
			 g.drawString("[关闭音乐可使游戏更流畅]",120, 200, Graphics.HCENTER | Graphics.TOP);
			 g.setColor(0xffffff);
			 
			 g.drawImage(promptButtonImage,0, 320, Graphics.LEFT | Graphics.BOTTOM);
			 g.drawImage(promptButtonImage,240, 320, Graphics.RIGHT | Graphics.BOTTOM);
			 DrawUtil.drawSoftKey(g, 0, true, false,false);
			 DrawUtil.drawSoftKey(g, 6, false, false, true);
			break;
		case 3:
			 g.setColor(0x000000);
			 g.fillRect(0, 0, 240, 320);
			 g.setColor(0xffffff);
			 g.drawString("您确定返回吗？", 120, 160, Graphics.HCENTER | Graphics.TOP);
			 g.drawString("确定", 0, 320, Graphics.LEFT | Graphics.BOTTOM);
			 g.drawString("返回", 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
			break;
		default:
			break;
		}		
	}

	
	boolean onKeyPressed(int keyCode) {
		switch(state){
        
		case 1:
			switch(keyCode) {
			case -2:
			case Canvas.KEY_NUM8:
				// Wraps from the last item to the first: 3 goes to 0.
				selectedIndex = (selectedIndex + 1) % 4;
	            break;
			case -1:
			case Canvas.KEY_NUM2:
				// Adding 4 before subtracting keeps the operand non-negative, so 0 goes to 3
				// rather than -1.
				selectedIndex = ((selectedIndex+4) -1) % 4;
				break;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				// 确定选择的事件
				activateSelected();
				break;
			
			
			
			}
			break;
		case 2:
			
			// -6 or 5 turns music on and starts the track; -7 stops and disables it. Both return
			// to the menu.
			if( keyCode == -6 ||keyCode == Canvas.KEY_NUM5){
				MusicPlayer.enabled = true;
				MusicPlayer.getInstance().play("yard.mid");
				setState(1);
			}
			if(keyCode == -7){
				MusicPlayer.getInstance().stop();
				MusicPlayer.enabled = false;
				setState(1);
			}
			break;
		case 3:
			// Confirming calls activateSelected again with selectedIndex still 3, which now runs
			// the return branch.
			if(keyCode == -6 || keyCode == Canvas.KEY_NUM5 ) {
				activateSelected();
			}
			if(keyCode == -7) {
				setState(1);
			}
			break;
			
		}

		return true;
	}
	private void activateSelected()
	{
		switch(selectedIndex) {
		case 0: // resume
			GameConfig.mode = 8;
			MusicPlayer.getInstance().play("yard.mid" );
			
			// Resuming builds a new WarSheepScreen for GameWorld.level rather than returning to an
			// existing scene, after setting mode 8 and restarting the track.
			if (GameWorld.level ==99){
				WarSheepScreen playGameScreen = new WarSheepScreen(99);
				GameCanvas.getInstance().setScene(playGameScreen);
			}else{
				WarSheepScreen playGameScreen = new WarSheepScreen(GameWorld.level );
				GameCanvas.getInstance().setScene(playGameScreen);
			}
			break;
		case 1: // music settings
			setState(2);
			break;
		case 2: // help
			 HelpScreen hs = new HelpScreen("帮助关于", 
					"游戏名称：\r\n" +
					"喜羊羊大战灰太狼 V1.0\r\n" +
					"示例游戏工作室\r\n" +
					"客服电话：4000000000\r\n" +
					"客服邮箱:\r\n" +
					"service@mail.example\r\n" +
					"操作说明：\r\n" +
					"方向键或数字键2，4，6，8：控制光标进行选择\r\n" +
					"9键：去掉多余的作战单位\r\n" +
					"确认键/5键：确认和建造\r\n" +
					"左软键：研究所菜单\r\n" +
					"右软键：暂停菜单\r\n" +
					"\r\n" + 
					"本游戏具有互动功能,\r\n" +
					"使用互动功能将会产\r\n" +
					"生流量，流量资费\r\n" +
					"按中国移动流量资\r\n" +
					"费标准收取。\r\n");
			 GameCanvas.getInstance().setScene(hs);
			break;
		case 3: 
		    // Return takes two steps: from the menu only the setState below runs, showing the
		    // prompt; in state 3 this clears the endless wave and saved data, switches music,
		    // releases the deck before nulling it, destroys the world and shows the title menu.
		    if(state == 3){
				GameConfig.mode = 0;
				GameWorld.endlessWave = 0;
				GameWorld.savedData = null;
				
				MusicPlayer.getInstance().stop();
				if (MusicPlayer.enabled) {
					MusicPlayer.getInstance().play("0.mid");
				}
				GameWorld.deck.releaseImages();
				GameWorld.deck = null;
				GameWorld.destroy();
				
				MainMenuCanvas mainMenuCanvas = new MainMenuCanvas(false);
				GameCanvas.getInstance().setScene(mainMenuCanvas);
		    }
		    setState(3);
		    break;
		
		}
	}
	/**
	 * Hit-tests the 87x31 boxes that render stored in itemBounds; a hit selects the item and sends
	 * -5, which acts only in state 1.
	 */
	boolean onPointerPressed(int x, int y) {
		int width = 87;
	    int height= 31;
		for (int i = 0; i < menuItems.length; i++) {
			
			if (DrawUtil.isInRect(x, y, itemBounds[i][0], itemBounds[i][1], width, height)) {
					selectedIndex = i;
					onKeyPressed(-5);
					break;
			}
		}	
		return true;
	}
    void update() {
        blinkCounter++;
        // The reset keeps the counter small; only its parity is read.
        if(blinkCounter>1000) blinkCounter=0;
    }
    private void reportProgress(int i) {
        if(loadingScreen == null) return;
        loadingScreen.setProgress(i);
    }
	
	void enter() {
        // Marks the loading screen inactive before loading; none of the values reported below
        // reach 90, so setProgress never sets finished here.
        if(loadingScreen != null) loadingScreen.active = false;
		
		
		if(this.bottomButtonImage == null){//主菜单底部背景
			this.bottomButtonImage = DrawUtil.loadImage("/button_1.png");
    	}
		if(this.animData == null){
			animData = new AnimData("/stop/pause.anu2");
			animData.loadImages();
		}
		// A new player is made on every enter, while the animation data loads only if missing.
		sprite = new AnimPlayer(animData);
		sprite.play(0, -1);
		
		reportProgress(10);
		
		if(this.map == null){
			// Map id is 2*level + 1 capped at 5: level 0 gives 1, level 1 gives 3, level 2 and
			// above give 5.
			int mapID = GameWorld.level * 2 + 1;
			if(mapID>5) mapID=5;
			map = new Battlefield(mapID);
		}
		
		reportProgress(50);
		
		this.fingerImage = DrawUtil.loadImage("/finger.png");
		this.wordImage = DrawUtil.loadImage("/stop/word2.png");
		this.yellowBarImage = DrawUtil.loadImage("/yellow.png");
		
		reportProgress(60);
		
		this.promptImage = DrawUtil.loadImage("/sound.png");
		this.promptButtonImage = DrawUtil.loadImage("/button_1.png");
		
		reportProgress(80);
		
		// Switching to state 1 ends the loading view and shows the menu.
		setState(1);
	}
	void exit() {
		
		this.yellowBarImage = null;
		this.wordImage= null;
		this.fingerImage = null;
		this.promptButtonImage = null;
		this.promptImage = null;
		this.bottomButtonImage = null;
		this.animData = null;
		this.sprite = null;
		this.map = null;
		// Resets the static selection so the next pause menu starts on the first item.
		selectedIndex = 0;
		this.itemBounds = null;
		
		Battlefield.releaseTowerResources();
		
		System.gc();
	}

	
	public void setState(int state) {
		this.state = state;
	}
}
