import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The options screen: the list of languages, the chosen one marked with a bomb.
 * Moving through the list switches the language at once.
 */
public class Menu {
    // The languages in the order of Strings' tables: index i names language i.
    private static final int[] NAMES = { Strings.ENGLISH, Strings.GERMAN };
    private TextRenderer font;
    private int w;
    private int h;
    private Image bomb;

    /**
     * the options screen for a w by h screen
     */
    public Menu(TextRenderer font, int w, int h, Image bomb) {
        this.font = font;
        this.w = w;
        this.h = h;
        this.bomb = bomb;
    }

    /**
     * choose the next language, after the last the first
     */
    public void next() {
        Strings.storedValue = (Strings.storedValue + 1) % NAMES.length;
    }

    /**
     * choose the previous language, before the first the last
     */
    public void previous() {
        Strings.storedValue = (Strings.storedValue + NAMES.length - 1) % NAMES.length;
    }

    /**
     * draw the heading and the languages, the bomb beside the chosen one
     */
    public void render(Graphics g, int tick) {
        int rowH = Math.max(this.font.height(), 16) + 6;
        int top = (this.h - rowH * (NAMES.length + 1)) / 2;
        String heading = Strings.get(Strings.LANGUAGE);
        this.font.render(g, (this.w - this.font.width(heading)) / 2, top, heading, TextRenderer.STYLE_SHADOW);
        for (int i = 0; i < NAMES.length; i++) {
            String name = Strings.get(NAMES[i]);
            int x = (this.w - this.font.width(name)) / 2;
            int y = top + (i + 1) * rowH;
            this.font.draw(g, x, y, name);
            if (i == Strings.storedValue && this.bomb != null) {
                g.drawImage(this.bomb, x - 20, y + (this.font.height() - 16) / 2, 20);
            }
        }
    }
}
