/*
 * Loads a binary animation resource into integer tables and images, and can cut image pieces out
 * into separate images. The constructor reads the whole stream in readFile in a fixed order. First
 * come comma-separated image names, loaded from the resource's folder. Then come sequences,
 * frames, part lists, image pieces grouped by source image, and drawing primitives. loadImages
 * then fills in any image still null and, when packed is set, calls buildSheet for each image,
 * which gives every piece a slot in sheetPieces and writes that slot into the piece. AnimPlayer
 * reads these tables to draw, and activeIndices limits which pieces loadImages uses.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class AnimData {
    public Image[] images;
    private String[] imageNames;
    /**
     * Each part list holds rows of {index into the table chosen by the type code, x offset, y
     * offset, type code}.
     */
    public int[][][] partLists;
    /**
     * Rows of {width, height, start angle, arc angle, colour}, passed to Graphics.drawArc or
     * fillArc.
     */
    public int[][] arcs;
    /**
     * Rows of {end x, end y, colour}; the end point is measured from the animation origin.
     */
    public int[][] lines;
    public int[][] rects;
    /**
     * Rows of {width, height, arc width, arc height, colour}.
     */
    public int[][] roundRects;
    public int[][] extraPoints;
    /**
     * Rows of {first frame, last frame}, both inclusive.
     */
    public int[][] sequences;
    /**
     * Rows of {part list index, hold count in ticks (read as a byte), two further shorts}.
     */
    public int[][] frames;
    /**
     * Rows of {image group, x, y, width, height, sheet slot}; the slot is zero until buildSheet
     * sets it.
     */
    public int[][] pieces;
    public String path;
    /**
     * When true, loadImages cuts pieces into sheetPieces and AnimPlayer draws those instead of
     * regions of the full images.
     */
    public boolean packed = false;
    /**
     * Integer piece indices that restrict loading; an empty vector means every image and piece is
     * taken.
     */
    private Vector activeIndices = new Vector();
    /**
     * Holds up to 300 cut pieces; pieceCount is the next free slot.
     */
    public Image[] sheetPieces = new Image[300];
    public int pieceCount;

    /**
     * Any failure while reading is printed and swallowed, which leaves path null.
     */
    public AnimData(String filePath) {
        try {
            readFile(filePath, true);
            path = filePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImages() {
        for (int i = 0; i < imageNames.length; i++) {
            // An image is needed when no filter is set or when at least one active piece comes
            // from it.
            boolean active = containsGroup(i);
            try {
                if (active && images[i] == null) {
                    images[i] = DrawUtil.loadImage(imageNames[i]);
                }
                if (packed) {
                    buildSheet(images[i], i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing the filter means the next call takes everything again.
        activeIndices.removeAllElements();
    }

    /**
     * Matches the group column of each active piece against the image index.
     */
    private boolean containsGroup(int group) {
        if (activeIndices.size() == 0) {
            return true;
        }
        for (int j = 0; j < activeIndices.size(); j++) {
            Integer idx = (Integer) activeIndices.elementAt(j);
            if (pieces[idx.intValue()][0] == group) {
                return true;
            }
        }
        return false;
    }

    private boolean containsIndex(int idx) {
        if (activeIndices.size() == 0) {
            return true;
        }
        for (int j = 0; j < activeIndices.size(); j++) {
            int active = ((Integer) activeIndices.elementAt(j)).intValue();
            if (active == idx) {
                return true;
            }
        }
        return false;
    }

    private void buildSheet(Image srcImg, int group) {
        // Slots are numbered in piece order for every piece of the group, even when nothing is
        // cut. So if group 0 has 3 pieces, it gets slots 0 to 2 and the first piece of group 1
        // gets slot 3.
        for (int i = 0; i < pieces.length; i++) {
            if (pieces[i][0] == group) {
                int x = pieces[i][1];
                int y = pieces[i][2];
                int w = pieces[i][3];
                int h = pieces[i][4];
                if (srcImg != null && containsIndex(i)) {
                    sheetPieces[pieceCount] = Image.createImage(srcImg, x, y, w, h, DrawUtil.sheetTransform);
                }
                pieces[i][5] = pieceCount;
                pieceCount++;
            }
        }
    }

    /**
     * DataInputStream reads big-endian values, and readUTF reads a two-byte length before the
     * text. Every read must match the file layout in order, because one missed field shifts all
     * the later ones.
     */
    private void readFile(String resPath, boolean readImages) throws IOException {
        // A missing resource gives a null stream, so the first read fails and the constructor's
        // catch reports it.
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(resPath));
        if (readImages) {
            imageNames = DrawUtil.split(in.readUTF(), ',');
            // Keeps the trailing slash; "/fail/fail.anu2" gives "/fail/".
            String dir = resPath.substring(0, resPath.lastIndexOf('/') + 1);
            images = new Image[imageNames.length];
            for (int i = 0; i < images.length; i++) {
                images[i] = DrawUtil.loadImage(dir + imageNames[i]);
            }
        }
        // This short and the string after it are read and discarded.
        in.readShort();
        in.readUTF();
        // The count is a signed byte, so at most 127 sequences fit.
        byte numAnims = in.readByte();
        sequences = new int[numAnims][];
        for (int i = 0; i < numAnims; i++) {
            sequences[i] = new int[2];
            sequences[i][0] = in.readShort();
            sequences[i][1] = in.readShort();
        }
        short numFrames = in.readShort();
        frames = new int[numFrames][];
        for (int i = 0; i < numFrames; i++) {
            frames[i] = new int[4];
            frames[i][0] = in.readShort();
            frames[i][1] = in.readByte();
            frames[i][2] = in.readShort();
            frames[i][3] = in.readShort();
        }
        // A short that is read and discarded before the part lists.
        in.readShort();
        short numPartLists = in.readShort();
        partLists = new int[numPartLists][][];
        for (int i = 0; i < numPartLists; i++) {
            short numParts = in.readShort();
            partLists[i] = new int[numParts][];
            for (int j = 0; j < numParts; j++) {
                partLists[i][j] = new int[4];
                partLists[i][j][0] = in.readShort();
                partLists[i][j][1] = in.readShort();
                partLists[i][j][2] = in.readShort();
                partLists[i][j][3] = in.readByte();
            }
        }
        // A short that is read and discarded before the piece groups.
        in.readShort();
        byte numGroups = in.readByte();
        Vector pieceVec = new Vector();
        for (int g = 0; g < numGroups; g++) {
            short numPieces = in.readShort();
            for (int k = 0; k < numPieces; k++) {
                int[] piece = new int[6];
                // The group number is the index of the source image in images.
                piece[0] = g;
                piece[1] = in.readShort();
                piece[2] = in.readShort();
                piece[3] = in.readShort();
                piece[4] = in.readShort();
                pieceVec.addElement(piece);
            }
        }
        // Pieces from all groups are flattened in read order, so a piece index counts across all
        // groups.
        pieces = new int[pieceVec.size()][];
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = (int[]) pieceVec.elementAt(i);
        }
        short numArcs = in.readShort();
        arcs = new int[numArcs][];
        for (int i = 0; i < numArcs; i++) {
            arcs[i] = new int[5];
            arcs[i][0] = in.readShort();
            arcs[i][1] = in.readShort();
            arcs[i][2] = in.readShort();
            arcs[i][3] = in.readShort();
            // The colour is stored as a full int.
            arcs[i][4] = in.readInt();
        }
        short numLines = in.readShort();
        lines = new int[numLines][];
        for (int i = 0; i < numLines; i++) {
            lines[i] = new int[3];
            lines[i][0] = in.readShort();
            lines[i][1] = in.readShort();
            lines[i][2] = in.readInt();
        }
        short numRects = in.readShort();
        rects = new int[numRects][];
        for (int i = 0; i < numRects; i++) {
            rects[i] = new int[3];
            rects[i][0] = in.readShort();
            rects[i][1] = in.readShort();
            rects[i][2] = in.readInt();
        }
        short numRoundRects = in.readShort();
        roundRects = new int[numRoundRects][];
        for (int i = 0; i < numRoundRects; i++) {
            roundRects[i] = new int[5];
            roundRects[i][0] = in.readShort();
            roundRects[i][1] = in.readShort();
            roundRects[i][2] = in.readShort();
            roundRects[i][3] = in.readShort();
            roundRects[i][4] = in.readInt();
        }
        short numExtras = in.readShort();
        extraPoints = new int[numExtras][];
        for (int i = 0; i < numExtras; i++) {
            extraPoints[i] = new int[2];
            extraPoints[i][0] = in.readShort();
            extraPoints[i][1] = in.readShort();
        }
    }
}
