import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The board of tiles: where it lies in the world, which part of it the screen area shows, and
 * drawing it. A board smaller than the area is centred in it; a larger one scrolls to keep its
 * focus in the middle of the area.
 */
public class Board {
    public Hero focus;
    public int offsetX;
    public int offsetY;
    private Image tiles;
    private Image bombs;
    // Bombs stand taller than their cell by this much, so the top row needs the room above it.
    private int rise;
    private int tileW;
    private int tileH;
    private Rect area;
    private short[][] grid = new short[0][0];
    private int cols;
    private int rows;
    private int originX;
    private int originY;
    private int shakeX;
    private int shakeY;
    private boolean shakeDone;

    /**
     * @param spriteW width of a bomb, which may stand taller than its cell
     * @param spriteH height of a bomb
     */
    public Board(Image tiles, Image bombs, int spriteW, int spriteH, int tileW, int tileH, int screenW, int screenH,
            Rect area) {
        this.tiles = tiles;
        this.bombs = bombs;
        // A bomb taller than its cell makes the top row need room above it. For example, a
        // 20-pixel bomb on 16-pixel tiles gives a rise of 4. A shorter bomb gives 0, never a
        // negative rise.
        this.rise = Math.max(0, spriteH - tileH);
        this.tileW = tileW;
        this.tileH = tileH;
        this.area = area;
    }

    /**
     * take the cells to show and place the board in the world
     */
    public void load(short[][] tiles, int cols, int rows) {
        this.grid = tiles;
        this.cols = cols;
        this.rows = rows;
        // A narrow board is centred in the area. A wider one has column 0 pinned to the area's
        // left edge, and scrolling takes over. For example, with area.w 176 and 10 columns of 16,
        // the margin is (176 - 160) / 2 = 8.
        this.originX = this.area.x + Math.max(0, (this.area.w - cols * this.tileW) / 2);
        // The rise counts into the height being centred and is added on top, so row 0's bombs
        // still fit inside the area.
        this.originY = this.area.y + this.rise + Math.max(0, (this.area.h - rows * this.tileH - this.rise) / 2);
        // A new board starts unscrolled until the next update() sets the offsets.
        this.offsetX = 0;
        this.offsetY = 0;
    }

    /**
     * change the code of one cell
     */
    public void setTile(int col, int row, int code) {
        // The grid is indexed row first, then column.
        this.grid[row][col] = (short) code;
    }

    /**
     * the x shift from world to screen
     */
    public int getOffsetX() {
        return this.offsetX;
    }

    /**
     * the y shift from world to screen
     */
    public int getOffsetY() {
        return this.offsetY;
    }

    /**
     * the world x of the left edge of column 0
     */
    public int getOriginX() {
        return this.originX;
    }

    /**
     * the world y of the top edge of row 0
     */
    public int getOriginY() {
        return this.originY;
    }

    /**
     * scroll so the focus stands in the middle of the area, never past the board's edges; a
     * focus that has wandered off the board is brought back onto it
     */
    public void update(int tick) {
        if (this.focus == null) {
            return;
        }
        int left = this.originX;
        // The top edge includes the rise, so scrolling can still bring the tops of row 0's bombs
        // into view.
        int top = this.originY - this.rise;
        int width = this.cols * this.tileW;
        int height = this.rows * this.tileH + this.rise;
        int fx = clamp(MathUtil.toWhole(this.focus.pos.x) + this.focus.width / 2, left, left + width);
        int fy = clamp(MathUtil.toWhole(this.focus.pos.y) + this.focus.height / 2, top, top + height);
        // Only a camera is pulled back onto the board. A player keeps its place, and only the view
        // is held to the edges.
        if (this.focus instanceof Camera) {
            this.focus.pos.x = MathUtil.toFixed(fx);
            this.focus.pos.y = MathUtil.toFixed(fy);
        }
        this.offsetX = this.scroll(fx, this.area.x, this.area.w, left, width);
        this.offsetY = this.scroll(fy, this.area.y, this.area.h, top, height);
    }

    private int scroll(int focus, int areaStart, int areaSize, int start, int size) {
        // A board that fits does not scroll, and the centring from load() stands.
        if (size <= areaSize) {
            return 0;
        }
        // The offset puts the focus mid-area, bounded so neither board edge comes inside the area.
        // For example, with area 0..100, board 0..300 and focus 250: the wanted offset is 50 - 250
        // = -200, and the bounds are -200..0, so the right edges meet.
        return clamp(areaStart + areaSize / 2 - focus, areaStart + areaSize - (start + size), areaStart - start);
    }

    private static int clamp(int value, int low, int high) {
        // If low is above high, the result is low.
        return Math.max(low, Math.min(high, value));
    }

    /**
     * draw every cell that is not a hole, row by row so bombs overlap the row above
     */
    public void render(Graphics g) {
        int dx = this.originX + this.offsetX + this.shakeX;
        int dy = this.originY + this.offsetY + this.shakeY;
        for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.cols; col++) {
                TileDraw.drawTile(this.tiles, this.bombs, this.tileH, this.tileW, this.tileH, TileDraw.SHEET_COLS,
                        TileDraw.SHEET_ROWS, this.grid[row][col], dx + col * this.tileW, dy + row * this.tileH, g,
                        true);
            }
        }
        // A jolt from shift() shows for one frame only.
        if (this.shakeDone) {
            this.shakeX = 0;
            this.shakeY = 0;
            this.shakeDone = false;
        }
    }

    /**
     * jolt the drawn board by dx, dy
     */
    public void shift(int dx, int dy) {
        // The jolt is drawn on every frame until clearShake() is called. The render after that
        // draws it once more and then drops it.
        this.shakeX = dx;
        this.shakeY = dy;
    }

    /**
     * let the jolt end once the next frame has shown it
     */
    public void clearShake() {
        this.shakeDone = true;
    }
}
