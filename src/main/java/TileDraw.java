import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a board cell from the two sheets: the tile sheet holds the floors, sockets, teleport
 * and burning stages, the bomb sheet every bomb, each code in the cell of that number.
 */
public final class TileDraw {
    public static final int SHEET_COLS = 10;
    public static final int SHEET_ROWS = 10;

    /**
     * draw the cell of the given code at x, y
     *
     * @param h     height of one cell of the sheets
     * @param floor true to draw plain floor under a bomb
     */
    public static void drawTile(Image tiles, Image bombs, int h, int tileW, int tileH, int cols, int rows, int code,
            int x, int y, Graphics g, boolean floor) {
        // Code 0 and any code past the sheet's last cell draw nothing; with 10 by 10 sheets only
        // codes 1 to 99 draw.
        if (code <= 0 || code >= cols * rows) {
            return;
        }
        if (isBomb(code)) {
            if (floor) {
                // Floor goes first so the bomb is drawn over it.
                drawCell(tiles, h, tileW, tileH, cols, GameCanvas.TILE_1, x, y, g);
            }
            drawCell(bombs, h, tileW, tileH, cols, code, x, y, g);
            return;
        }
        drawCell(tiles, h, tileW, tileH, cols, code, x, y, g);
    }

    private static boolean isBomb(int code) {
        return code >= GameCanvas.TILE_5 && code <= GameCanvas.TILE_55
                || code >= GameCanvas.TILE_71 && code <= GameCanvas.TILE_74;
    }

    private static void drawCell(Image sheet, int h, int tileW, int tileH, int cols, int code, int x, int y,
            Graphics g) {
        // A sheet that is not there skips the draw and does not throw.
        if (sheet != null) {
            // Code 23 with 10 columns takes column 3, row 2: x 3 * tileW, y 2 * h. Rows step by h
            // while tileH pixels are drawn.
            g.drawRegion(sheet, code % cols * tileW, code / cols * h, tileW, tileH, 0, x, y, 20);
        }
    }
}
