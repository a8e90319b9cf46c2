import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The title menu: a column of entries under the title image, the selected one in the middle
 * between two arrows, its neighbours above and below, wrapping round the ends.
 */
public class MainMenu {
    // At most this many entries show at once; a longer menu turns past them.
    private static final int ROWS = 5;
    private static final int MARGIN = 6;
    private static final int DIM = 7368840;
    /** the pixels the menu takes at the bottom of the screen */
    public int height = 0;
    private Vector items = new Vector();
    private int selected = 0;
    private int screenH;
    private int w;
    private TextRenderer font;
    private Image arrows;

    /**
     * an empty menu at the bottom of the screen, w pixels wide
     */
    public MainMenu(int screenW, int screenH, int w, TextRenderer font, Image arrows) {
        this.screenH = screenH;
        this.w = w;
        this.font = font;
        this.arrows = arrows;
    }

    /**
     * add an entry at the end
     */
    public void add(MenuItem item) {
        this.items.addElement(item);
        // The canvas centres the title image and the menu together, so height follows the rows.
        this.height = this.rows() * this.rowHeight() + MARGIN;
    }

    /**
     * select the entry with the given label; an unknown label keeps the selection
     */
    public void setSelected(String label) {
        for (int i = 0; i < this.items.size(); i++) {
            // With duplicate labels, the first match is selected.
            if (this.label(i).equals(label)) {
                this.selected = i;
                return;
            }
        }
    }

    /**
     * the label of the selected entry
     */
    public String getSelected() {
        return this.label(this.selected);
    }

    /**
     * select the next entry, after the last the first
     */
    public void selectNext() {
        // The menu needs at least one entry, since the modulo by size() would otherwise divide by
        // zero.
        this.selected = (this.selected + 1) % this.items.size();
    }

    /**
     * select the previous entry, before the first the last
     */
    public void selectPrevious() {
        // Adding size() before taking 1 keeps the value non-negative, so entry 0 steps back to the
        // last.
        this.selected = (this.selected + this.items.size() - 1) % this.items.size();
    }

    /**
     * give the entry labelled oldLabel the label newLabel
     */
    public void replaceLabel(String oldLabel, String newLabel) {
        for (int i = 0; i < this.items.size(); i++) {
            // Every entry with the old label is changed, not only the first.
            if (this.label(i).equals(oldLabel)) {
                ((MenuItem) this.items.elementAt(i)).label = newLabel;
            }
        }
    }

    /**
     * draw the visible entries, the selected one in the middle between the arrows
     */
    public void render(Graphics g, int tick) {
        int n = this.items.size();
        int rows = this.rows();
        // The height includes MARGIN, so the last row stands that far above the bottom of the
        // screen.
        int top = this.screenH - this.height;
        for (int row = 0; row < rows; row++) {
            // Row rows / 2 holds the selection; the rows above and below count back and forward.
            int index = ((this.selected + row - rows / 2) % n + n) % n;
            String text = this.label(index);
            int textW = this.font.width(text);
            int x = (this.w - textW) / 2;
            int y = top + row * this.rowHeight();
            // There are never more rows than entries, so the selected index turns up on the middle
            // row only.
            if (index == this.selected) {
                this.font.draw(g, x, y, text);
                // The arrows are centred on the text height. The left one ends 5 pixels before the
                // text, and the right one starts 5 pixels after it.
                int arrowY = y + (this.font.height() - 7) / 2;
                Gfx.drawSprite(this.arrows, 0, 2, 7, 7, g, x - 12, arrowY);
                Gfx.drawSprite(this.arrows, 1, 2, 7, 7, g, x + textW + 5, arrowY);
            } else {
                g.setColor(DIM);
                this.font.drawText(g, x, y, text, false);
            }
        }
    }

    /**
     * the number of entries shown at once
     */
    private int rows() {
        return Math.min(ROWS, this.items.size());
    }

    /**
     * the pixels from one entry to the next
     */
    private int rowHeight() {
        return this.font.height() + this.font.spacing();
    }

    /**
     * the label of entry i
     */
    private String label(int i) {
        return ((MenuItem) this.items.elementAt(i)).label;
    }
}
