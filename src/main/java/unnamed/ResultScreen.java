package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This screen is displayed after completing a level. It shows the player's
// score breakdown (retry bonus, kill bonus, time bonus, and total), offers
// the option to upload the score, and advances to the next scene.
public class ResultScreen extends Scene {

    // UI resources
    private Image buttonImage;   // Button/UI overlay image
    private Image bonusFont;     // Number font for the retry bonus value
    private Image shotFont;      // Number font for the kill bonus value
    private Image timeFont;      // Number font for the time bonus value
    private Image totalFont;     // Number font for the total score
    private Image iconImage;     // Score breakdown icons (retry/kill/time)
    /**
     * Static, so it outlives this screen object. State 1 recomputes it on every frame, and the
     * upload prompt and submitAndAdvance() read the value from the last frame drawn.
     */
    private static int totalScore = 0;  // Sum of all bonuses for this run
    private AnimData victoryData; // ANU animation resource for result screen
    private AnimPlayer victoryPlayer; // ANU player for result screen

    public ResultScreen() {
        // Mode 3 is set when the screen is built. submitAndAdvance() sets it back to 0 before it
        // starts a level directly.
        GameConfig.mode = 3;
        // State 0 draws the inherited loading screen, and enter() sends
        // its progress values to it.
        if (this.loadingScreen == null) {
            this.loadingScreen = new LoadingScreen();
        }
    }

    // -------------------------------------------------------------------
    // onPointerPressed -- pointer (touch) handler. A press inside the
    // bottom-left button area is handled as the -6 key.
    // -------------------------------------------------------------------
    public boolean onPointerPressed(int x, int y) {
        // check if the pointer falls in the left-bottom button zone
        if (DrawUtil.isInRect(x, y, 0, 295, 60, 25)) {
            // The touch goes through the same key path, so the bottom-left area acts like the left
            // soft key in every state.
            onKeyPressed(-6);   // simulate a left-soft-key press
            return true;
        }
        // A pointer event outside the 60x25 area at x 0, y 295 is left to the caller.
        return false;
    }

