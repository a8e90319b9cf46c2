import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** SKELETON */
public final class Gfx {
    public static int[] barColors = new int[0];
    public static int[] panelStyle = new int[0];
    public static void drawSprite(Image img, int frame, int framesPerRow, int w, int h, Graphics g, int x, int y) {
        if (img == null) { return; }
        g.drawRegion(img, (frame % framesPerRow) * w, (frame / framesPerRow) * h, w, h, 0, x, y, 20);
    }
    public static void drawBar(Graphics g, int r1, int g1, int b1, int r2, int g2, int b2, int x, int y, int w, int h, int[] colours) { }
}
