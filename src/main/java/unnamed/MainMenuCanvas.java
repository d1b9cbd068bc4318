/*
 * Runs the main menu scene. enter() loads the save record and images while driving the shared
 * loading screen, then shows either the music prompt or the menu. render(), onKeyPressed() and
 * onPointerPressed() all branch on the inherited state. Menu keys pass through handleKeyCommand,
 * which first uses the soft keys to dismiss the network prompt, then moves the wrapping selection
 * or calls activateSelected(). activateSelected() either swaps the canvas scene or moves to a
 * confirm state. update() advances frameCounter, whose parity makes the selection pointer wobble,
 * and exit() releases images and resets the static selection.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main menu scene. The state picks the screen: 0 loading, 1 menu, 2 exit confirm, 3 sub screen, 4
 * music prompt, 5 clear-records confirm, 8 channel confirm, 9 more-games page.
 */
public class MainMenuCanvas extends Scene {
    private Image softKeyLeftImage;
    private Image soundIconImage;
    /**
     * Static, so the highlighted item survives across menu instances until exit() resets it to 0.
     */
    private static int selectedIndex = 0;
    /**
     * One row per menu item holding the top-left x and y of its tap area, refreshed on every
     * drawMainMenu call and read by onPointerPressed.
     */
    private int[][] itemBounds = new int[9][2];
    private Scene subScreen;
    /**
     * Read from GameWorld at construction; 0 changes the first item's graphic and how starting a
     * game is decided.
     */
    private int savedLevel = 0;
    private int reserved = 0;
    public Image bottomButtonImage;
    private Image fingerImage;
    private Image highlightImage;
    private Image menuTextImage;
    private Image backgroundImage;
    private Image logoImage;
    private Image titleWordImage;
    private Image dotImage;
    private Image logo3Image;
    private int loadProgress;
    /**
     * Static and public, so once either soft key dismisses the network prompt it stays dismissed
     * for later menu instances.
     */
    public static boolean networkConfirmed = false;
    public int frameCounter;
    /**
     * Only the length of this array is read; the visible labels come from rows of menuTextImage.
     */
    private String[] menuItems = { "开始游戏", "无尽模式", "游戏圈圈", "精品推荐", "更多游戏", "游戏设置", "清空记录",
            "帮助关于", "退出游戏" };

    /**
     * With fromSave false the inherited frameCount is set to 1000. In both cases the saved level
     * is read and GameWorld.deck is cleared, and a shared loading screen is created only if none
     * exists yet.
     */
    public MainMenuCanvas(boolean fromSave) {
        if (!fromSave) {
            frameCount = 1000;
        }
        savedLevel = GameWorld.readProgress();
        GameWorld.deck = null;
        if (loadingScreen == null)
            loadingScreen = new LoadingScreen();
    }

