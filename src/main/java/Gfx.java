import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite sheet frames and colour gradients.
 */
public final class Gfx {
    // A gradient is drawn in bands of one colour each; every entry of these arrays is one band and
    // holds how much of the second colour it takes, from 0 (all first colour) to 255 (all second).
    /** the bands of the clock bar: nine steps from the first colour to the second */
    public static int[] barColors = { 0, 32, 64, 96, 128, 160, 192, 224, 255 };
    /** the bands of a dialog frame, one pixel each, from the outer edge inwards */
    public static int[] panelStyle = { 0, 85, 170, 255 };

    /**
     * draw one frame of a sprite sheet; a null image draws nothing
     */
    public static void drawSprite(Image img, int frame, int framesPerRow, int w, int h, Graphics g, int x, int y) {
        if (img == null) {
            return;
        }
        // Frames are numbered row by row across the sheet. For example, with 2 per row, frame 3 is
        // column 1, row 1. Transform 0 draws it as stored.
        g.drawRegion(img, (frame % framesPerRow) * w, (frame / framesPerRow) * h, w, h, 0, x, y, 20);
    }

    /**
     * draw a bar shading from the first colour at the left to the second at the right,
     * in as many equal bands as colours has entries
     */
    public static void drawBar(Graphics g, int r1, int g1, int b1, int r2, int g2, int b2, int x, int y, int w, int h,
            int[] colours) {
        int n = colours.length;
        for (int i = 0; i < n; i++) {
            // Band edges are computed from the start so the bands fill w exactly.
            int left = x + w * i / n;
            int right = x + w * (i + 1) / n;
            g.setColor(mix(r1, g1, b1, r2, g2, b2, colours[i]));
            g.fillRect(left, y, right - left, h);
        }
    }

    /**
     * the colour that takes share / 255 of the second colour and the rest of the first
     */
    static int mix(int r1, int g1, int b1, int r2, int g2, int b2, int share) {
        // At share 0 this gives exactly the first colour, and at 255 exactly the second. Between
        // them, the division rounds toward zero.
        int r = r1 + (r2 - r1) * share / 255;
        int gr = g1 + (g2 - g1) * share / 255;
        int b = b1 + (b2 - b1) * share / 255;
        // This is packed as 0xRRGGBB for setColor. Channels outside 0 to 255 would spill into
        // their neighbours.
        return (r << 16) | (gr << 8) | b;
    }
}
