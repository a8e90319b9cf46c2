import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** SKELETON */
public final class TileDraw {
    public static final int SHEET_COLS = 10;
    public static final int SHEET_ROWS = 10;
    public static void drawTile(Image tiles, Image bombs, int h, int tileW, int tileH, int cols, int rows, int code, int x, int y, Graphics g, boolean flag) { }
}