    // -------------------------------------------------------------------
    // render -- draws the result screen based on state (current state).
    //
    // State meanings:
    //   0 = draw the loading screen
    //   1 = result display (retry/kill/time bonus + total)
    //   2 = "submit score?" prompt -- YES/NO options
    //   3 = upload result message -- YES/NO options
    //   4 = upload result message -- OK/back
    //   5 = upload in progress
    //   6 = message shown while entering the screen -- OK/back
    // -------------------------------------------------------------------
    public void render(Graphics g) {
        int w = 240;          // screen width
        int h = 320;          // screen height

        switch (this.state) {
            case 0:
                // draw the loading screen
                if (this.loadingScreen != null) {
                    this.loadingScreen.render(g);
                }
                break;

            case 1: {
                // ---------------------------------------------------------------
                // focus 1: Main result display -- shows retry bonus, kill bonus,
                // time bonus, and total score computed from player performance.
                // ---------------------------------------------------------------

                // draw the ANU victory animation (background)
                this.victoryPlayer.draw(g, 0, h);
                // The animation steps one frame per render call, so its speed follows the repaint
                // rate.
                this.victoryPlayer.advanceFrame();

                // draw the button overlay at the bottom-left corner
                g.setColor(0xffffff);
                // Anchor 36 is BOTTOM | LEFT, so the image's bottom-left corner sits at the
                // screen's bottom-left corner.
                g.drawImage(this.buttonImage, 0, h, 36); // anchor at bottom-left

                DrawUtil.drawSoftKey(g, 0, true, false, false);

                // compute retry bonus: 500 pts base, minus 100 per retry, cap at 0
                int retryBonus = 500;
                if (WarSheepScreen.retryCount == 0) {
                    retryBonus = 500;
                }
                // Each retry costs 100 points. For example, 2 retries give 500 - 200 = 300, and 5
                // or more retries give 0.
                retryBonus -= WarSheepScreen.retryCount * 100;
                if (retryBonus <= 0) {
                    retryBonus = 0;
                }

                // compute time bonus: 999 minus a fifth of the saved ticks,
                // minimum of 0
                int timeBonus = 999 - (2 * WarSheepScreen.savedTicks) / 10;
                // For example, 1000 saved ticks give 999 - 2000 / 10 = 799. From 4995 ticks upward
                // the bonus is 0.
                if (timeBonus <= 0) {
                    timeBonus = 0;
                }

                // compute kill bonus: half of savedCoins, capped at 999
                int killBonus = WarSheepScreen.savedCoins / 2;
                // For example, 1500 coins give 750. From 1998 coins upward the bonus stays at 999.
                if (killBonus >= 999) {
                    killBonus = 999;
                }

                // position offset applied to all bonus/score drawing
                int xOff = 0;
                // Both offsets are 0 here. Every icon and number below adds or subtracts them, so
                // changing them moves the whole block.
                int yOff = 0;

                // draw the left half of symbol.png once per bonus row
                // (anchor 24 = TOP | RIGHT)
                DrawUtil.drawRegion(g, 129 + xOff, 125 - yOff, this.iconImage, 0,
                        0, this.iconImage.getWidth() / 2, this.iconImage.getHeight(), 24);

                // With the TOP | RIGHT anchor each icon ends at x = 129, and its digits start at x
                // = 130, directly after it. The rows are 30 px apart.
                DrawUtil.drawRegion(g, 129 + xOff, 155 - yOff, this.iconImage,
                        0, 0, this.iconImage.getWidth() / 2, this.iconImage.getHeight(), 24);

                DrawUtil.drawRegion(g, 129 + xOff, 185 - yOff, this.iconImage,
                        0, 0, this.iconImage.getWidth() / 2, this.iconImage.getHeight(), 24);

                // draw the numeric bonus values using font images:
                // bonusFont = retry bonus (blue), shotFont = kill bonus (green),
                // timeFont = time bonus (red)
                DrawUtil.drawDigits(g, this.bonusFont, String.valueOf(retryBonus), 130 + xOff, 117 - yOff);
                // The digit rows sit 7 to 8 px above the top of their icons: 148 against 155, for
                // example.
                DrawUtil.drawDigits(g, this.shotFont, String.valueOf(killBonus), 130 + xOff, 148 - yOff);
                DrawUtil.drawDigits(g, this.timeFont, String.valueOf(timeBonus), 130 + xOff, 179 - yOff);

                // total score for this level
                totalScore = killBonus + timeBonus + retryBonus;

                // draw the total score using number font images
                // (both branches draw the same way)
                if (killBonus + timeBonus + retryBonus >= 10000) {
                    DrawUtil.drawDigits(g, this.totalFont,
                            String.valueOf(killBonus + timeBonus + retryBonus), 105 + xOff, 226 - yOff);
                } else {
                    DrawUtil.drawDigits(g, this.totalFont,
                            String.valueOf(killBonus + timeBonus + retryBonus), 105 + xOff, 226 - yOff);
                }

                break;
            }

            case 2: {
                // ---------------------------------------------------------------
                // focus 2: "submit score?" prompt with YES / NO options.
                // MessageBox renders the multi-line prompt text. g.drawString
                // draws the soft-key labels at the bottom corners.
                // ---------------------------------------------------------------
                g.setColor(0);                              // black background
                // The clip is reset before the full-screen fill. Otherwise a clip left from an
                // earlier draw would keep parts of the previous frame on screen.
                g.setClip(0, 0, w, h);                      // constrain clip to screen
                g.fillRect(0, 0, w, h);                     // fill screen with black
                // MessageBox.drawText shows whatever wrapText() stored last. Every change of state
                // here must therefore set its message along with it.
                g.setColor(0xffffff);                       // white foreground

                // MessageBox renders the prompt text
                MessageBox.drawText(g, 10, 20, 20, 0, 0);

                // draw soft-key labels: YES (left) and NO (right)
                g.drawString("\u662f", 0, h, 36);            // 是 at left-bottom
                // Anchor 40 is BOTTOM | RIGHT, so the label is right-aligned to the bottom-right
                // corner.
                g.drawString("\u5426", w, h, 40);            // 否 at right-bottom
                break;
            }

            case 3: {
                // ---------------------------------------------------------------
                // focus 3: upload result message with YES / NO options.
                // ---------------------------------------------------------------
                g.setColor(0);                              // black background
                g.setClip(0, 0, w, h);                      // constrain clip to screen
                g.fillRect(0, 0, w, h);                     // fill screen with black
                g.setColor(0xffffff);                       // white foreground

                // MessageBox renders the message text
                MessageBox.drawText(g, 10, 20, 20, 0, 0);

                // draw soft-key labels: YES (left) and NO (right)
                g.drawString("\u662f", 0, h, 36);            // 是 at left-bottom
                g.drawString("\u5426", w, h, 40);            // 否 at right-bottom
                break;
            }

            case 4: {
                // ---------------------------------------------------------------
                // focus 4: upload result message with OK / back options.
                // ---------------------------------------------------------------
                g.setColor(0);                              // black background
                g.setClip(0, 0, w, h);                      // constrain clip to screen
                g.fillRect(0, 0, w, h);                     // fill screen with black
                g.setColor(0xffffff);                       // white foreground

                // MessageBox renders the message
                MessageBox.drawText(g, 10, 20, 20, 0, 0);

                // draw labels: "确定" (OK) at left, "返回" (back) at right
                g.drawString("\u786e\u5b9a", 0, h, 36);     // 确定 at left-bottom
                g.drawString("\u8fd4\u56de", w, h, 40);     // 返回 at right-bottom
                break;
            }

            case 5: {
                // ---------------------------------------------------------------
                // focus 5: upload is in progress. No soft keys; wait for
                // the background upload thread to finish.
                // ---------------------------------------------------------------
                g.setColor(0);                              // black background
                g.setClip(0, 0, w, h);                      // constrain clip to screen
                g.fillRect(0, 0, w, h);                     // fill screen with black
                g.setColor(0xffffff);                       // white foreground

                // MessageBox renders the "uploading..." message
                MessageBox.drawText(g, 10, 20, 20, 0, 0);
                // No soft-key labels are drawn in this state, matching onKeyPressed, which ignores
                // every key in state 5.
                break;
            }

            case 6: {
                // ---------------------------------------------------------------
                // focus 6: message shown on entering the screen, with
                // OK / back options.
                // ---------------------------------------------------------------
                g.setColor(0);                              // black background
                g.setClip(0, 0, w, h);                      // constrain clip to screen
                g.fillRect(0, 0, w, h);                     // fill screen with black
                g.setColor(0xffffff);                       // white foreground

                // MessageBox renders the message
                MessageBox.drawText(g, 10, 20, 20, 0, 0);

                // draw labels: "确定" (OK) at left, "返回" (back) at right
                g.drawString("\u786e\u5b9a", 0, h, 36);     // 确定 at left-bottom
                g.drawString("\u8fd4\u56de", w, h, 40);     // 返回 at right-bottom
                break;
            }
        }
    }

