import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in one font and colour, plain or with a shadow.
 */
public class TextRenderer {
    /** the text in the renderer's own colour */
    public static final int STYLE_MAIN = 0;
    /** the text in the highlight colour over a dark shadow */
    public static final int STYLE_SHADOW = 1;
    // Shadow style colours: a gold text over a near-black shadow, as on the level info screen.
    private static final int HIGHLIGHT = 16235529;
    private static final int SHADOW = 1706500;
    private Font font;
    private int color;

    /**
     * a renderer drawing with the given font in the given colour
     */
    public TextRenderer(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    /**
     * the width of the text in pixels
     */
    public int width(String s) {
        return this.font.stringWidth(s);
    }

    /**
     * the height of a line in pixels
     */
    public int height() {
        return this.font.getHeight();
    }

    /**
     * the pixels left free between two lines
     */
    public int spacing() {
        // A fixed 2 pixels, whatever the font.
        return 2;
    }

    /**
     * draw the text in the renderer's colour with its top left at x, y
     */
    public void draw(Graphics g, int x, int y, String s) {
        g.setColor(this.color);
        this.drawText(g, x, y, s, false);
    }

    /**
     * draw the text in the graphics' current colour; the flag is not read
     */
    public void drawText(Graphics g, int x, int y, String s, boolean flag) {
        g.setFont(this.font);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so x, y is the top left corner of
        // the text.
        g.drawString(s, x, y, 20);
    }

    /**
     * draw the text in the given style
     */
    public void render(Graphics g, int x, int y, String s, int style) {
        if (style == STYLE_SHADOW) {
            g.setColor(SHADOW);
            // The shadow goes first, one pixel right and down, so the highlight drawn after covers
            // it and leaves it showing only along the bottom right edge.
            this.drawText(g, x + 1, y + 1, s, false);
            g.setColor(HIGHLIGHT);
            this.drawText(g, x, y, s, false);
            return;
        }
        // Every style other than STYLE_SHADOW, unknown values included, draws as STYLE_MAIN.
        this.draw(g, x, y, s);
    }
}
