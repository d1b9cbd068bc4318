/*
 * Runs a horizontal strip of weapon cards built from the given ids, one Tower each. paint lays out
 * the visible cards and records their screen rectangles in slotRects for touch tests. It also
 * shades cards still cooling down and draws the scroll arrows, a blinking highlight and a second
 * copy of the selected card. selectNext, selectPrevious and touches through findSlotAt move
 * selected and keep scrollOffset showing it. weaponIds, slotRects and shiftCount are static, so a
 * new selector replaces them for every instance, and touches match nothing until paint has set
 * visibleCount.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WeaponSelector {
  public int[] lastUseTime; // 记录每个武器的最后一次使用时间
  private int selected; // 当前选中的武器索引
  public static int[] weaponIds; // 存储武器ID的数组
  public Tower[] weapons; // 武器对象数组
  private GameWorld game = GameWorld.getInstance();

  public static Image numberImage; // 数字图片
  public static Image arrowImage, newImage; // 箭头图片和New标签图片
  public Point prevButton, nextButton; // 左右箭头按钮的位置和大小
  public static Point[] slotRects; // 每个槽位的位置和大小
  /**
   * Visible slot of the selected card, from 0 to maxShift; findSlotAt uses it to turn a tapped
   * slot into a change of selected.
   */
  public static int shiftCount; // 偏移计数
  /**
   * 5 is the last of the 6 visible slot positions that paint computes.
   */
  public static int maxShift = 5; // 最大偏移量
  private int visibleCount = 0; // 可见的武器数量
  private int scrollOffset = 0; // 滚动偏移量
  public AnimPlayer anim; // 动画播放器
  public AnimData animData; // 动画数据

  /**
   * Every weapon starts as a Tower at (0, 0); slotRects gets one entry per weapon, but paint fills
   * at most the visible ones.
   */
  public WeaponSelector(int[] arr) {
    loadImages(); // 加载图片
    weaponIds = arr; // 初始化武器ID数组
    lastUseTime = new int[weaponIds.length]; // 初始化最后使用时间数组
    weapons = new Tower[weaponIds.length]; // 初始化武器数组

    for (int i = 0; i < weapons.length; i++) { // 遍历每个武器
      Point currentPoint = new Point(0, 0); // 当前位置
      weapons[i] = new Tower(currentPoint, weaponIds[i], 0); // 创建武器
      // Starting 1000 ticks in the past puts every weapon with cardCooldown * 10 of at most 1000 off
      // cooldown at timer 0.
      lastUseTime[i] = -1000; // 初始化最后使用时间
    }

    slotRects = new Point[weaponIds.length]; // 初始化槽位数组
    shiftCount = 0; // 初始化偏移计数
  }

  public Tower getSelectedWeapon() {
    return weapons[selected]; // 返回当前选中的武器
  }
  public int getSelectedIndex() {
    return selected; // 返回当前选中的索引
  }
  public int getSelectedId() {
    return weaponIds[selected]; // 返回当前选中的武器ID
  }

  public boolean isTouching(int x, int y) {
    if (findSlotAt(x, y) == -1)
      return false; // 如果触摸点不在任何槽位范围内，返回 false
    return true; // 如果触摸点在槽位范围内，返回 true
  }

  private int findSlotAt(int x, int y) {
    int found = -1;
    for (int i = 0; i < visibleCount; i++) { // 遍历所有可见的槽位
      if (DrawUtil.isInRect(x, y, slotRects[i].x, slotRects[i].y, slotRects[i].width, slotRects[i].height)) { // 如果触摸点在槽位范围内
        // The move equals the distance from the current slot: with shiftCount 2, tapping slot 4
        // adds 2 to selected.
        selected += (i - shiftCount); // 更新选中的索引
        shiftCount = i; // 更新偏移计数
        found = i;
      }
    }
    return found; // 返回找到的槽位索引
}


  public void paint(Graphics graphics) {
    final int fixedHorizontalPadding = 3;
    // --- 动画逻辑 ---
    frameCounter++;

    final int selectedCardStartX = 10;
    final int selectedCardCenterY = 130;
    final int cardWidth = 32;
    final int cardHeight = 39;

    anim.draw(graphics, 120, selectedCardCenterY);
    anim.advanceFrame();

    final int listAreaStartX = selectedCardStartX + 10;
    final int listAreaEndX = 240 - listAreaStartX;
    final int listWidth = listAreaEndX - listAreaStartX;

    // The list spans x 20 to 220, so 200 / 32 = 6 cards show, starting at x 23, 55, 87 and so on.
    visibleCount = listWidth / cardWidth; // 计算可见的武器数量

    int startDrawX = listAreaStartX + fixedHorizontalPadding;
    int visibleIndex = 0;

    int i = scrollOffset;
    for (; i < weaponIds.length && i < scrollOffset + visibleCount; i++, visibleIndex++) {
      final int currentCardStartX = startDrawX + (visibleIndex * cardWidth);

      // 更新槽位矩形为屏幕坐标
      slotRects[visibleIndex] = new Point(currentCardStartX, selectedCardCenterY - cardHeight / 2, cardWidth, cardHeight); // 初始化槽位矩形

      weapons[i].drawCard(graphics, currentCardStartX + cardWidth / 2, selectedCardCenterY, 3);

      // Type 16 shows no cost digits.
      if (weapons[i].type != 16) {
        DrawUtil.drawDigits(graphics, numberImage, String.valueOf(weapons[i].cost),
            currentCardStartX + cardWidth / 4 - 5, selectedCardCenterY + 22);
      }

      // 冷却遮罩矩形
      int maskY = selectedCardCenterY - cardHeight / 2;
      // elapsed counts the GameWorld.timer ticks since this weapon index was last used.
      int elapsed = GameWorld.timer - lastUseTime[i];
      if (elapsed < weapons[i].cardCooldown * 10) {
            // The mask shrinks linearly over a cooldown of cardCooldown * 10 timer ticks. Example:
            // cardCooldown 30 and elapsed 150 give maskH = 39 - 39 * 150 / 300 = 20.
            int maskH = cardHeight - (cardHeight * elapsed / (weapons[i].cardCooldown * 10));
            // 绘制冷却遮罩
            DrawUtil.fillShade(graphics, currentCardStartX + 2, maskY, 
                cardWidth - 2, maskH);
            
            // --- 遮罩描边（边框）---
            graphics.setColor(0x6B3112); // 棕色边框
            // The border sits 2 px inside the mask and shrinks with it.
            graphics.drawRect(currentCardStartX + 2, maskY + 2, 
                cardWidth - 5, maskH - 4);
      }

      // The New badge marks the card whose tower type equals GameWorld.level.
      if (weapons[i].type == GameWorld.level) {
        graphics.drawImage(newImage, currentCardStartX + cardWidth / 2,
            selectedCardCenterY - cardHeight / 4, Graphics.VCENTER | Graphics.HCENTER);
      }
    }

    // --- 绘制下一个按钮 ---
    if (i < weaponIds.length) {
      // The next arrow shows while weapons remain past the visible window; its 20 by 20 touch area
      // starts at x 220 and is centred on y 130.
      final int arrowWidth = arrowImage.getWidth();
      final int arrowHeight = arrowImage.getHeight();
      final int arrowX = listAreaEndX; // 箭头放在可见区域右侧
      DrawUtil.drawRegion(graphics, arrowImage, 0, 0, arrowWidth, arrowHeight, DrawUtil.mirrorTransform, arrowX,
          selectedCardCenterY - arrowHeight / 2, Graphics.TOP | Graphics.LEFT);
      nextButton = new Point(arrowX, selectedCardCenterY - 10, 20, 20);
    }
    // 选中索引为11时不显示下一个按钮
    if (selected == 11)
      nextButton = null;

    // --- 绘制上一个按钮 ---
    if (scrollOffset > 0) {
      // The back arrow and its touch area exist only while the strip is scrolled; otherwise
      // prevButton is cleared.
      graphics.drawImage(arrowImage, listAreaStartX, selectedCardCenterY,
          Graphics.VCENTER | Graphics.RIGHT);
      prevButton = new Point(listAreaStartX - 20, selectedCardCenterY - 10, 20, 20);
    } else if (scrollOffset <= 0) {
      prevButton = null;
    }

    // --- 绘制高亮框（带闪烁动画！）---
    final int highlightedCardStartX = listAreaStartX
        + (cardWidth * (selected - scrollOffset)) + fixedHorizontalPadding;

    // 将高亮框精确定位在卡片上
    final int boxX = highlightedCardStartX;
    // The highlight follows selected within the window: selected 7 with scrollOffset 2 lands at 20
    // + 32 * 5 + 3 = 183.
    final int boxY = selectedCardCenterY - cardHeight / 2;
    final int boxWidth = cardWidth - 1;
    final int boxHeight = cardHeight - 1;

    // 闪烁效果
    if ((frameCounter / 4) % 2 == 0)
      graphics.setColor(0xFF0000);
    else
      graphics.setColor(0x0000FF);

    // The colour flips between red and blue every 4 paints; the two nested rectangles give a 2 px
    // frame.
    graphics.drawRect(boxX + 2, boxY, boxWidth - 2, boxHeight);
    graphics.drawRect(boxX + 1 + 2, boxY + 1, boxWidth - 2 - 2, boxHeight - 2);

    // The selected weapon's card is drawn again at (40, 205).
    weapons[selected].drawCard(graphics, 40, selectedCardCenterY + 75, 3);
  }

  public int getCooldownLeft() {
    // Remaining cooldown in units of 10 timer ticks; zero or negative means ready. Example:
    // cardCooldown 30 and elapsed 120 give 18.
    return weapons[selected].cardCooldown - (GameWorld.timer - lastUseTime[selected]) / 10; // 返回冷却时间
  }

  private int frameCounter; // 动画帧计数器

  public void loadImages() {
    try {
      arrowImage = DrawUtil.loadImage("/selectEquipment/direction-key_1.png");// 加载箭头图片资源
      newImage = DrawUtil.loadImage("/selectEquipment/New.png"); // 加载New标签图片

      numberImage = DrawUtil.loadImage("/g_num_7h_white.png"); // 加载数字图片

      animData = new AnimData("/selectEquipment/Choiceweapon.anu2"); // 加载动画数据
      animData.loadImages(); // 加载动画图像
      anim = new AnimPlayer(animData); // 创建动画播放器
      anim.play(0, -1); // 播放动画
    } catch (Exception e) {
      e.printStackTrace(); // 打印异常信息
    }
  }

  // 释放图片和动画资源
  public void releaseImages() {
    // Drops the shared images, the weapons array and the animation data but keeps anim; with
    // weapons null, the selector must not be painted or queried again.
    if (numberImage != null)
      numberImage = null; // 释放数字图片
    if (arrowImage != null)
      arrowImage = null; // 释放箭头图片
    if (newImage != null)
      newImage = null; // 释放New标签图片
    if (weapons != null)
      weapons = null; // 释放武器数组
    if (animData != null)
      animData = null; // 释放动画数据
    shiftCount = 0; // 重置偏移计数
    System.gc(); // 请求垃圾回收
  }

  public void showUsesLeft() { // 显示使用次数描述
    String tip = "";

    // Reads 5 bytes of stored data; byte 0 holds the uses left for weapon id 12 and byte 1 the
    // uses left for id 10.
    byte[] counts = RecordStore.readBytes("xiyangyangp_chs", 5); // 从记录存储中读取数据，显示剩余使用次数
    if (weaponIds[selected] == 12) { // 如果当前选中的是特定武器
      tip = "还剩余" + counts[0] + "次使用，"
          + ItemCatalog.itemInfo[weaponIds[selected]][0]
          + ItemCatalog.itemInfo[weaponIds[selected]][1]; // 输出剩余次数
    } else if (weaponIds[selected] == 10) { // 另一个特定武器
      tip = "还剩余" + counts[1] + "次使用，"
          + ItemCatalog.itemInfo[weaponIds[selected]][0]
          + ItemCatalog.itemInfo[weaponIds[selected]][1]; // 输出剩余次数
    } else { // 默认情况
      tip = "" + ItemCatalog.itemInfo[weaponIds[selected]][0]
          + ItemCatalog.itemInfo[weaponIds[selected]][1]; // 使用默认文本
    }

    GameWorld.getInstance().banner.show(tip, 100000); // 使用消息框显示提示
  }

  public void selectPrevious() {
    if (selected > 0) { // 如果当前选中的索引大于0
      // 更新偏移，滚动向左
      if (shiftCount == 0)
        shiftCount = 0;
      else
        shiftCount--;
      // selected is above 0 here, so the modulo never wraps, and scrollOffset moves only when
      // selected falls before the window.
      selected = (selected - 1 + weaponIds.length) % weaponIds.length; // 向左移动一个单位
      // 如果当前选中的索引超出可见范围，更新滚动偏移
      if (selected - scrollOffset >= visibleCount) {
        scrollOffset = selected - visibleCount + 1; // 更新滚动偏移
      } else if (selected < scrollOffset) {
        scrollOffset = selected; // 更新滚动偏移
      }

      showUsesLeft();
    }
  }

  public void selectNext() {
    // Index 11 is the last selectable card. Passing the right end of the window sets scrollOffset
    // to selected - 5, so selected 6 from offset 0 gives offset 1. With a shorter array, the
    // modulo wraps back to 0 and the second branch resets scrollOffset to 0.
    if (selected < 11) { // 如果当前选中的索引小于11
      // 更新偏移，滚动向右
      if (shiftCount == maxShift)
        shiftCount = maxShift;
      else // 如果偏移未超过最大值，增加偏移
        shiftCount++;
      selected = (selected + 1) % weaponIds.length; // 向右移动一个单位
      // 如果当前选中的索引超出可见范围，更新滚动偏移
      if (selected - scrollOffset >= visibleCount) {
        scrollOffset = selected - visibleCount + 1; // 更新滚动偏移
      } else if (selected < scrollOffset) {
        scrollOffset = selected; // 更新滚动偏移
      }
      showUsesLeft();
    }
  }

}
