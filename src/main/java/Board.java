import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** SKELETON */
public class Board {
    public Hero focus;
    public int offsetX;
    public int offsetY;
    public Board(Image tiles, Image bombs, int spriteW, int spriteH, int tileW, int tileH, int screenW, int screenH, Rect area) { }
    public void load(short[][] tiles, int cols, int rows) { }
    public void setTile(int col, int row, int code) { }
    public int getOffsetX() { return this.offsetX; }
    public int getOffsetY() { return this.offsetY; }
    public int getOriginX() { return 0; }
    public int getOriginY() { return 0; }
    public void update(int tick) { }
    public void render(Graphics g) { }
    public void shift(int dx, int dy) { }
    public void clearShake() { }
}
