/*
 * Black loading screen with a bar, one ball per full 10 points of progress, a character image on
 * the last ball, a waiting image and one randomly chosen tip. Callers push progress through
 * setProgress, read finished and active, and call releaseImages to reset it for reuse.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen {
	private Image barImage;
	private Image waitingImage;
	private Image charImage;
	private Image ballImage;
	
	private int progress = 0;
	private int displayProgress = 0;
	
	public boolean finished;
	public boolean active = true;
	private int tipIndex;
	private Random random;
	
	private int frameCount; 
	public LoadingScreen() {
		random = new Random();
		loadImages();
		
		
	}
	public void setProgress(int progress) {
		this.progress = progress;
		displayProgress = this.progress;
		// Reaching 90 counts as done, so any value from 90 up sets finished.
		if(this.progress >= 90) {
			this.finished = true;
		}
	}
	
	private void drawTip(Graphics gfx) {
		String tip = ItemCatalog.tipMessages[tipIndex];
			
		gfx.setColor(0xFFFFFF);
		BitmapFont.getInstance().drawText(gfx, "小提示：", 28, 200);
		BitmapFont.getInstance().drawWrappedText(gfx, tip, 48, 180, BitmapFont.textWidth("我") * 15 , 120, true);
	}
	
	public void render(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		
		frameCount ++;
		int progressY = 155; // place the progressbar in the middle of the screen;
		
		if (barImage != null) {
			g.drawImage(barImage, 240/2, progressY-15, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		if (waitingImage != null) {
			g.drawImage(waitingImage, 240/4, progressY-45, Graphics.HCENTER | Graphics.VCENTER);
		}
		// Progress 50 gives 5 balls at x 56, 74, 92, 110 and 128, and the character sits on the
		// last at 56 + 18*4 = 128; below 10 no ball is drawn and the character lands at x 38.
		int balls = displayProgress / 10;
		for (int i = 0; i < balls; i++)
		{
			if (ballImage != null) {
				g.drawImage(ballImage, 56 + 18 * i, progressY-15, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		
		if (charImage != null) {
			g.drawImage(charImage, 56+ 18 * (balls - 1), progressY -17, Graphics.HCENTER | Graphics.VCENTER);
		}

		drawTip(g);
	}
	
	private void loadImages() {
		try {
			barImage = DrawUtil.loadImage("/loading/loadingbar.png");
			
			waitingImage = DrawUtil.loadImage("/loading/waitting.png");
			
			charImage = DrawUtil.loadImage("/loading/xiyangyang.png");
			
			ballImage = DrawUtil.loadImage("/loading/yangti.png");
			
			// The tip is picked once per load; any exception here is swallowed, leaving later
			// images null, which render simply skips.
			tipIndex = Math.abs(random.nextInt()) % ItemCatalog.tipMessages.length;
		}
		 catch(Exception e) {
		}
	}
	public void releaseImages() {
		
		ballImage = null;
		charImage = null;
		waitingImage = null;
		barImage = null;
	
		this.finished = false;
		this.active = true;
		this.progress = 0;
		displayProgress = 0;
		tipIndex = 0;
		
			
		BitmapFont.getInstance().clearCache();
		
		System.gc();
	}
	
}
