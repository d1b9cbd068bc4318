/*
 * Shows a paged conversation: addEntry wraps each text into pages and stores one entry per page,
 * and paint draws the current entry every frame. paint reveals the lines one character per paint
 * after a short delay and grows the portrait by thirds. onKey advances to the next entry once all
 * lines show, or skips ahead. paint must run before onKey, because onKey reads the lines that
 * paint fills.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DialogBox {

  private ObjectList speakers, texts, portraits;
  /**
   * One side flag per page, kept in step with speakers and texts; the 66 slots cap the total
   * number of pages that can be added.
   */
  private boolean[] onRight;
  private int count, current, portraitX, portraitY;
  private int tick = 0;
  private int lineCount = 0;
  private int lineIndex;
  private String wrappedText = "", lines[];
  private int dialogWidth = 240;
  private int boxHeight = 80;
  private Image dialogBackground, wolfImage, sheepImage;
  private Font font;
  private AnimData animData;
  private AnimPlayer anim;
  private int timer = 0;
  private int margin = 2;

  public DialogBox() {
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    speakers = new ObjectList(); // 说话者列表
    texts = new ObjectList(); // 文本列表
    portraits = new ObjectList();
    onRight = new boolean[66]; // 初始化标志数组
    count = 0; // 初始化说话者数量
    flagIndex = count;

    for (int i = 0; i < onRight.length; i++) { // 初始化标志数组
      if (onRight[i]) // 如果标志为真，则设置为假
        onRight[i] = false; // 重置标志
    }

    if (dialogBackground == null) {
      try { // 加载背景图片
        dialogBackground = DrawUtil.loadImage("/cg3.png"); // 加载背景图片
        wolfImage = DrawUtil.loadImage("/dialogo/wolfDi.png");
        sheepImage = DrawUtil.loadImage("/dialogo/sheepDi.png");
      } catch (Exception e) {
        e.printStackTrace(); // 打印异常信息
      }
    }

    animData = new AnimData("/dialogo/dialogo.anu2");
    animData.loadImages();
    anim = new AnimPlayer(animData);
    anim.play(0, -1);
  }

  // 在显示区域内分页显示文本
  private String[] paginate(String text) {
    // The wrap width is 240 - 4 - 90 - 30 = 116 px, the same width paint uses to re-wrap a page.
    int wrapWidth = dialogWidth - margin * 2 - 90 - 30;
    // For example, a 14 px font gives (80 - 10) / 14 = 5 lines per page.
    int maxLines = (boxHeight - 10) / font.getHeight();// 计算最大行数
    String[] allLines = wrapText(text, wrapWidth);// 获取所有行
    String[] pages = new String[DrawUtil.ceilDiv(allLines.length, maxLines)];// 分页数组
    for (int i = 0; i < pages.length; i++) {// 分页逻辑
      pages[i] = "";
      int start = i * maxLines;
      int end = start + maxLines; // 每页的结束行
      for (int j = start; j < end && j < allLines.length; j++) {
        pages[i] = pages[i] + allLines[j];
      }
    }
    return pages;
  }

  // 添加一段对话，自动分页
  public void addEntry(String s, String t, Image image, boolean right) {
    String[] pages = paginate(t);
    for (int i = 0; i < pages.length; i++) {// 添加每页对话
      count++; // 增加说话者数量
      speakers.add(s); // 添加说话者
      texts.add(pages[i]); // 添加文本
      if (image == null)
        image = DrawUtil.loadImage("/alpha_dot.png"); // 如果图片为空，则加载默认图片
      portraits.add(image); // 添加肖像图片
      onRight[flagIndex] = right; // 设置对话框是否靠右
      flagIndex++; // 增加标志索引
    }
  }

  public int flagIndex;

  /**
   * timer climbs by boxY (80) per paint, so text draws from the fourth paint after each advance:
   * 0, 80, 160, then 240.
   */
  final int showTime = 240;

  public void paint(Graphics g) {
    tick++;
    g.drawImage(dialogBackground, 120, 160, Graphics.VCENTER | Graphics.HCENTER);

    int padding = this.margin;
    int y = 0;
    if (onRight[current])
      y = 70;
    else
      y = 300;// 根据是否靠右调整Y坐标

    int boxY = 80;
    anim.draw(g, 0, y + 20 + 2);
    anim.advanceFrame();

    // 文本显示逻辑
    if (!wrappedText.equals(texts.get(current).toString())) {// 如果当前文本与之前的文本不同，则重新换行
      int textWidth = dialogWidth - padding * 2 - 90 - 30;
      // 计算文本行数
      this.lines = wrapText(texts.get(current).toString(), textWidth);
      this.lineCount = this.lines.length; // 记录当前文本行数
      wrappedText = texts.get(current).toString(); // 保存当前文本
    }

    // 更新文本显示逻辑
    if (this.lineIndex < this.lines.length) {
      // One more character is revealed per paint; at the line end the next paint moves to the
      // following line at index 0, so an n-character line takes n + 1 paints.
      this.charCount = this.lines[this.lineIndex].length(); // 获取当前行的字符数
      if (this.currentLineCharIndex < charCount) {// 如果当前行未显示完
        this.currentLineCharIndex++; // 增加当前行的字符索引
      } else {
        this.lineIndex++; // 移动到下一行
        currentLineCharIndex = 0; // 重置当前行的字符索引
      }
    }
    if (timer < showTime) {
      timer += boxY;
    } else {
      g.setColor(0); // 设置文字颜色
      if (onRight[current]) {
        // 右侧绘制文本（当图片在右侧时）
        drawText(g, 90 + padding + 15, y - 46, dialogWidth - padding * 2 - 30, boxHeight - padding,
            texts.get(current).toString());
      } else {
        // 左侧绘制文本（当图片在左侧时）
        drawText(g, padding + 15, y - 46, dialogWidth - padding * 2 - 30, boxHeight - padding, texts.get(current).toString());
      }
    }
    if ((Image) portraits.get(current) != null) { // 根据是否靠右绘制肖像图片

      // A 100 px wide portrait grows to 33, 66, 99 and then 100, with the else branches capping
      // the last step at the full size.
      int sx = ((Image) portraits.get(current)).getWidth() / 3;
      int sy = ((Image) portraits.get(current)).getHeight() / 3;
      // 右侧绘制肖像图片
      if (onRight[current]) {
        g.drawImage(wolfImage, 240, y + 20 + 10, Graphics.RIGHT | Graphics.VCENTER);
        DrawUtil.drawRegion(g, 0 - ((Image) portraits.get(current)).getWidth() + portraitX, y + 20,
            (Image) portraits.get(current), 0, 0, portraitX, portraitY,
            Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        g.drawString(speakers.get(current).toString() + ":", 0, y + 40, Graphics.BOTTOM | Graphics.LEFT);
      } else {
        // 左侧绘制肖像图片
        g.drawImage(sheepImage, 0, y - 65, Graphics.LEFT | Graphics.VCENTER);
        DrawUtil.drawRegion(g, 240, y + 20, (Image) portraits.get(current),
            0, 0, portraitX, portraitY, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0xFFFFFF);
        g.drawString(speakers.get(current).toString() + ":", 0, y - 55, Graphics.BOTTOM | Graphics.LEFT);
      }

      if (portraitX < ((Image) portraits.get(current)).getWidth()) {
        if (((Image) portraits.get(current)).getWidth() - portraitX > sx) {
          portraitX += sx;
        } else {
          portraitX += (((Image) portraits.get(current)).getWidth() - portraitX);
        }
      }

      if (portraitY < ((Image) portraits.get(current)).getHeight()) {
        if (((Image) portraits.get(current)).getHeight() - portraitY > sy) {
          portraitY += sy;
        } else {
          portraitY += (((Image) portraits.get(current)).getHeight() - portraitY);
        }
      }
    }
  }

  /**
   * Every key returns true, but only -5 acts. A fully shown page moves to the next entry and
   * resets the reveal and the delay; the portrait restarts only when the speaker name changes.
   */
  public boolean onKey(int key) {
    if ((key == -5) && !isFinished()) { // 如果按下确认键且未完成
      boolean finishedCurrentText = (this.lineIndex >= this.lines.length); // 检查当前文本是否完成
      if (finishedCurrentText) {
        this.current++; // 增加当前文本索引
        this.lineIndex = 0;
        timer = 0; // 重置显示计时
        currentLineCharIndex = 0; // 重置当前行的字符索引
        if (current > 0) {
          if (!speakers.get(current).toString().equals(speakers.get(current - 1).toString())) {
            portraitX = 0;
            portraitY = 0;
          }
        }
      } else {
        // Jumps to the last line with the character index set to the length paint last measured;
        // paint carries on from there.
        this.lineIndex = this.lines.length - 1; // 立即完成当前文本
        currentLineCharIndex = charCount; // 立即完成当前行的字符显示
      }
      return true; // 返回true表示按键已处理
    }
    return true; // 其他按键同样返回true
  }

  /**
   * True only on the last entry after every wrapped line has been passed; before the first paint,
   * lines is null.
   */
  public boolean isFinished() {
    if (this.lines == null) {
      return false;
    }
    boolean onLastEntry = this.count - 1 == current;
    if (onLastEntry) { // 如果当前文本索引等于总数减1
      boolean currentCharFinished = (this.lineIndex >= this.lines.length); // 检查当前字符是否完成
      return currentCharFinished; // 返回当前字符是否完成
    }
    return false;
  }

  // 绘制带换行的文本
  private int currentLineCharIndex;
  private int charCount;

  /**
   * Draws this.lines: lines before lineIndex in full, the line at lineIndex up to
   * currentLineCharIndex characters, and later lines not at all.
   */
  private void drawText(Graphics g, int x, int y, int maxWidth, int maxHeight, String text) {
    // 使用已换行的文本
    String[] lines = this.lines;
    int lineHeight = font.getHeight();
    g.setFont(font);
    for (int i = 0; i < lines.length; i++) {
      if (i <= this.lineIndex) {
        if (this.lineIndex > i) {
          g.drawString(lines[i], x, y + lineHeight * i, Graphics.LEFT | Graphics.TOP);// 绘制完整行
        } else {
          if (this.currentLineCharIndex <= lines[i].length()) {
            g.drawString(lines[i].substring(0, this.currentLineCharIndex), x, y + lineHeight * i, Graphics.LEFT | Graphics.TOP);
          }
        }
      }
    }
  }

  // 文本换行函数
  public String[] wrapText(String text, int width) {
    // A window [start, end) grows one character at a time. When it gets too wide, end steps back
    // one so the line holds the last fitting prefix. A newline also closes the line, and start
    // skips past it. "ab\ncd" at a wide width gives "ab", then "cd".
    Vector v = new Vector();
    int start = 0, end = 0, textWidth = 0;
    boolean newline = false;
    while (end <= text.length()) {
      textWidth = this.font.stringWidth(text.substring(start, end));// 计算当前文本的宽度
      if (textWidth > width) {
        end--; // 回退到上一个字符
      }
      if (end < text.length()) {
        newline = text.substring(end, end + 1).equals("\n"); // 检查是否是换行符
      }
      if (textWidth >= width || newline) { // 如果文本宽度超过限制或遇到换行符
        v.addElement(text.substring(start, end)); // 添加当前行到列表
        start = end; // 更新起始位置
      }
      if (newline)
        start++;
      end++;
    }
    // The loop leaves end at text.length() + 1, so end - 1 is the text end; the tail is added only
    // if it is non-empty and under width.
    if (textWidth < width && end > start + 1) {// 如果当前行宽度小于限制且结束位置大于起始位置+1
      v.addElement(text.substring(start, end - 1)); // 添加当前行到列表
    }
    String[] lines = new String[v.size()];
    v.copyInto(lines);
    return lines;
  }

}