    // -------------------------------------------------------------------
    // startUpload -- launches a background thread (ScoreUploadTask) to
    // upload the score.
    // -------------------------------------------------------------------
    private void startUpload(int score) {
        ScoreUploadTask task = new ScoreUploadTask(this, score);
        // The task runs on its own thread so rendering continues. When it finishes, it writes
        // state and the MessageBox text from that thread.
        new Thread(task).start();
    }

    public boolean onKeyPressed(int key) {
        // Every path returns true, so the key counts as handled in every state.
        switch (this.state) {
            case 1:
                // focus 1: main result display -- waiting for player input
                if (key != -6) {
                    break;
                }
                // -6 (left soft key): ask whether to submit the score
                this.state = 2;
                // The prompt embeds totalScore as computed by the last state-1 frame. The '^'
                // marks force line breaks in wrapText(), and 210 is the line width in pixels.
                MessageBox.wrapText("\u60a8\u672c\u5173\u673a\u5206\u4e3a:" + totalScore
                        + "^\u662f\u5426\u63d0\u4ea4\u6210\u7ee9\uff1f^\u9009\u62e9'\u662f'\u63d0\u4ea4\u6210\u7ee9^\u9009\u62e9'\u5426'\u8fdb\u5165\u4e0b\u4e00\u5173",
                        210);
                return true;

            case 2:
                // focus 2: "submit score?" prompt -- YES / NO
                if (key == -6) {
                    // -6 = YES -- upload the score
                    // State 5 accepts no keys. The upload task later replaces it with 4 or 3.
                    this.state = 5;
                    MessageBox.wrapText("\u4e0a\u4f20\u4e2d...", 210);  // "Uploading..."
                    startUpload(totalScore);
                } else if (key == -7) {
                    // -7 = NO -- skip upload and advance
                    submitAndAdvance();
                }
                return true;

            case 3:
                // focus 3: upload result message -- YES uploads again, NO advances
                if (key == -6) {
                    // -6 = upload again
                    this.state = 5;
                    MessageBox.wrapText("\u4e0a\u4f20\u4e2d...", 210);  // "Uploading..."
                    startUpload(totalScore);
                } else if (key == -7) {
                    submitAndAdvance();
                }
                return true;

            case 4:
                // focus 4: upload result message -- "OK" or "Back"
                if (key == -7 || key == -6) {
                    // either soft key advances to the next scene
                    submitAndAdvance();
                }
                return true;

            case 5:
                // focus 5: upload in progress -- no input allowed
                break;

            case 6:
                // focus 6: message shown on entering -- either soft key
                // switches to the result display
                if (key == -7 || key == -6) {
                    // Entering state 1 makes render compute the bonuses and totalScore.
                    setState(1);
                }
                return true;

            case 0:
            default:
                break;
        }
        // States 0 and 5, and any unknown state, ignore the key but still report it as handled.
        return true;
    }

