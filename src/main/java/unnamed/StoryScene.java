/*
 * Plays an intro of three full-screen images and then a per-level dialog before gameplay starts.
 * render is a state machine keyed by the static phase (0 for images, 1 for dialog) and the
 * inherited state (0 loading, 1 to 3 images, 4 dialog, 5 after the dialog). Each frame it moves
 * fade, scroll and close counters and changes state once they reach their limits. enter loads the
 * message images, portraits and the animation player that states 1 to 5 use without null checks,
 * and then leaves state 0. onKeyPressed lets key code -7 skip ahead, and onPointerPressed turns
 * taps into the same key codes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StoryScene extends Scene {
    /**
     * render loads each image on first use and drops the previous one once the next state starts.
     */
    private Image scene1Image, scene2Image, scene3Image;
    private Image wolfPortrait, shadowImage, sheepPortrait, prettySheepPortrait;
    /**
     * enter loads these, and render scrolls them up over the first and second images.
     */
    private Image scene1MsgImage, scene2MsgImage;
    private Image rabbitPortrait, kingPortrait;
    private Image spareImage1, spareImage2;

    /**
     * The constructor sets these to closeTarget (250), and render lowers each by 10 per frame to
     * fade its image in.
     */
    private int scene1FadeLevel, scene2FadeLevel, scene3FadeLevel;
    /**
     * These start at 0 and rise by 10 per frame once the image's message or text has scrolled
     * past, fading the image out.
     */
    private int scene1CloseLevel, scene2CloseLevel, scene3CloseLevel;
    /**
     * Each counts pixels scrolled, at 2 per frame.
     */
    private int scene1ScrollY, scene2ScrollY, scene3ScrollY;
    /**
     * Read once in the constructor and passed to WarSheepScreen when the intro ends.
     */
    private int savedLevel = 0;
    private int closeTarget = 250;
    /**
     * The message top starts this far below the screen centre (160 + 40 = 200), and scrolling runs
     * for the message height plus twice this value.
     */
    private int scrollOffset = 40;
    private DialogBox dialogBox;

    /**
     * Static, so it keeps its value across StoryScene instances; enter uses it to start a new
     * instance at the dialog when it is already 1.
     */
    public static int phase = 0;
    private AnimData anuResource;
    private AnimPlayer animPlayer;

    public StoryScene() {
        savedLevel = GameWorld.readProgress();
        // Fade-in starts from the close target, so each image starts fully covered.
        scene1FadeLevel = scene2FadeLevel = scene3FadeLevel = closeTarget;
        if (loadingScreen == null) 
            loadingScreen = new LoadingScreen();
    }

    public void render(Graphics g) {
        frameCount++;
        String scene3Text = "";

        switch (phase) {
            case 0: // 剧情播放阶段
                switch (this.state) {
                    case 0: // Phase 0, Focus 0: 加载进度条
                        if (this.loadingScreen != null) 
                            this.loadingScreen.render(g);
                        break;

                    case 1: // Phase 0, Focus 1: 展示 cg1
                        try {
                            if (this.scene1Image == null) 
                                this.scene1Image = DrawUtil.loadImage("/cg1.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);

                        // The message moves only once fade-in has reached 20 or less. It then
                        // rises 2 pixels per frame until it has scrolled its height plus 80, so a
                        // 100-pixel message takes 90 frames.
                        if (this.scene1FadeLevel <= 20 && this.scene1ScrollY < this.scene1MsgImage.getHeight() + (2 * this.scrollOffset)) {
                            g.drawImage(this.scene1MsgImage, 120, 160 + this.scrollOffset - this.scene1ScrollY, Graphics.TOP | Graphics.HCENTER);
                            this.scene1ScrollY += 2;
                        }
                        // The image is painted after the message, so it covers any part of the
                        // message it overlaps.
                        g.drawImage(this.scene1Image, 120, 160, Graphics.VCENTER | Graphics.HCENTER);

                        // From 250, dropping 10 per frame, the overlay stops after 23 frames at
                        // level 20.
                        if (this.scene1FadeLevel > 20) {
                            DrawUtil.fadeScreen(g, 0, 0, 240, 320, this.scene1FadeLevel);
                            this.scene1FadeLevel -= 10;
                        }

                        // The animation is drawn last in each image state, so it stays on top of
                        // the fades.
                        this.animPlayer.draw(g, 165, 320);
                        this.animPlayer.advanceFrame();

                        // Closing starts only after the message has fully scrolled. At 10 per
                        // frame, the close level goes from 0 to 250 in 25 frames, and then the
                        // next line moves to state 2.
                        if (this.scene1ScrollY >= this.scene1MsgImage.getHeight() + (2 * this.scrollOffset) && this.scene1CloseLevel < this.closeTarget) {
                            DrawUtil.fadeScreen(g, 0, 0, 240, 320, this.scene1CloseLevel);
                            this.scene1CloseLevel += 10;
                        }
                        if (this.scene1CloseLevel >= this.closeTarget) 
                            this.setState(2);
                        break;

                    case 2: // Phase 0, Focus 2: 展示 cg2
                        try {
                            if (this.scene2Image == null) 
                                this.scene2Image = DrawUtil.loadImage("/cg2.png");
                            // The first image is released as soon as the second state runs.
                            this.scene1Image = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);

                        if (this.scene2FadeLevel <= 20 && this.scene2ScrollY < this.scene2MsgImage.getHeight() + (2 * this.scrollOffset)) {
                            g.drawImage(this.scene2MsgImage, 120, 160 + this.scrollOffset - this.scene2ScrollY, Graphics.TOP | Graphics.HCENTER);
                            this.scene2ScrollY += 2;
                        }
                        g.drawImage(this.scene2Image, 120, 160, Graphics.VCENTER | Graphics.HCENTER);

                        if (this.scene2FadeLevel > 20) {
                            DrawUtil.fadeScreen(g, 0, 0, 240, 320, this.scene2FadeLevel);
                            this.scene2FadeLevel -= 10;
                        }

                        this.animPlayer.draw(g, 165, 320);
                        this.animPlayer.advanceFrame();

                        if (this.scene2ScrollY >= this.scene2MsgImage.getHeight() + (2 * this.scrollOffset) && this.scene2CloseLevel < this.closeTarget) {
                            DrawUtil.fadeScreen(g, 0, 0, 240, 320, this.scene2CloseLevel);
                            this.scene2CloseLevel += 10;
                        }
                        // This state ends when the close level reaches 240, which takes 24 frames
                        // of closing.
                        if (this.scene2CloseLevel >= 240) 
                            this.setState(3);
                        break;

                    case 3: // Phase 0, Focus 3: 展示 cg3
                        try {
                            if (this.scene3Image == null) 
                                this.scene3Image = DrawUtil.loadImage("/cg3.png");
                            this.scene2Image = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Here all three counters change before drawing. Scrolling to 320 takes
                        // 160 frames, fade-in runs from 250 to 0 in 25 frames, and closing starts
                        // after the scroll ends.
                        if (this.scene3ScrollY < 320) 
                            this.scene3ScrollY += 2;
                        if (this.scene3FadeLevel > 0) 
                            this.scene3FadeLevel -= 10;
                        if (this.scene3ScrollY >= 320 && this.scene3CloseLevel < 250) 
                            this.scene3CloseLevel += 10;

                        g.drawImage(this.scene3Image, 120, 160, Graphics.VCENTER | Graphics.HCENTER);

                        // The overlay level is the sum of the fade and close levels. It is drawn
                        // here only once fade-in is down to 10 or 0.
                        if (this.scene3FadeLevel < 20) {
                            DrawUtil.fadeScreen(g, 0, 0, 240, 320, this.scene3FadeLevel + this.scene3CloseLevel);
                        }

                        scene3Text = "新的一年再度降临，红太狼又怀上了小宝宝，本该其乐融融的狼堡却因灰太狼的“抓羊无能”而开起了“声讨大会”。拆掉了灰太狼城堡,吊销了灰太狼的狼族执照,不甘失败的灰太狼为了重振自己在狼族中的地位，决定带上老婆孩子再战羊族。喜羊羊带领羊族打败了灰太狼的一次次的进攻,老村长授予了喜羊羊羊村为新一代的村长,带领羊族继续抗争狼族。一场全新的战斗由此拉开了序幕….";

                        // The white text box starts with its top at 300 minus the scroll, so it
                        // rises 2 pixels per frame. It appears only after fade-in, when the scroll
                        // is already about 48.
                        if (this.scene3FadeLevel < 20) {
                            g.setColor(16777215);
                            DrawUtil.drawTextBox(g, 10, 320 - this.scene3ScrollY - 20, 220, 320, scene3Text);
                        }

                        // The summed overlay is painted again over the text while the close level
                        // stays below 250.
                        if (this.scene3CloseLevel < 250) {
                            DrawUtil.fadeScreen(g, 0, 0, 240, 320, this.scene3FadeLevel + this.scene3CloseLevel);
                        }

                        this.animPlayer.draw(g, 165, 320);
                        this.animPlayer.advanceFrame();

                        // When the close level reaches 240, the dialog phase starts by setting
                        // both state 4 and phase 1.
                        if (this.scene3CloseLevel >= 240) {
                            this.setState(4);
                            phase = 1;
                        }
                        break;
                }
                break;

            case 1:
                switch (this.state) {
                    case 4: // Phase 1, Focus 4: 对话交互阶段
                        // The dialog is built once, on the first frame of state 4, and the third
                        // image is released at the same time.
                        if (this.dialogBox == null) {
                            this.scene3Image = null;
                            this.dialogBox = new DialogBox();

                            // Only levels 0, 2, 7, 11 and 16 add entries; any other level leaves
                            // the dialog box empty. The last argument is true for every speaker
                            // other than 喜羊羊 and false for 喜羊羊's lines.
                            switch (GameWorld.level) {
                                case 0:
                                    this.dialogBox.addEntry("急切的声音", "喜羊羊。。。喜羊羊。。。快来帮帮我们，快来帮帮月球。", this.shadowImage, true);
                                    this.dialogBox.addEntry("喜羊羊", "你们是谁？", this.sheepPortrait, false);
                                    this.dialogBox.addEntry("急切的声音", "我们是你的爸爸妈妈，快来月球，用我们给你的铃铛来拯救月球。", this.shadowImage, true);
                                    this.dialogBox.addEntry("喜羊羊", "爸爸、妈妈，你们在哪啊？爸爸、妈妈！", this.sheepPortrait, false);
                                    break;
                                case 2:
                                    this.dialogBox.addEntry("美羊羊", "喜羊羊，快醒醒，灰太狼又来啦！", this.prettySheepPortrait, true);
                                    this.dialogBox.addEntry("喜羊羊", "啊！！！原来是在做梦，我来啦。", this.sheepPortrait, false);
                                    this.dialogBox.addEntry("灰太狼", "小羊们！快点给我乖乖的开门，省的我灰太狼大王亲自动手。", this.wolfPortrait, true);
                                    this.dialogBox.addEntry("喜羊羊", "啦啦。。。你这头笨狼，快来抓啊。。。啦啦。。。", this.sheepPortrait, false);
                                    this.dialogBox.addEntry("灰太狼", "啊。。。气死我了，为了本大王英明神武的地位，为了老婆能过上幸福生活，我一定要抓住你们这群小羊。", this.wolfPortrait, true);
                                    this.dialogBox.addEntry("喜羊羊", "你死了这条心吧，有本事就来吧。", this.sheepPortrait, false);
                                    this.dialogBox.addEntry("灰太狼", "这次一定要捉到小羊，给老婆补身子。", this.wolfPortrait, true);
                                    break;
                                case 7:
                                    this.dialogBox.addEntry("兔小弟", "我是来自月球，帅气与魔法并重，一早即超越了刘谦。全宇宙最厉害的魔法师，小乐！", this.rabbitPortrait, true);
                                    this.dialogBox.addEntry("喜羊羊", "。。。你真无聊", this.sheepPortrait, false);
                                    this.dialogBox.addEntry("兔小弟", "哎哎。。。别走啊.", this.rabbitPortrait, true);
                                    this.dialogBox.addEntry("兔小弟", "“铃铛”，和平哥、和平羊哥，求求你救救月球吧。", this.rabbitPortrait, true);
                                    this.dialogBox.addEntry("喜羊羊", "我是喜羊羊，不是和平哥，你认错人了。", this.sheepPortrait, false);
                                    this.dialogBox.addEntry("兔小弟", "听我讲给你：你的爸爸妈妈来到月球，经过千辛万苦，才创造了现在的月球盛世，但是邪恶的苦瓜大王，要把月球“苦化”，以达到自己称霸宇宙的野心，马上你爸爸妈妈的心血就要被毁掉了，只有你和你的“超能铃铛”才能拯救月球。", this.rabbitPortrait, true);
                                    this.dialogBox.addEntry("喜羊羊", "好！羊羊们，我们出发！拯救月球！", this.sheepPortrait, false);
                                    this.dialogBox.addEntry("灰太狼", "小羊们，你们跑到哪去啊? 哈哈哈，有我灰太狼大王在，你们休想逃出我的狼掌山。", this.wolfPortrait, true);
                                    this.dialogBox.addEntry("喜羊羊", "有本事，你就来吧！我们月球上见。", this.sheepPortrait, false);
                                    this.dialogBox.addEntry("灰太狼", "可恶的小羊，别跑。", this.wolfPortrait, true);
                                    break;
                                case 11:
                                    this.dialogBox.addEntry("灰太狼", " 哼。。。那个苦瓜大王，居然绑架我的老婆，儿子。叫我拿喜羊羊的铃铛才能换回他们", this.wolfPortrait, true);
                                    this.dialogBox.addEntry("灰太狼", "哈哈，小羊们，你们跑不掉的。快快束手就擒吧，再交出“铃铛”来。", this.wolfPortrait, true);
                                    this.dialogBox.addEntry("喜羊羊", "可恶的灰太狼，月球就要被毁掉啦，我要用超能铃铛去拯救月球。", this.sheepPortrait, false);
                                    this.dialogBox.addEntry("灰太狼", "哈哈。。。你们现在都自身难保了，还去拯救月球，别说笑话啦！快把铃铛交出来，我要用它来救我的老婆和孩子。", this.wolfPortrait, true);
                                    this.dialogBox.addEntry("喜羊羊", "不给，我就在糖果城里，有本事就来拿吧！", this.sheepPortrait, false);
                                    this.dialogBox.addEntry("灰太狼", "哈哈。。。本大王来啦！！！", this.wolfPortrait, true);
                                    break;
                                case 16:
                                    this.dialogBox.addEntry("苦瓜大王", "你就是喜羊羊吧！快交出“超能铃铛”，助我早日完成苦化月球，称霸宇宙的伟业。", this.kingPortrait, true);
                                    this.dialogBox.addEntry("喜羊羊", "别做梦啦！我是不会看着爸爸妈妈辛苦造就的月亮盛世就此毁灭的，我要打败你。", this.sheepPortrait, false);
                                    this.dialogBox.addEntry("苦瓜大王", "唔哈哈。。。不自量力的喜羊羊，受死吧。", this.kingPortrait, true);
                                    this.dialogBox.addEntry("喜羊羊", "谁输谁赢还不一定呢，我一定会打败你。", this.sheepPortrait, false);
                                    break;
                            }
                        }
                        this.dialogBox.paint(g);
                        break;

                    // After the dialog, the finished box stays drawn while animation 1, started by
                    // onKeyPressed, plays over it.
                    case 5: // Phase 1, Focus 5: 播放动画
                        this.dialogBox.paint(g);
                        this.animPlayer.draw(g, 165, 320);
                        this.animPlayer.advanceFrame();
                        break;
                }
                break;
        }
    }

    /**
     * Key code -7 skips from any image state to the next. In state 4, key code -5 advances the
     * dialog until isFinished, then starts animation 1 and enters state 5. Every path returns
     * true.
     */
    boolean onKeyPressed(int keyCode) {
        switch (this.state) {
            case 0: // Loading
                break;
            case 1: // Showing cg1
                if (keyCode == -7) 
                    this.setState(2);
                break;
            case 2: // Showing cg2
                if (keyCode == -7) 
                    this.setState(3);
                break;
            case 3: // Showing cg3
                if (keyCode == -7) {
                    // phase must be set as well as the state, or render would keep using the image
                    // branch and find no case 4.
                    phase = 1;
                    this.setState(4);
                }
                break;
            case 4:
                if (keyCode == -5) {
                    // 播放动画
                    if (this.dialogBox != null) {
                        // The break leaves the outer switch at once, so a key that advances the
                        // dialog never also starts the animation.
                        if (!this.dialogBox.isFinished()) {
                            this.dialogBox.onKey(-5);
                            break;
                        } else {
                            this.animPlayer.play(1, -1);
                            this.setState(5);
                        }
                    }
                }
                break;
            case 5:
                switch (phase) {
                    // While phase is still 0, key code -7 moves to the dialog instead of leaving
                    // the scene.
                    case 0:
                        if (keyCode == -7) {
                            phase = 1;
                            this.setState(4);
                            break;
                        }
                        break;
                    case 1:
                        if (keyCode == -7) {
                        	// The mode is set before the next screen is built from the saved level
                        	// read in the constructor.
                        	GameConfig.mode = 0;
                            WarSheepScreen warScene = new WarSheepScreen(this.savedLevel);
                            GameCanvas.getInstance().setScene(warScene);
                        }
                        break;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Left empty: render does all the per-frame work.
     */
    public void update() {
    }

	/**
	 * Does nothing when there is no loading screen.
	 */
	private void reportProgress(int progress) {
		if (loadingScreen == null) {
			return;
		}
		loadingScreen.setProgress(progress);
	}

    /**
     * Sets the loading bar to 10 and forces a repaint, and serviceRepaints waits for it to finish.
     * This shows the bar before the blocking image loads that follow. Progress is then reported at
     * 20, 60 and 80 as groups of resources finish.
     */
    public void enter() {
        if (this.loadingScreen != null) 
            this.loadingScreen.active = false;
        this.reportProgress(10);

        GameCanvas.getInstance().repaint();
        GameCanvas.getInstance().serviceRepaints();

        try {
            this.scene1MsgImage = DrawUtil.loadImage("/cg1_msg.png");
            this.scene2MsgImage = DrawUtil.loadImage("/cg2_msg.png");
            this.reportProgress(20);

            this.wolfPortrait = DrawUtil.loadImage("/dialogo/huitailang.png");
            this.sheepPortrait = DrawUtil.loadImage("/dialogo/xiyangyang.png");
            this.rabbitPortrait = DrawUtil.loadImage("/dialogo/robit.png");
            this.kingPortrait = DrawUtil.loadImage("/dialogo/wang.png");
            this.shadowImage = DrawUtil.loadImage("/dialogo/shadow.png");
            this.reportProgress(60);

            this.prettySheepPortrait = DrawUtil.loadImage("/dialogo/meiyangyang.png");
            // The animation plays from entry, since every image state draws it.
            this.anuResource = new AnimData("/zi/queding.anu2");
            this.anuResource.loadImages();
            this.animPlayer = new AnimPlayer(this.anuResource);
            this.animPlayer.play(0, -1);
            this.reportProgress(80);

            // setState is the last step of the try block. If any load throws, the stack trace is
            // printed and the scene stays in its loading state.
            if (phase == 0) {
                this.setState(1);
            } else {
                this.setState(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops image and animation references and calls System.gc to reclaim the memory.
     */
    public void exit() {
        this.scene1MsgImage = this.scene2MsgImage = this.scene3Image = this.scene2Image = null;
        this.scene1Image = null;
        this.wolfPortrait = this.sheepPortrait = this.rabbitPortrait = this.kingPortrait = null;
        this.shadowImage = null;
        this.spareImage1 = this.spareImage2 = null;
        this.anuResource = null;
        this.animPlayer = null;
        System.gc();
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Taps in the rectangle given to isInRect act as key code -7 in states 1 to 5. In state 4, any
     * other tap acts as key code -5 to advance the dialog. Every path returns true.
     */
    boolean onPointerPressed(int x, int y) {
        switch (this.state) {
            case 0:
                // Loading, no touch handling
                break;

            case 1:
                if (DrawUtil.isInRect(x, y, 180, 295, 60, 25)) {
                    this.onKeyPressed(-7);
                }
                break;

            case 2:
                if (DrawUtil.isInRect(x, y, 180, 295, 60, 25)) {
                    this.onKeyPressed(-7);
                }
                break;

            case 3:
                if (DrawUtil.isInRect(x, y, 180, 295, 60, 25)) {
                    this.onKeyPressed(-7);
                }
                break;

            case 4:
                if (DrawUtil.isInRect(x, y, 180, 295, 60, 25)) {
                    this.onKeyPressed(-7);
                } else {
                    this.onKeyPressed(-5);
                }
                break;

            case 5:
                if (DrawUtil.isInRect(x, y, 180, 295, 60, 25)) {
                    this.onKeyPressed(-7);
                }
                break;

            default:
                // No specific handling for other cases
                break;
        }
        return true;
    }
}
