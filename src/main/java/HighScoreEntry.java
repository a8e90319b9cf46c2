import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The name entry for a new high score: a few letters, each turned through A to Z with the
 * arrows, the cursor marked by an arrow above and below.
 */
public class HighScoreEntry {
    // Each letter takes a cell this wide.
    private static final int CELL = 20;
    /** true once the name is confirmed */
    public boolean done = false;
    private char[] letters;
    private int cursor = 0;
    private int w;
    private int h;
    private Font small;
    private Font medium;
    private Image arrows;

    /**
     * an entry of the given number of letters, all A, the cursor on the first
     */
    public HighScoreEntry(int w, int h, Font small, Font medium, Image arrows, int letters) {
        this.w = w;
        this.h = h;
        this.small = small;
        this.medium = medium;
        this.arrows = arrows;
        this.letters = new char[letters];
        for (int i = 0; i < letters; i++) {
            this.letters[i] = 'A';
        }
    }

    /**
     * move the cursor one letter left, staying on the first
     */
    public void cursorLeft() {
        if (this.cursor > 0) {
            this.cursor--;
        }
    }

    /**
     * move the cursor one letter right, staying on the last
     */
    public void cursorRight() {
        if (this.cursor < this.letters.length - 1) {
            this.cursor++;
        }
    }

    /**
     * turn the letter under the cursor forward, Z to A
     */
    public void letterUp() {
        // The letter wraps round. For example, Z is 25, and (25 + 1) % 26 = 0 gives A.
        this.letters[this.cursor] = (char) ('A' + (this.letters[this.cursor] - 'A' + 1) % 26);
    }

    /**
     * turn the letter under the cursor back, A to Z
     */
    public void letterDown() {
        // Adding 25 rather than subtracting 1 keeps the value non-negative before %, which keeps
        // the sign of its left side in Java. A gives (0 + 25) % 26 = 25, which is Z.
        this.letters[this.cursor] = (char) ('A' + (this.letters[this.cursor] - 'A' + 25) % 26);
    }

    /**
     * accept the letter under the cursor and move on to the next; on the last letter, accept the name
     */
    public void confirm() {
        // On the last letter the cursor stays put, and only done is set.
        if (this.cursor < this.letters.length - 1) {
            this.cursor++;
        } else {
            this.done = true;
        }
    }

    /**
     * the name as entered
     */
    public String getName() {
        return new String(this.letters);
    }

    /**
     * draw the heading, the letters and the arrows round the one under the cursor
     */
    public void render(Graphics g, int tick) {
        // The canvas draws nothing else while a name is entered, so the screen is cleared here.
        g.setColor(0);
        g.fillRect(0, 0, this.w, this.h);
        String heading = Strings.get(Strings.HIGH_SCORES);
        int rowH = this.medium.getHeight();
        // A block three medium rows high is centred. The heading sits one row above it, and the
        // letters go in its second row.
        int top = (this.h - rowH * 3) / 2;
        g.setFont(this.small);
        g.setColor(16235529);
        g.drawString(heading, (this.w - this.small.stringWidth(heading)) / 2, top - rowH, 20);
        // The cells are centred as a block. For example, 3 letters take 60 pixels.
        int left = (this.w - CELL * this.letters.length) / 2;
        int y = top + rowH;
        g.setFont(this.medium);
        g.setColor(16777215);
        for (int i = 0; i < this.letters.length; i++) {
            String letter = String.valueOf(this.letters[i]);
            // Each letter is centred in its own cell, since letter widths differ.
            g.drawString(letter, left + i * CELL + (CELL - this.medium.stringWidth(letter)) / 2, y, 20);
        }
        // The 7-pixel arrow is centred in the cursor's cell. The up arrow sits 10 pixels above the
        // letters' top, and the down arrow 3 below their row.
        int arrowX = left + this.cursor * CELL + (CELL - 7) / 2;
        Gfx.drawSprite(this.arrows, 0, 2, 7, 7, g, arrowX, y - 10);
        Gfx.drawSprite(this.arrows, 1, 2, 7, 7, g, arrowX, y + rowH + 3);
    }
}
