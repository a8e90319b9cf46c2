import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** SKELETON */
public class TextRenderer {
    public static final int STYLE_MAIN = 0;
    public static final int STYLE_SHADOW = 1;
    public Font font;
    public int color;
    public TextRenderer(Font font, int color) { this.font = font; this.color = color; }
    public int width(String s) { return this.font.stringWidth(s); }
    public int height() { return this.font.getHeight(); }
    public int spacing() { return 1; }
    public void draw(Graphics g, int x, int y, String s) { g.setColor(this.color); g.setFont(this.font); g.drawString(s, x, y, 20); }
    public void drawText(Graphics g, int x, int y, String s, boolean flag) { this.draw(g, x, y, s); }
    public void render(Graphics g, int x, int y, String s, int style) { this.draw(g, x, y, s); }
}