    /**
     * Draws the screen for the current state; any exception is printed and the rest of that frame
     * is skipped rather than propagating out of render.
     */
    void render(Graphics graphics) {
        try {
            switch (state) {
            case 0:
                if (loadingScreen != null) {
                    loadingScreen.render(graphics);
                }
                break;
            case 1:
                graphics.setColor(4765906);
                graphics.fillRect(0, 0, 240, 320);
                drawMainMenu(graphics);
                // Network prompt shown until either soft key is pressed
                if (!networkConfirmed) {
                    graphics.setColor(3355443);
                    // Bottom band from y 220 to 320; '是' at the left and '否' right-aligned at x
                    // 235 (anchor 24, top-right) label the two soft keys.
                    graphics.fillRect(0, 220, 240, 100);
                    graphics.setColor(16777215);
                    graphics.drawString("需要联网才能使用互动功能，", 10, 230, 0);
                    graphics.drawString("是否立刻联网？", 10, 255, 0);
                    graphics.drawString("是", 5, 300, 0);
                    graphics.drawString("否", 235, 300, 24);
                }
                break;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16777215);
                graphics.drawString("您确定要退出游戏吗？", 120, 160, 17);
                // Anchors 36 and 40 are bottom-left and bottom-right, pinning the soft-key labels
                // to the lower corners.
                graphics.drawString("确定", 0, 317, 36);
                graphics.drawString("返回", 240, 317, 40);
                break;
            case 3:
                subScreen.render(graphics);
                break;
            case 4:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.drawImage(soundIconImage, 120, 163, 3);
                graphics.drawString("是否开启音乐？", 120, 160, 17);
                graphics.setColor(16777215);
                graphics.drawString("[关闭音乐可使游戏更流畅]", 120, 200, 17);
                graphics.setColor(16777215);
                graphics.drawImage(softKeyLeftImage, 0, 320, 36);
                graphics.drawImage(softKeyLeftImage, 240, 320, 40);
                DrawUtil.drawSoftKey(graphics, 0, true, false, false);
                DrawUtil.drawSoftKey(graphics, 6, false, false, true);
                break;
            case 5:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16777215);
                graphics.drawString("您确定删除吗？", 120, 160, 17);
                graphics.drawString("确定", 0, 317, 36);
                graphics.drawString("返回", 240, 317, 40);
                break;
            case 8:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16777215);
                graphics.drawString("您确定访问游戏频", 120, 160, 17);
                // The second line sits one font height below the first.
                graphics.drawString("道并退出游戏吗？", 120, 160 + GameConfig.font.getHeight(), 17);
                graphics.drawString("确定", 0, 317, 36);
                graphics.drawString("返回", 240, 317, 40);
                break;
            case 9:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16777215);
                graphics.drawString("更多精彩游戏", 120, 160, 17);
                graphics.drawString("尽在游戏频道", 120, 160 + GameConfig.font.getHeight(), 17);
                graphics.drawString("wap.portal.example", 120, 160 + 2 * GameConfig.font.getHeight(), 17);
                graphics.drawString("确定", 0, 317, 36);
                graphics.drawString("返回", 240, 317, 40);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawMainMenu(Graphics graphics) {
        graphics.setFont(GameConfig.font);
        int itemY = 110;
        // Shift binds looser than minus, so this is (240 - width) / 2, centering the title; a
        // 56-pixel-wide image gives x 92.
        int titleX = 240 - titleWordImage.getWidth() >> 1;
        graphics.drawImage(backgroundImage, 0, 0, 0);
        graphics.drawImage(logoImage, 0, 0, 0);
        graphics.drawImage(logo3Image, 120, 70, 0);
        // Ten dot strips at y 100, 120, up to 280 behind the list.
        for (int i = 0; i < 10; i++) {
            graphics.drawImage(dotImage, 0, itemY + i * 20 - 10, 0);
        }
        // The title graphic's top strip comes from source row 0 with no saved level and from row
        // 180 otherwise.
        DrawUtil.drawRegion(graphics, titleWordImage, 0, savedLevel == 0 ? 0 : 180, 56, 20, 0, titleX, itemY, 20);
        DrawUtil.drawRegion(graphics, titleWordImage, 0, 20, 56, 160, 0, titleX, itemY + 20, 20);
        int menuStartY = 132;
        int textWidthOffset = 0;
        int itemHeight = 20;
        for (int i = 0; i < menuItems.length; i++) {
            // Tap area x is 82 and y is 108 + 20 * i, so item 2 starts at (82, 148); the 24-pixel
            // lift covers text drawn with a bottom anchor at 132 + 20 * i.
            itemBounds[i][0] = 82 + textWidthOffset;
            itemBounds[i][1] = menuStartY + 20 * i - 24;
            // Only the selected item is drawn. With or without a saved level the drawing is the
            // same, except that item 0's text comes from source row 251 when a level is saved.
            if (savedLevel == 0) {
                if (selectedIndex == i) {
                    DrawUtil.drawRegion(graphics, highlightImage, 0, 0, 182, 20, 0, 31 + textWidthOffset, menuStartY + itemHeight * i, 36);
                    DrawUtil.drawRegion(graphics, menuTextImage, 0, 28 * i, 76, 28, 0, 82 + textWidthOffset, menuStartY + itemHeight * i, 36);
                    // Even and odd frames place the two pointers one pixel apart (45/166 against
                    // 44/167), giving a small wobble.
                    if (frameCounter % 2 == 0) {
                        DrawUtil.drawRegion(graphics, fingerImage, 0, 0, 28, 19, 0, 45 + textWidthOffset, menuStartY + itemHeight * i, 36);
                        DrawUtil.drawRegion(graphics, fingerImage, 0, 0, 28, 19, 2, 166 + textWidthOffset, menuStartY + itemHeight * i, 36);
                    } else {
                        DrawUtil.drawRegion(graphics, fingerImage, 0, 0, 28, 19, 0, 44 + textWidthOffset, menuStartY + itemHeight * i, 36);
                        DrawUtil.drawRegion(graphics, fingerImage, 0, 0, 28, 19, 2, 167 + textWidthOffset, menuStartY + itemHeight * i, 36);
                    }
                }
            } else if (selectedIndex == i) {
                DrawUtil.drawRegion(graphics, highlightImage, 0, 0, 182, 20, 0, 31 + textWidthOffset, menuStartY + itemHeight * i, 36);
                if (i == 0) {
                    DrawUtil.drawRegion(graphics, menuTextImage, 0, 251, 76, 28, 0, 82 + textWidthOffset, menuStartY + itemHeight * i, 36);
                } else {
                    DrawUtil.drawRegion(graphics, menuTextImage, 0, 28 * i, 76, 28, 0, 82 + textWidthOffset, menuStartY + itemHeight * i, 36);
                }
                if (frameCounter % 2 == 0) {
                    DrawUtil.drawRegion(graphics, fingerImage, 0, 0, 28, 19, 0, 45 + textWidthOffset, menuStartY + itemHeight * i, 36);
                    DrawUtil.drawRegion(graphics, fingerImage, 0, 0, 28, 19, 2, 166 + textWidthOffset, menuStartY + itemHeight * i, 36);
                } else {
                    DrawUtil.drawRegion(graphics, fingerImage, 0, 0, 28, 19, 0, 44 + textWidthOffset, menuStartY + itemHeight * i, 36);
                    DrawUtil.drawRegion(graphics, fingerImage, 0, 0, 28, 19, 2, 167 + textWidthOffset, menuStartY + itemHeight * i, 36);
                }
            }
        }
        graphics.drawImage(bottomButtonImage, 0, 320, 36);
        graphics.setColor(16777215);
        DrawUtil.drawSoftKey(graphics, 0, true, false, false);
    }

    /**
     * Always reports the key as handled. State 1, state 5 and unlisted states go through
     * handleKeyCommand; state 0 ignores keys while loading.
     */
    boolean onKeyPressed(int keyCode) {
        switch (state) {
        case 0:
            break;
        case 2:
            switch (keyCode) {
            case -7:
                setState(1);
                break;
            // Confirming exit does not quit here; it moves to the more-games page (state 9), from
            // which both soft keys end in quit.
            case -6:
                setState(9);
            default:
                break;
            }
            break;
        case 3: {
            subScreen.onKeyPressed(keyCode);
            break;
        }
        case 4:
            // The '5' key is accepted alongside the left soft key to turn music on.
            if (keyCode == -6 || keyCode == Canvas.KEY_NUM5) {
                MusicPlayer.enabled = true;
                MusicPlayer.getInstance().play("0.mid");
                GameWorld.started = true;
                setState(1);
            }
            // The right soft key turns music off. Either choice sets GameWorld.started, so later
            // calls to enter() skip this prompt.
            if (keyCode == -7) {
                GameWorld.started = true;
                MusicPlayer.getInstance().stop();
                MusicPlayer.enabled = false;
                setState(1);
            }
            break;
        case 5:
            handleKeyCommand(keyCode);
            break;
        case 8:
            switch (keyCode) {
            case -7:
                setState(1);
                break;
            case -6:
                try {
                    // The platform request is attempted and any failure printed, but the game
                    // quits either way.
                    midlet.MainMidlet.getInstance().platformRequest("http://portal.example/gamecms/go/jpgd");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GameCanvas.getInstance().quit();
            default:
                break;
            }
            break;
        case 9:
            switch (keyCode) {
            // On this page the right soft key quits directly without the platform request.
            case -7:
                GameCanvas.getInstance().quit();
                break;
            case -6:
                try {
                    midlet.MainMidlet.getInstance().platformRequest("http://portal.example/gamecms/go/jpgd");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GameCanvas.getInstance().quit();
            default:
                break;
            }
            break;
        default:
            handleKeyCommand(keyCode);
        }

        return true;
    }

    /**
     * While the network prompt is up, only -6 and -7 do anything, and they just dismiss it; every
     * other key, including taps forwarded as -5, is swallowed.
     */
    private boolean handleKeyCommand(int keyCode) {
        if (!networkConfirmed) {
            if (keyCode == -6 || keyCode == -7) {
                networkConfirmed = true;
            }
            return true;
        }
        switch (keyCode) {
        case -7:
            // -7 only backs out of the clear-records confirm; in state 1 it does nothing.
            if (state == 5) {
                setState(1);
            }
            break;
        case -6:
        // These keys all activate the current item; in state 5 this is how the clear is confirmed,
        // since selectedIndex is still 6.
        case -5:
        case Canvas.KEY_NUM5:
            activateSelected();
            break;
        case -2:
        case Canvas.KEY_NUM8:
            // Wraps from the last item (8) to 0.
            selectedIndex = (selectedIndex + 1) % 9;
            break;
        case -1:
        case Canvas.KEY_NUM2:
            // Adding 9 before the modulo keeps the operand non-negative, so up from 0 gives (0 +
            // 8) % 9 = 8.
            selectedIndex = (selectedIndex + 9 - 1) % 9;
        }

        return true;
    }

    /**
     * Acts on selectedIndex. Items 0, 1, 2, 3 and 7 hand control to another scene or the platform
     * portal. Items 4, 5 and 8 only move this menu to states 8, 4 and 2, and item 6 moves it to
     * state 5 apart from the confirmed clear.
     */
    public void activateSelected() {
        Scene screen = null;
        switch (selectedIndex) {
        case 0: {
            // Without saved progress, a present record opens the battle screen at level 0, and its
            // absence opens the story scene first.
            if (savedLevel == 0) {
                GameConfig.mode = 0;
                if (RecordStore.exists("xiyangyangyang_w")) {
                    MusicPlayer.getInstance().play("yard.mid");
                    screen = new WarSheepScreen(savedLevel);
                    GameCanvas.getInstance().setScene(screen);
                } else {
                    MusicPlayer.getInstance().play("1.mid");
                    screen = new StoryScene();
                    GameCanvas.getInstance().setScene(screen);
                }
            } else {
                GameConfig.mode = 0;
                MusicPlayer.getInstance().play("yard.mid");
                screen = new WarSheepScreen(savedLevel);
                GameCanvas.getInstance().setScene(screen);
            }
        }
            break;
        case 1: {
            // Level 99 opens only when the record checked here exists; otherwise a help screen
            // asks the player to finish story mode first.
            if (!RecordStore.exists("xiyangyang_iok")) {
                screen = new HelpScreen("无尽模式", "请先完成剧情模式");
                GameCanvas.getInstance().setScene(screen);
            } else {
                GameConfig.mode = 0;
                screen = new WarSheepScreen(99);
                GameCanvas.getInstance().setScene(screen);
            }
        }
            break;
        case 2: {
            // The listener opens the battle screen at savedLevel when the portal returns text
            // input.
            LevelCodeListener listener = new LevelCodeListener(this);
            PlatformPortal.openGameCircle(midlet.MainMidlet.instance, listener);
        }
            break;
        case 3:
            PlatformPortal.openRecommendations(midlet.MainMidlet.instance);
            break;
        case 4:
            setState(8);
            break;
        case 5:
            setState(4);
            break;
        case 6:
            // The first activation from the menu only opens the confirm screen (state 5);
            // confirming there re-enters here with state 5 and clears the records.
            if (state == 5) {
                GameConfig.mode = 0;
                GameWorld.resetSaveData();
                screen = new HelpScreen("清除记录", "游戏记录已经清空！");
                GameCanvas.getInstance().setScene(screen);
            }
            // Runs after a confirmed clear as well, leaving this menu in state 5 behind the new
            // help scene.
            setState(5);
            break;
        case 7: {
            screen = new HelpScreen("帮助关于", "游戏名称：\r\n喜羊羊大战灰太狼 V1.0\r\n示例软件工作室\r\n客服电话：4000000000\r\n客服邮箱:\r\nsupport@studio.example\r\n操作说明：\r\n方向键或数字键2，4，6，8：控制光标进行选择\r\n9键：去掉多余的作战单位\r\n确认键/5键：确认和建造\r\n左软键：研究所菜单\r\n右软键：暂停菜单\r\n\r\n本游戏具有互动功能,\r\n使用互动功能将会产\r\n生流量，流量资费\r\n按中国移动流量资\r\n费标准收取。\r\n");
            GameCanvas.getInstance().setScene(screen);
        }
            break;
        case 8:
            setState(2);
            break;
        }
    }

    /**
     * In state 1 a tap selects the item under the point and replays key -5, so it passes the same
     * network-prompt gate as keys. In state 2, 60x25 boxes in the lower corners map to the soft
     * keys. Returns true even when nothing was hit.
     */
    public boolean onPointerPressed(int x, int y) {
        switch (state) {
        case 1:
            for (int i = 0; i < 9; i++) {
                if (DrawUtil.isInRect(x, y, itemBounds[i][0], itemBounds[i][1], 76, 25)) {
                    selectedIndex = i;
                    onKeyPressed(-5);
                    return true;
                }
            }
            break;
        case 2:
            if (DrawUtil.isInRect(x, y, 0, 295, 60, 25)) {
                onKeyPressed(-6);
                return true;
            }
            if (DrawUtil.isInRect(x, y, 180, 295, 60, 25)) {
                onKeyPressed(-7);
                return true;
            }

        }
        return true;
    }

    void update() {
        frameCounter++;
        // Wrapping past 1000 keeps the counter small; only its parity is read.
        if (frameCounter > 1000) {
            frameCounter = 0;
        }
    }

    private void setLoadProgress(int value) {
        if (loadingScreen == null)
            return;
        loadingScreen.setProgress(value);
    }

    private void initSaveData() {
        // Creates the save record only once: three zero bytes, a 16-byte zero block, a 2-byte zero
        // block and an int 0, in that order. An existing store is left untouched.
        if (!RecordStore.exists("xiyangyangp_chs")) {
            RecordStore.create("xiyangyangp_chs");
            RecordStore.addByte("xiyangyangp_chs", (byte) 0);
            RecordStore.addByte("xiyangyangp_chs", (byte) 0);
            RecordStore.addByte("xiyangyangp_chs", (byte) 0);
            RecordStore.addBytes("xiyangyangp_chs", new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
            RecordStore.addBytes("xiyangyangp_chs", new byte[] { 0, 0 });
            RecordStore.writeInt("xiyangyangp_chs", 0);
        }
    }

    void enter() {
        PlatformPortal.dismiss();
        if (loadingScreen != null) {
            loadingScreen.active = false;
        }
        // Progress 10 is painted synchronously through serviceRepaints, so it shows before the
        // save check and image loads below block.
        setLoadProgress(10);
        GameCanvas.getInstance().repaint();
        GameCanvas.getInstance().serviceRepaints();
        initSaveData();
        try {
            setLoadProgress(20);

            soundIconImage = DrawUtil.loadImage("/sound.png");
            bottomButtonImage = DrawUtil.loadImage("/button_1.png");
            setLoadProgress(60);
            softKeyLeftImage = DrawUtil.loadImage("/button_1.png");
            loadProgress = 0;
            fingerImage = DrawUtil.loadImage("/finger.png");
            menuTextImage = DrawUtil.loadImage("/mainMenu/word4.png");
            highlightImage = DrawUtil.loadImage("/yellow.png");
            backgroundImage = DrawUtil.loadImage("/mainMenu/fengmian.png");
            logoImage = DrawUtil.loadImage("/mainMenu/Loge.png");
            titleWordImage = DrawUtil.loadImage("/mainMenu/word3.png");
            logo3Image = DrawUtil.loadImage("/mainMenu/loge_3.png");
            dotImage = DrawUtil.loadImage("/mainMenu/heidi.png");
            setLoadProgress(80);

            // The loading screen is released and cleared only after every image has loaded; an
            // exception skips this and keeps it.
            if (loadingScreen != null) {
                loadingScreen.releaseImages();
                loadingScreen = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first entry shows the music prompt (state 4); once a choice has set
        // GameWorld.started, later entries go straight to the menu.
        if (GameWorld.started)
            setState(1);
        else
            setState(4);
    }

    /**
     * Drops two images, resets the static selection to the first item, releases tower resources
     * and requests garbage collection.
     */
    void exit() {
        soundIconImage = null;
        softKeyLeftImage = null;
        selectedIndex = 0;
        Battlefield.releaseTowerResources();

        System.gc();
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Static accessor for savedLevel, used by LevelCodeListener.
     */
    static int getSavedLevel(MainMenuCanvas menu) {
        return menu.savedLevel;
    }
}
