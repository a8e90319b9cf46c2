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
        Strings.chosenLanguage = (Strings.chosenLanguage + 1) % NAMES.length;
    }

    /**
     * choose the previous language, before the first the last
     */
    public void previous() {
        // NAMES.length is added before taking the remainder because Java's % keeps the sign of a
        // negative operand. With two languages, from 0 this gives 1.
        Strings.chosenLanguage = (Strings.chosenLanguage + NAMES.length - 1) % NAMES.length;
    }

    /**
     * draw the heading and the languages, the bomb beside the chosen one
     */
    public void render(Graphics g, int tick) {
        String[] names = new String[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            names[i] = Strings.get(NAMES[i]);
        }
        drawList(g, this.font, this.w, this.h, this.bomb, Strings.get(Strings.LANGUAGE), names, Strings.chosenLanguage);
    }

    /**
     * draw the heading and the labels in a column in the middle of the screen, the bomb beside
     * the selected one
     */
    static void drawList(Graphics g, TextRenderer font, int w, int h, Image bomb, String heading, String[] labels,
            int selected) {
        // Each row is at least 16 pixels high so the bomb fits beside the text, plus a gap of 6.
        int rowH = Math.max(font.height(), 16) + 6;
        // The heading takes one row and each label one more, and the whole block is centred
        // vertically.
        int top = (h - rowH * (labels.length + 1)) / 2;
        font.render(g, (w - font.width(heading)) / 2, top, heading, TextRenderer.STYLE_SHADOW);
        for (int i = 0; i < labels.length; i++) {
            int x = (w - font.width(labels[i])) / 2;
            int y = top + (i + 1) * rowH;
            font.draw(g, x, y, labels[i]);
            if (i == selected && bomb != null) {
                // The bomb is drawn 20 pixels left of the label and centred on the text height.
                // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                g.drawImage(bomb, x - 20, y + (font.height() - 16) / 2, 20);
            }
        }
    }
}
