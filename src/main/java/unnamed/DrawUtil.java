package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Static drawing and data helpers shared by the scenes.
 */
public class DrawUtil {

	// The last error a sound call caught; MusicPlayer and KeyFeedback record it here.
	public static String lastError;

	public static final int mirrorTransform = Sprite.TRANS_MIRROR;

	// AnimData cuts its sheet pieces without a transform.
	public static final int sheetTransform = Sprite.TRANS_NONE;

	// Soft-key labels by type: 3 is the fail screen's retry key and 7 the shop's buy key.
	private static final String[] softKeyLabels = { "确定", "返回", "建造", "重试", "菜单", "移除", "取消", "购买",
			"研究所", "收集补给", "选择" };

	/**
	 * A missing image throws an unchecked exception.
	 */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (java.io.IOException e) {
			throw new RuntimeException(path + ": " + e.getMessage());
		}
	}

	/**
	 * A region of an image with a transform; the region must lie inside the image.
	 */
	public static void drawRegion(Graphics g, Image image, int sx, int sy, int w, int h, int transform, int x,
			int y, int anchor) {
		g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
	}

	/**
	 * The w x h window at (sx, sy) of the image, placed at (x, y) by the anchor. It draws through a
	 * clip, so a window reaching past the image draws what lies inside.
	 */
	public static void drawRegion(Graphics g, int x, int y, Image image, int sx, int sy, int w, int h, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= h;
		}
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		g.drawImage(image, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * A half-transparent black veil.
	 */
	public static void fillShade(Graphics g, int x, int y, int w, int h) {
		fadeScreen(g, x, y, w, h, 128);
	}

	/**
	 * A black veil whose strength follows level: 0 draws nothing, 250 is almost opaque.
	 */
	public static void fadeScreen(Graphics g, int x, int y, int w, int h, int level) {
		if (w <= 0 || h <= 0 || level <= 0) {
			return;
		}
		int[] pixels = new int[w * h];
		int argb = Math.min(level, 250) << 24;
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = argb;
		}
		// Drawn as an image, so the veil blends with what lies beneath.
		g.drawImage(Image.createRGBImage(pixels, w, h, true), x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The label of a soft key at the bottom-left, bottom-centre or bottom-right.
	 */
	public static void drawSoftKey(Graphics g, int type, boolean left, boolean middle, boolean right) {
		String label = softKeyLabels[type];
		if (left) {
			g.drawString(label, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (middle) {
			g.drawString(label, 120, 318, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if (right) {
			g.drawString(label, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * A number drawn from a strip of ten digit cells, left to right from (x, y).
	 */
	public static void drawDigits(Graphics g, Image strip, String digits, int x, int y) {
		int w = strip.getWidth() / 10;
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(i) - '0';
			if (d >= 0 && d <= 9) {
				g.drawRegion(strip, d * w, 0, w, strip.getHeight(), Sprite.TRANS_NONE, x + i * w, y,
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Text wrapped to the width w in the current font and colour; lines below y + h are left out.
	 */
	public static void drawTextBox(Graphics g, int x, int y, int w, int h, String text) {
		Font font = g.getFont();
		int lineY = y;
		int start = 0;
		for (int i = 0; i <= text.length() && lineY < y + h; i++) {
			boolean end = i == text.length() || text.charAt(i) == '\n';
			if (end || font.substringWidth(text, start, i - start + 1) > w) {
				g.drawString(text.substring(start, i), x, lineY, Graphics.TOP | Graphics.LEFT);
				lineY += font.getHeight();
				start = end ? i + 1 : i;
			}
		}
	}

	public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int colour,
			int outlineColour) {
		g.setColor(outlineColour);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(colour);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * True when x <= px < x + w and y <= py < y + h.
	 */
	public static boolean isInRect(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	public static int ceilDiv(int a, int b) {
		return (a + b - 1) / b;
	}

	public static boolean contains(int value, int[] values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsByte(byte[] values, int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The parts of text between separators; an empty text gives none.
	 */
	public static String[] split(String text, char separator) {
		Vector parts = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(separator, start);
			if (end == -1) {
				end = text.length();
			}
			parts.addElement(text.substring(start, end));
			start = end + 1;
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * A copy of the image whose pixels of colour key become replacement (0 is transparent).
	 */
	public static Image applyColorKey(Image image, int replacement, int key) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] pixels = new int[w * h];
		image.getRGB(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] & 0xFFFFFF) == key) {
				pixels[i] = replacement;
			}
		}
		return Image.createRGBImage(pixels, w, h, true);
	}

	/**
	 * The characters of UTF-16 little-endian bytes.
	 */
	public static String bytesToString(byte[] bytes) {
		return new ByteReader(bytes).readUtf16String(bytes.length);
	}

	/**
	 * Reads a table resource: a 2-byte row count, a 2-byte column count, then every value as a
	 * 4-byte int, row by row, all little-endian.
	 */
	public static int[][] loadTable(Object owner, String path) {
		try {
			InputStream in = owner.getClass().getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			ByteReader reader = new ByteReader(out.toByteArray());
			int[][] table = new int[reader.readLittleEndian(2)][reader.readLittleEndian(2)];
			for (int i = 0; i < table.length; i++) {
				for (int j = 0; j < table[i].length; j++) {
					table[i][j] = reader.readInt();
				}
			}
			return table;
		} catch (java.io.IOException e) {
			throw new RuntimeException(path + ": " + e.getMessage());
		}
	}
}