    // -------------------------------------------------------------------
    // submitAndAdvance -- performs post-level bookkeeping and transitions
    // to the next scene.
    //
    // Steps:
    //   1. Reset retry count for the next level.
    //   2. Add this level's score to the saved total.
    //   3. Depending on the current level, switch to PlayScene, or advance
    //      the level and switch to StoryScene or WarSheepScreen.
    // -------------------------------------------------------------------
    public boolean submitAndAdvance() {
        // reset retry counter so the next level starts fresh
        WarSheepScreen.retryCount = 0;

        // read the previously saved total score, add this level's score,
        // and write it back (accumulating across all levels)
        int previousTotal = RecordStore.readInt("xiyangyangp_chs", 6);
        // Each call adds totalScore once more to slot 6, so calling this twice for one level
        // counts its score twice.
        RecordStore.writeInt("xiyangyangp_chs", 6, totalScore + previousTotal);

        // On levels 0, 2, 4, 6, 8 and 10 the level number is not advanced here. Only the other
        // levels advance.
        if (GameWorld.level != 0 && GameWorld.level != 2 && GameWorld.level != 4
                && GameWorld.level != 6 && GameWorld.level != 8 && GameWorld.level != 10) {
            if (GameWorld.level + 1 != 2 && GameWorld.level + 1 != 7
                    && GameWorld.level + 1 != 11 && GameWorld.level + 1 != 16) {
                // advance to the next level and start it directly
                GameWorld.level++;
                // Clearing savedData makes the next level start without earlier saved progress.
                GameWorld.savedData = null;
                // The mode is set before the WarSheepScreen is constructed.
                GameConfig.mode = 0;
                WarSheepScreen nextLevel = new WarSheepScreen(GameWorld.level);
                GameCanvas.getInstance().setScene(nextLevel);
            } else {
                // next level is 2, 7, 11 or 16: advance and show StoryScene
                GameWorld.level++;
                GameWorld.savedData = null;
                // The phase is set before the StoryScene is constructed.
                StoryScene.phase = 1;
                StoryScene story = new StoryScene();
                GameCanvas.getInstance().setScene(story);
            }
        } else {
            // current level is 0, 2, 4, 6, 8 or 10: show the PlayScene
            PlayScene play = new PlayScene();
            GameCanvas.getInstance().setScene(play);
        }
        return true;
    }

    // -------------------------------------------------------------------
    // reportProgress -- passes a value to the loading screen's
    // setProgress, if a loading screen exists. Used to report
    // loading progress in enter().
    // -------------------------------------------------------------------
    private void reportProgress(int progress) {
        // Without a loading screen the progress values are dropped.
        if (this.loadingScreen == null) {
            return;
        }
        this.loadingScreen.setProgress(progress);
    }

