/*
 * Scrolling help page that word-wraps text into a 200-entry line array and draws one clipped page
 * of it over a background. The constructor wraps the given text, the 4/6 keys (or taps on the
 * left/right half) re-wrap the same array with one of two built-in texts, and 2/8 move scrollY by
 * whole pages. enter and update load the three images only when missing, exit drops them, and
 * drawText draws whichever are loaded. Key -7 leaves for one of two menu scenes chosen by
 * GameConfig.mode.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpScreen extends Scene  {
	private Font font = GameConfig.font;
	private int lineHeight = font.getHeight();
	private int margin = 24; 
	private int headerHeight = 84; 
	private int footerHeight = 20; 
	private int viewHeight = 320 - headerHeight - footerHeight; 
	private String[] lines; 
	private int scrollY; 
	private int lineCount; 
	private int scrollSteps; 
	private String title; 
	private int scrollStep; 
	private Image background;
	private Image button;
	private Image logo;
	
	public HelpScreen(String title, String text) {
		
		this.title = title;		
		lines = new String[200]; 
		lineCount = wrapText(text, 240 - margin * 2, 0, lines);
		// Page height rounded down to whole lines: viewHeight is 320 - 84 - 20 = 216, so a
		// 16-pixel font gives 13 lines, 208 pixels.
		scrollStep = viewHeight / font.getHeight() * font.getHeight();
	}
	  


	void render(Graphics g) {	
		drawText(g);
	}
	
	boolean onKeyPressed(int key) {
		
		switch (key) {
		
		    
		
		case -4:
		case Canvas.KEY_NUM6:
			lineCount = wrapText("游戏描述：\r\n" + 
			"不甘失败的灰太狼为了重振自己在狼族中的地位，决定带上老婆孩子再战羊族。与此同时，羊羊们应邀和兔小弟一起踏上拯救月球之旅，灰太狼一家狼也阴差阳错的搭上了这次旅途。月球之上，一切看似繁华，但实则暗藏汹涌，幸而喜羊羊机警过人，与苦瓜大王斗智斗勇，喜羊羊与月球上的好友一起联手，一同对抗苦瓜大王和灰太狼。一场全新的战斗由此拉开了序幕……\r\n" + "\r\n", (240 - margin), 0, lines);
			// Rounding an already rounded value leaves scrollStep unchanged; scrollY is kept, so
			// the new text opens at the current offset.
			scrollStep = scrollStep / font.getHeight() * font.getHeight();
			break;			
			
		case -3:
		case Canvas.KEY_NUM4:
			lineCount = wrapText("游戏名称：\r\n" + 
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
			"费标准收取。\r\n" , (240 - margin), 0, lines);
			scrollStep = scrollStep / font.getHeight() * font.getHeight();
			break;			
			
		case -2:
		case Canvas.KEY_NUM8:
			// Scrolls down only while the next page still starts inside the text, e.g. 30 lines of
			// 16 pixels (480) with a 208 page allow scrollY 0, 208 and 416.
			if (scrollY + scrollStep < lineCount * lineHeight) {
				scrollY += scrollStep;
				scrollSteps++;
			}
			break;
		case -1:
		case Canvas.KEY_NUM2:
			// scrollY only moves in whole scrollStep steps from 0, so scrolling up lands exactly
			// on 0.
			if (scrollY > 0) {
				scrollY -= scrollStep;
				scrollSteps--;
			}
			break;		
		case -7:
			// MainMenuScreen sets mode 5 when built and 0 when it returns to the title menu, so
			// nonzero is treated as coming from the pause menu.
			if(GameConfig.mode != 0){
				MainMenuScreen s = new MainMenuScreen();
				GameCanvas.getInstance().setScene(s);
			}else{
				MainMenuCanvas mainMenuCanvas = new MainMenuCanvas(false);
				GameCanvas.getInstance().setScene(mainMenuCanvas);
			}
			break;

			
		}

		return true;
	}

	boolean onPointerPressed(int x, int y) {
			
		// The bottom-right 60x25 box from (180, 295) acts as key -7.
		if (DrawUtil.isInRect(x, y, 180, 319-24, 60, 25)){
			onKeyPressed(-7);
		}
		// right half shows the game description, left half the game info
		if(x>120){
			onKeyPressed(Canvas.KEY_NUM6);
		}else{
			onKeyPressed(Canvas.KEY_NUM4);
			
		}
			
		return true;
	}

	void update() {
		if(this.background == null){
			this.background = DrawUtil.loadImage("/abg.png");
		}
		if(this.button == null){
			this.button = DrawUtil.loadImage("/button_1.png");
		}
		if(this.logo == null){
			this.logo = DrawUtil.loadImage("/logo_2.png");
		}
	}

	void enter() {
		if(this.background == null){
			this.background = DrawUtil.loadImage("/abg.png");
		};
		if(this.button == null){
			this.button = DrawUtil.loadImage("/button_1.png");
		}
		if(this.logo == null){
			this.logo = DrawUtil.loadImage("/logo_2.png");
		}
	}

	void exit() {
		this.background = null;
		this.button = null;
		this.logo = null;
		
	}


	// splits text into lines no wider than stringWidth; returns the number of lines
	private int wrapText(String text, int stringWidth, int start, String[] lines) {
		int lineNum = 0; 
		int width = 0; 
		String line; 

		int lastWordStart = start; 
		int wordEnd = start; 
		boolean endNewline = false; 

		int len = text.length();
		while (wordEnd <= len && wordEnd >= 0) {
			// The candidate line grows one character per pass, with each '\r' measured as a space.
			line = text.substring(lastWordStart, wordEnd).replace('\r', ' ');

			width = font.stringWidth(line);

			// One character too wide: step back so that character starts the next line.
			if (width > stringWidth) {
				wordEnd--;
				line = line.substring(0, line.length() - 1);
			}

			if (wordEnd < len) {
				endNewline = text.substring(wordEnd, wordEnd + 1).equals(
						"\n");
			}

			
			// A line is stored when it fills the width exactly or overflowed, or when the next
			// character is '\n'; that '\n' is then skipped so it starts no line.
			if (width >= stringWidth || endNewline) {
				lines[lineNum] = line;
				lastWordStart = wordEnd; 
				lineNum++;
			}

			if (endNewline) {
				lastWordStart++;
				wordEnd++;
			}

			if (lineNum >= lines.length) {
				return lineNum;
			}
			wordEnd++;
		}

		// The loop exits with wordEnd at len + 1, so wordEnd - 1 is the end of text; e.g. "ab\ncd"
		// stores "ab" at the newline, then this adds "cd" from index 3 to 5.
		if (width < stringWidth) {
			if (wordEnd > lastWordStart + 1) {
				lines[lineNum] = text.substring(lastWordStart, wordEnd - 1);
				lineNum++;
			}
		}
		return lineNum;
	}

	public void drawText(Graphics g) {
		
		if (this.background != null) {
			g.drawImage(background, 240 / 2, 320 / 2, Graphics.HCENTER | Graphics.VCENTER);
		}

        // Clips to the text band, x from 12 and 216 wide, y from 20 and one page tall, so partly
        // visible lines are cut at its edges.
        g.setClip(margin / 2, footerHeight, 240 - margin, scrollStep);
        
		for (int line = 0; line < lineCount; line++) {

			// Skips lines ending above the window and stops at the first line starting below it.
			if (line * lineHeight + lineHeight < scrollY) {
				continue;
			}
			
			if (line * lineHeight > scrollStep + scrollY) {
				break;
			}

			g.setColor(0x5e2506);
			
			g.drawString(lines[line], margin / 2, footerHeight + line
					* lineHeight - scrollY, Graphics.TOP | Graphics.LEFT);

			
		}		
		
		// Restores the full-screen clip so the button, soft key and logo are not cut.
		g.setClip(0, 0, 240, 320);
		
		if(this.button != null){
			g.drawImage(button, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
		}
		DrawUtil.drawSoftKey(g, 1, false, false, true);
		
		if (this.logo != null) {
			g.drawImage(logo, 240 / 2, 297, Graphics.HCENTER | Graphics.BOTTOM);
		}
	
		
	}
}
