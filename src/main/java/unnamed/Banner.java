/*
 * Shows a timed message, an image, or both over the game screen. show stores text and a duration
 * and restarts scrolling, and showImage loads an image and sets the same timer. render, called
 * once per frame, draws what is set, then lowers the timer by 100 and clears both when it reaches
 * 0. drawText has three layouts: a rising text box once progress reaches 19 and the last wave is
 * out with no soldiers left, a wrapped bitmap-font block in scene state 3, and otherwise a red
 * outlined line near the bottom.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Banner
    {
      private String text = null;
      private Image image = null;
      /**
       * Counts down by 100 per render outside scene state 3, so a duration of 2000 lasts 20
       * frames.
       */
      private int timeLeft;
      private int scrollPos;
      private Font font = GameConfig.font;

      public void show(String message, int duration)
      {
         this.text = message;
         this.timeLeft = duration;
         this.scrollPos = 0;
      }

      public void show(String message)
      {
         // 20000 keeps the text for 200 counted renders.
         this.show(message, 20000);
      }

      public void showImage(String path, int duration)
      {
         try
         {
            this.image = DrawUtil.loadImage(path);
         }
         catch (Exception ignored)
         {
         }

         // If loading throws, the previous image stays but the timer is still set.
         this.timeLeft = duration;
      }

      private void drawImage(Graphics graphics)
      {
         graphics.drawImage(this.image, 120, 160, 3);
      }

      private void drawText(Graphics graphics)
      {
         if (GameWorld.readProgress() >= 19)
         {
            GameWorld.getInstance();
            if (WaveSpawner.stageIndex >= WaveSpawner.waveTable.length
                  && GameWorld.getInstance().soldierList.size() == 0)
            {
               int textTop = 320
                          - (Battlefield.rowHeight + 10) - 20;
               graphics.setColor(16777215);
               graphics.setFont(this.font);
               // The width of one wide character is the margin on each side of the text box.
               int charWidth = this.font.stringWidth("我");
               DrawUtil.drawTextBox(graphics, charWidth, 160 - this.scrollPos,
                     240 - 2 * charWidth, 320, this.text);
               this.scrollPos += 3;
               // The box rises 3 pixels per frame from y 160 and restarts after passing 440, every
               // 147 frames.
               if (this.scrollPos > 440)
               {
                  this.scrollPos = 0;
               }

               return;
            }
         }

         if (GameCanvas.getInstance().scene.state != 3)
         {
            int barHeight = Battlefield.rowHeight + 10;
            int textY = 320 - barHeight - 20;
            graphics.setColor(16711680);
            graphics.setFont(this.font);
            // Centres the font in the bar: with rowHeight 40 the bar is 50 high and the base y is
            // 240, so a 16-pixel font lands at 240 + 17 - 5 = 252.
            textY = textY + (barHeight - this.font.getHeight()) / 2 - 5;
            int textWidth = this.font.stringWidth(this.text);
            if (textWidth <= 240)
            {
               DrawUtil.drawOutlinedText(graphics, this.text, 120, textY, 17, 16777215, 16711680);
            }
            else
            {
               // text wider than the screen scrolls from right to left
               DrawUtil.drawOutlinedText(graphics, this.text, 240 - this.scrollPos, textY, 20, 16777215, 16711680);
               this.scrollPos += 3;
               // The left-anchored text starts at the right edge and restarts once scrollPos
               // passes textWidth + 120, so a 300-pixel line restarts after 141 frames.
               if (this.scrollPos > textWidth + 120)
               {
                  this.scrollPos = 0;
               }
            }
         }
         else
         {
            graphics.setColor(0);
            BitmapFont.getInstance().drawWrappedText(graphics, this.text, 70, 170,
                  BitmapFont.textWidth("我") * 12, 60, false);
         }

      }

      public void render(Graphics graphics)
      {
         if (this.text != null)
         {
            this.drawText(graphics);
         }

         if (this.image != null)
         {
            this.drawImage(graphics);
         }

         // In scene state 3 the timer is frozen, so the message stays until that state ends.
         if (GameCanvas.getInstance().scene.state != 3)
         {
            this.timeLeft -= 100;
            if (this.timeLeft <= 0)
            {
               this.timeLeft = 0;
               this.text = null;
               this.image = null;
               System.gc();
            }
         }

      }
   }