    // -------------------------------------------------------------------
    // enter -- called when the ResultScreen scene becomes active.
    // Deactivates the loading screen, loads all button/icon/number-font
    // images and the victory animation, then either shows the result
    // display (focus 1) or, for next levels 1, 3, 4, 5 and 6, starts a
    // RankQueryTask and shows its message (focus 6).
    // -------------------------------------------------------------------
    public void enter() {
        if (this.loadingScreen != null) {
            // The loading screen is switched off before the resources are loaded.
            this.loadingScreen.active = false;
        }

        // force the canvas to repaint once before loading resources
        GameCanvas.getInstance().serviceRepaints();

        // All loads share one try block. A failing load skips every later load and progress value,
        // and the state is still set below.
        try {
            this.buttonImage = DrawUtil.loadImage("/button_1.png");
            reportProgress(10);

            // load the symbol icons and font images for the score display
            this.iconImage = DrawUtil.loadImage("/symbol.png");
            this.bonusFont = DrawUtil.loadImage("/m_imgSymboBlue.png");
            reportProgress(30);

            this.shotFont = DrawUtil.loadImage("/m_ImageGreen.png");
            this.timeFont = DrawUtil.loadImage("/m_ImageRed.png");
            reportProgress(50);

            this.totalFont = DrawUtil.loadImage("/m_ImageYellow.png");
            reportProgress(60);

            // Load the ANU victory animation and pick the clip by level.
            this.victoryData = new AnimData("/victory/victory.anu2");
            this.victoryData.loadImages();
            this.victoryPlayer = new AnimPlayer(this.victoryData);
            // Levels 1-6 play clip 0, levels 7-13 play clip 2, and levels 0 and 14-19 play clip 1.
            // The loop count is -1 in each case. Any other level starts no clip.
            switch (GameWorld.level) {
                case 1: case 2: case 3: case 4: case 5: case 6:
                    this.victoryPlayer.play(0, -1);
                    break;
                case 7: case 8: case 9: case 10: case 11: case 12: case 13:
                    this.victoryPlayer.play(2, -1);
                    break;
                case 0: case 14: case 15: case 16: case 17: case 18: case 19:
                    this.victoryPlayer.play(1, -1);
                    break;
            }

            reportProgress(80);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // for next levels 1, 3, 4, 5 and 6 show "please wait...", start the
        // query for that level and enter focus state 6; otherwise go straight
        // to focus 1 (result display)
        if (GameWorld.level + 1 == 1 || GameWorld.level + 1 == 3 || GameWorld.level + 1 == 4
                || GameWorld.level + 1 == 5 || GameWorld.level + 1 == 6) {
            // This branch applies when the current level is 0, 2, 3, 4 or 5. The waiting text is
            // set before state 6 so that the first frame has a message, and RankQueryTask replaces
            // it when its answer arrives.
            MessageBox.wrapText("\u8bf7\u7a0d\u540e...", 210);  // "Please wait..."
            startRankQuery(GameWorld.level + 1);
            setState(6);                                        // show "OK/Back" dialog
        } else {
            setState(1);                                        // show main result display
        }
    }

    // -------------------------------------------------------------------
    // exit -- called when the ResultScreen scene is deactivated.
    // Nulls out all image resources so they can be garbage-collected,
    // then calls System.gc().
    // -------------------------------------------------------------------
    public void exit() {
        // After this, state 1 cannot be rendered until enter() runs again, because victoryPlayer
        // and the fonts are null.
        this.iconImage = null;
        this.totalFont = null;
        this.timeFont = null;
        this.shotFont = null;
        this.bonusFont = null;
        this.buttonImage = null;
        this.victoryData = null;
        this.victoryPlayer = null;

        // This only asks the VM to collect.
        System.gc();   // hint to reclaim freed memory
    }

    /**
     * Nothing to prepare here. Resources are loaded in enter() and released in exit().
     */
    void update() {
        // no-op -- all initialization happens in enter()
    }

    // -------------------------------------------------------------------
    // setState -- directly sets the focus index, switching the current
    // screen state.
    // -------------------------------------------------------------------
    public void setState(int state) {
        this.state = state;
    }

    // -------------------------------------------------------------------
    // startRankQuery -- launches a background thread (RankQueryTask) for
    // the given level.
    // -------------------------------------------------------------------
    private void startRankQuery(int level) {
        RankQueryTask task = new RankQueryTask(this, level);
        new Thread(task).start();
    }
}
