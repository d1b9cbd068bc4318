/*
 * Draws the current frame of an AnimData and steps it through a sequence. play picks a sequence
 * and a repeat count. Callers then call advanceFrame once per draw, which holds each frame for its
 * tick count and then moves on, wraps or stops. draw walks the current frame's part list and
 * dispatches each part by its type code to an image piece or a Graphics primitive, placed at the
 * given position plus the part's offset. originX and originY are stored on each draw so that line
 * parts can end relative to them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays one sequence of an AnimData at a time. isPlaying() is true while a run is active and
 * false once a counted run has ended.
 */
public class AnimPlayer {
    public AnimData data;
    private int sequence;
    private int frame;
    /**
     * A value of -1 repeats forever; any other value is the total number of passes.
     */
    private int loops;
    /**
     * The number of passes already restarted in the current run.
     */
    private int loopCount;
    public int originX;
    public int originY;
    public int[][] partBuffer = new int[100][4];
    private boolean playing = false;
    /**
     * The number of ticks spent on the current frame so far.
     */
    private int frameTicks = 0;

    public AnimPlayer(AnimData animData) {
        data = animData;
    }

    /**
     * Type 15 is an empty part. The low three bits 0, 2 or 4 select an image piece, and the full
     * code selects a primitive. For example, type 9 has low bits 1, so it reaches the switch and
     * fills a rect, while type 10 has low bits 2 and is drawn as a mirrored image piece.
     */
    private void drawPart(Graphics g, int x, int y, int index, int type) {
        if (type == 15) {
            return;
        }
        if ((type & 7) == 0 || (type & 7) == 2 || (type & 7) == 4) {
            drawImagePart(g, x, y, data.pieces[index], type);
        } else {
            switch (type) {
                case 1:
                case 3:
                    drawArc(g, x, y, data.arcs[index], type);
                    break;
                case 5:
                    drawLine(g, x, y, data.lines[index], type);
                    break;
                case 7:
                case 9:
                    drawRect(g, x, y, data.rects[index], type);
                    break;
                case 11:
                case 13:
                    drawRoundRect(g, x, y, data.roundRects[index], type);
                    break;
                default:
                    break;
            }
        }
    }

    private void drawRoundRect(Graphics g, int x, int y, int[] params, int type) {
        g.setColor(params[4]);
        if (type == 11) {
            g.drawRoundRect(x, y, params[0], params[1], params[2], params[3]);
        } else if (type == 13) {
            g.fillRoundRect(x, y, params[0], params[1], params[2], params[3]);
        }
    }

    private void drawRect(Graphics g, int x, int y, int[] params, int type) {
        g.setColor(params[2]);
        if (type == 7) {
            g.drawRect(x, y, params[0], params[1]);
        } else if (type == 9) {
            g.fillRect(x, y, params[0], params[1]);
        }
    }

    /**
     * The line starts at the part's position but ends at the origin plus the stored point, so its
     * end ignores the part offset.
     */
    private void drawLine(Graphics g, int x, int y, int[] params, int type) {
        g.setColor(params[2]);
        g.drawLine(x, y, originX + params[0], originY + params[1]);
    }

    private void drawArc(Graphics g, int x, int y, int[] params, int type) {
        g.setColor(params[4]);
        if (type == 1) {
            g.drawArc(x, y, params[0], params[1], params[2], params[3]);
        } else if (type == 3) {
            g.fillArc(x, y, params[0], params[1], params[2], params[3]);
        }
    }

