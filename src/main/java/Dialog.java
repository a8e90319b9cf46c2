import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** SKELETON */
public class Dialog {
    public boolean visible = true;
    public boolean centered;
    public int mode;
    public int x;
    public int y;
    public int w;
    public int h;
    public TextRenderer font;
    public Dialog(int screenW, int screenH, int w, int h, TextRenderer font, TextRenderer titleFont, Object unused,
            Image arrows, boolean a, boolean b) { this(false, false, 0, 0, screenW, screenH, w, h, font, titleFont, unused, arrows, a, b); }
    public Dialog(boolean c, boolean d, int x, int y, int screenW, int screenH, int w, int h, TextRenderer font,
            TextRenderer titleFont, Object unused, Image arrows, boolean a, boolean b) { this.x = x; this.y = y; this.w = w; this.h = h; this.font = font; }
    public int width() { return this.w; }
    public void addLine(String text, int align, int style) { }
    public void addImage(Image img, int align) { }
    public void addImage(Image img, int x, int y) { }
    public void addValue(int height, int tile, int align) { }
    public void setFrame(int r1, int g1, int b1, int r2, int g2, int b2, int[] colours) { }
    public void scrollUp() { }
    public void scrollDown() { }
    public void close(boolean flag) { this.visible = false; }
    public void dispose() { }
    public void render(Graphics g, int tick) { }
}
