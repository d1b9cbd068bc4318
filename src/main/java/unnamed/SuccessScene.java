/*
 * Shows the victory screen: the battlefield under a shade, a centred animation, a button image and
 * a soft key. Key code -6 replaces the scene with a ResultScreen. enter loads the resources,
 * builds the Battlefield and moves to state 1; until then render draws the loading screen. The
 * constructor sets GameConfig.mode to 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SuccessScene extends Scene {
	public Image buttonImage;
	public Battlefield field;
	public AnimData anuResource;
	public AnimPlayer animPlayer;
	
	public SuccessScene () {
		GameConfig.mode = 2;
		if (this.loadingScreen == null) 
            this.loadingScreen = new LoadingScreen();
	}
	
	void render(Graphics g) {
        switch (this.state) {
            case 0:
            	if (this.loadingScreen != null) 
            		this.loadingScreen.render(g);
            	break;
            case 1:
            	if (field != null)
            		field.paint(g, false);
            	DrawUtil.fillShade(g, 0, 0, 240, 320);
            	if (animPlayer != null) {
            		animPlayer.draw(g, 120, 160);
            		animPlayer.advanceFrame();
            		
            		// enter starts animation 0 with play(0, 1). Once that stops, animation 1 is
            		// started with play(1, -1) and drawn from then on.
            		if (!animPlayer.isPlaying())
            			animPlayer.play(1, -1);
            	}
            	if (buttonImage != null) 
            		g.drawImage(buttonImage, 0, 320, Graphics.LEFT | Graphics.BOTTOM);
            	DrawUtil.drawSoftKey(g, 0, true, false, false);
                break;
        }
	}
	
	boolean onKeyPressed(int keyCode) {
        switch (this.state) {
            case 1:
                switch (keyCode) {
                    case -6:
                        ResultScreen screen = new ResultScreen();
                        GameCanvas.getInstance().setScene(screen);
                        return true;
                }
                break;
        }
        return true;
	}

    /**
     * Touch input is ignored here, but the method still reports it as handled.
     */
    boolean onPointerPressed(int x, int y) {
        return true;
    }

    void update() {
    	
    }

	private void reportProgress(int progress) {
		if (loadingScreen == null) {
			return;
		}
		loadingScreen.setProgress(progress);
	}

    void enter() {
        if (this.loadingScreen != null) 
        	this.loadingScreen.active = false;
        if (buttonImage == null)
        	buttonImage = DrawUtil.loadImage ("/button_1.png");
        
        reportProgress (10);
        if (anuResource == null) {
        	anuResource = new AnimData ("/success/success.anu2");
        	anuResource.loadImages();
        }
        
        reportProgress (40);
        animPlayer = new AnimPlayer(anuResource);
        animPlayer.play (0, 1);

        if (this.field == null) {
            // The battlefield size grows with the level and is capped at 5: level 0 gives 1, level
            // 1 gives 3, and level 2 or higher gives 5.
            int count = GameWorld.level * 2 + 1;
            if (count > 5) 
            	count = 5; 
            this.field = new Battlefield(count);
        }
        
        reportProgress (80);
        this.setState(1);
    }

    void exit() {
    	buttonImage = null;
    	// clearState runs before the field reference is dropped.
    	field.clearState();
    	anuResource = null;
    	field = null;
        System.gc();
    }

    public void setState(int state) {
        this.state = state;
    }
}