    /**
     * Bit 2 of the code mirrors the piece and bit 4 applies transform 1, with bit 2 taking
     * precedence. Unpacked data draws a region of the source image, while packed data draws the
     * cut piece found by its slot. Anchor 20 is TOP plus LEFT.
     */
    private void drawImagePart(Graphics g, int x, int y, int[] params, int transform) {
        int imgIdx = params[0];
        int sx = params[1];
        int sy = params[2];
        int sw = params[3];
        int sh = params[4];
        int partIdx = params[5];
        Image srcImg = data.sheetPieces[partIdx];
        if ((transform & 2) == 2) {
            if (!data.packed) {
                DrawUtil.drawRegion(g, data.images[imgIdx], sx, sy, sw, sh, DrawUtil.mirrorTransform, x, y, 20);
            } else {
                DrawUtil.drawRegion(g, srcImg, 0, 0, srcImg.getWidth(), srcImg.getHeight(), DrawUtil.mirrorTransform, x, y, 20);
            }
        } else if ((transform & 4) == 4) {
            if (!data.packed) {
                DrawUtil.drawRegion(g, data.images[imgIdx], sx, sy, sw, sh, 1, x, y, 20);
            } else {
                DrawUtil.drawRegion(g, srcImg, 0, 0, srcImg.getWidth(), srcImg.getHeight(), 1, x, y, 20);
            }
        } else if (!data.packed) {
            DrawUtil.drawRegion(g, x, y, data.images[imgIdx], sx, sy, sw, sh, 20);
        } else {
            g.drawImage(srcImg, x, y, 20);
        }
    }

    private void drawFrameParts(Graphics g, int x, int y, int frameIdx) {
        // Column 0 of the frame chooses the part list.
        int plIdx = data.frames[frameIdx][0];
        if (data.partLists == null) {
            return;
        }
        int[][] parts = data.partLists[plIdx];
        for (int k = 0; k < parts.length; k++) {
            if (parts[k][3] != 15) {
                drawPart(g, x + parts[k][1], y + parts[k][2], parts[k][0], parts[k][3]);
            }
        }
    }

    private void drawAt(Graphics g, int x, int y) {
        originX = x;
        originY = y;
        drawFrameParts(g, x, y, frame);
    }

    public void draw(Graphics g, int x, int y) {
        drawAt(g, x, y);
    }

    /**
     * The index counts from the sequence start, so with sequence {10, 19}, seekFrame(3) gives
     * frame 13. The value is not range-checked, and advanceFrame restarts the sequence if it lands
     * outside.
     */
    public void seekFrame(int idx) {
        frame = data.sequences[sequence][0] + idx;
    }

    /**
     * With a hold count of 3, frameTicks goes 0, 1, 2 and the third call moves to the next frame;
     * a hold count of 1 or less advances on every call. The method returns false only when a
     * counted run ends.
     */
    public boolean advanceFrame() {
        if (data.sequences == null) {
            return true;
        }
        // outside the current sequence: restart it
        if (frame < data.sequences[sequence][0] || frame > data.sequences[sequence][1]) {
            frame = data.sequences[sequence][0];
            return true;
        }
        if (frame <= data.sequences[sequence][1]) {
            if (frameTicks >= data.frames[frame][1] - 1) {
                frame++;
                frameTicks = 0;
            } else {
                frameTicks++;
            }
        }
        if (frame > data.sequences[sequence][1]) {
            // A loops value of -1 repeats forever; n plays n times, then holds the last frame,
            // clears playing and returns false.
            if (loops == -1) {
                frame = data.sequences[sequence][0];
                return true;
            } else if (loopCount + 1 < loops) {
                frame = data.sequences[sequence][0];
                loopCount++;
                return true;
            } else {
                frame = data.sequences[sequence][1];
                playing = false;
                return false;
            }
        }
        return true;
    }

    /**
     * Counts both ends, so sequence {10, 19} has 10 frames.
     */
    public int frameCount() {
        return (data.sequences[sequence][1] - data.sequences[sequence][0]) + 1;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Sets playing so callers detect the end of a counted run by !isPlaying().
     */
    public void play(int seqIdx, int repeat) {
        // Restarting the count gives a counted run its full number of passes.
        loopCount = 0;
        frame = data.sequences[sequence][0];
        playing = true;
        sequence = seqIdx;
        loops = repeat;
        advanceFrame();
    }
}
