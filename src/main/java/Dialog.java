import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A box of lines, images and blast grids that scrolls up and down line by line, with arrows
 * showing when there is more above or below, and pictures placed at fixed points on the screen.
 */
public class Dialog {
    // Content kinds of a row.
    private static final int TEXT = 0;
    private static final int IMAGE = 1;
    private static final int GRID = 2;
    // Room left and right of the text, and above and below the scrolling part for the arrows.
    private static final int PAD = 6;
    private static final int ARROW_ROOM = 11;
    /** true from building until the dialog is closed */
    public boolean visible = true;
    /** centre the content vertically when it fits */
    public boolean centered;
    /** set by the canvas; not read by the dialog */
    public int mode;
    public int x;
    public int y;
    public int w;
    public int h;
    /** the body text renderer */
    public TextRenderer font;
    private TextRenderer titleFont;
    private Image arrows;
    // Rows of the scrolling content, and the pictures at fixed places on the screen.
    private Vector rows = new Vector();
    private Vector fixed = new Vector();
    private int contentH = 0;
    private int scroll = 0;
    private boolean framed = false;
    private int[] frame;

    /**
     * a w by h dialog in the middle of the screen
     */
    public Dialog(int screenW, int screenH, int w, int h, TextRenderer font, TextRenderer titleFont, Object unused,
            Image arrows, boolean a, boolean b) {
        // For an odd difference, the division rounds down, so the extra pixel falls right or
        // below.
        this(false, false, (screenW - w) / 2, (screenH - h) / 2, screenW, screenH, w, h, font, titleFont, unused,
                arrows, a, b);
    }

    /**
     * a w by h dialog at x, y; the flags are not read
     */
    public Dialog(boolean c, boolean d, int x, int y, int screenW, int screenH, int w, int h, TextRenderer font,
            TextRenderer titleFont, Object unused, Image arrows, boolean a, boolean b) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.font = font;
        this.titleFont = titleFont;
        this.arrows = arrows;
    }

    /**
     * the width a line of text may take
     */
    public int width() {
        // This leaves PAD on each side.
        return this.w - 2 * PAD;
    }

    /**
     * add text, broken at spaces into as many lines as it needs; TITLE lines use the title font
     */
    public void addLine(String text, int align, int style) {
        TextRenderer r = this.font;
        if (style == Align.TITLE) {
            r = this.titleFont;
        }
        // A row's height includes the renderer's spacing, so rows stack without touching.
        int lineH = r.height() + r.spacing();
        String line = "";
        int start = 0;
        // Runs of spaces give empty words, which stay as extra spaces in the line.
        while (true) {
            int space = text.indexOf(' ', start);
            String word;
            if (space < 0) {
                word = text.substring(start);
            } else {
                word = text.substring(start, space);
            }
            String joined = word;
            if (line.length() > 0) {
                joined = line + " " + word;
            }
            // A line is only broken when it already holds a word. A single word wider than the
            // dialog therefore gets a line of its own and is not split.
            if (line.length() > 0 && r.width(joined) > this.width()) {
                this.addText(line, r, align, lineH);
                line = word;
            } else {
                line = joined;
            }
            if (space < 0) {
                break;
            }
            start = space + 1;
        }
        // The last line is always added, so empty text still adds one empty row.
        this.addText(line, r, align, lineH);
    }

    /**
     * add an image as a row of the content
     */
    public void addImage(Image img, int align) {
        Row row = this.addRow(IMAGE, align, img.getHeight());
        row.image = img;
    }

    /**
     * place an image at x, y on the screen, outside the scrolling content
     */
    public void addImage(Image img, int x, int y) {
        Row pic = new Row();
        pic.image = img;
        pic.x = x;
        pic.y = y;
        this.fixed.addElement(pic);
    }

    /**
     * add a row height pixels high holding the blast grid of the bomb tile (5, 6 or 7)
     */
    public void addValue(int height, int tile, int align) {
        this.addRow(GRID, align, height).tile = tile;
    }

    /**
     * draw a frame round the dialog shading from the first colour outside to the second inside,
     * one pixel for each entry of colours
     */
    public void setFrame(int r1, int g1, int b1, int r2, int g2, int b2, int[] colours) {
        this.framed = true;
        // There is one pixel of frame for each entry; panelStyle gives a frame four pixels thick.
        this.frame = new int[colours.length];
        for (int i = 0; i < colours.length; i++) {
            this.frame[i] = Gfx.mix(r1, g1, b1, r2, g2, b2, colours[i]);
        }
    }

    /**
     * move the content down by a line, showing more above, never past the top
     */
    public void scrollUp() {
        // The step is a line of body text even past title rows or images, so scroll positions need
        // not line up with rows.
        this.scroll = Math.max(0, this.scroll - this.step());
    }

    /**
     * move the content up by a line, showing more below, never past the bottom
     */
    public void scrollDown() {
        this.scroll = Math.min(this.maxScroll(), this.scroll + this.step());
    }

    /**
     * hide the dialog; the flag is not read
     */
    public void close(boolean flag) {
        this.visible = false;
    }

    /**
     * drop the content and the pictures
     */
    public void dispose() {
        this.rows.removeAllElements();
        this.fixed.removeAllElements();
        this.contentH = 0;
        this.scroll = 0;
    }

    /**
     * draw the frame, the part of the content in view, the arrows and the fixed pictures
     */
    public void render(Graphics g, int tick) {
        if (this.framed) {
            for (int i = 0; i < this.frame.length; i++) {
                g.setColor(this.frame[i]);
                // Each band sits one pixel inside the last. The -1 is there because drawRect
                // covers width + 1 by height + 1 pixels.
                g.drawRect(this.x + i, this.y + i, this.w - 1 - 2 * i, this.h - 1 - 2 * i);
            }
        }
        int viewTop = this.y + ARROW_ROOM;
        int viewH = this.viewHeight();
        int top = viewTop - this.scroll;
        // Centring applies only when the content fits, and then maxScroll() is 0 and scroll stays
        // 0.
        if (this.centered && this.contentH < viewH) {
            top = viewTop + (viewH - this.contentH) / 2;
        }
        // The clip is saved and restored after the rows. Without that, the arrows and fixed
        // pictures would be cut to the scrolling part.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // clipRect intersects with the caller's clip rather than replacing it.
        g.clipRect(this.x, viewTop, this.w, viewH);
        for (int i = 0; i < this.rows.size(); i++) {
            Row row = (Row) this.rows.elementAt(i);
            // Only rows that reach into the view are drawn.
            if (top + row.height > viewTop && top < viewTop + viewH) {
                this.drawRow(g, row, top);
            }
            top += row.height;
        }
        g.setClip(clipX, clipY, clipW, clipH);
        // The arrow sprites are 7 by 7, centred across the dialog and in their band.
        int arrowX = this.x + (this.w - 7) / 2;
        if (this.scroll > 0) {
            Gfx.drawSprite(this.arrows, 0, 2, 7, 7, g, arrowX, this.y + (ARROW_ROOM - 7) / 2);
        }
        if (this.scroll < this.maxScroll()) {
            Gfx.drawSprite(this.arrows, 1, 2, 7, 7, g, arrowX, this.y + this.h - ARROW_ROOM + (ARROW_ROOM - 7) / 2);
        }
        for (int i = 0; i < this.fixed.size(); i++) {
            Row pic = (Row) this.fixed.elementAt(i);
            // Anchor 20 is Graphics.TOP | LEFT.
            g.drawImage(pic.image, pic.x, pic.y, 20);
        }
    }

    /**
     * draw one row of the content with its top at y
     */
    private void drawRow(Graphics g, Row row, int y) {
        if (row.kind == TEXT) {
            int tx = this.left(row.align, row.font.width(row.text));
            // Headings stand out in the shadow style.
            if (row.font == this.titleFont) {
                row.font.render(g, tx, y, row.text, TextRenderer.STYLE_SHADOW);
            } else {
                row.font.draw(g, tx, y, row.text);
            }
        } else if (row.kind == IMAGE) {
            g.drawImage(row.image, this.left(row.align, row.image.getWidth()), y, 20);
        } else {
            // Any tile other than 6 or 7, including 5, uses the first pattern.
            int[][] pattern = GameCanvas.blastPatternA;
            if (row.tile == 6) {
                pattern = GameCanvas.blastPatternB;
            }
            if (row.tile == 7) {
                pattern = GameCanvas.blastPatternC;
            }
            int cell = GameCanvas.itemUnit;
            // The grid width is taken from the first row, so all rows are expected to be that
            // long.
            int gx = this.left(row.align, cell * pattern[0].length);
            for (int r = 0; r < pattern.length; r++) {
                for (int c = 0; c < pattern[r].length; c++) {
                    // 2 burns the cell and sets off bombs, 1 only sets off bombs, 0 is untouched.
                    int mark = pattern[r][c];
                    if (mark == 2) {
                        g.setColor(14696474);
                    } else if (mark == 1) {
                        g.setColor(16235529);
                    } else {
                        g.setColor(3156008);
                    }
                    // Cells are drawn one pixel short, leaving a gap line between them.
                    g.fillRect(gx + c * cell, y + r * cell, cell - 1, cell - 1);
                }
            }
        }
    }

    /**
     * append a row and count its height into the content
     */
    private Row addRow(int kind, int align, int height) {
        Row row = new Row();
        row.kind = kind;
        row.align = align;
        row.height = height;
        this.rows.addElement(row);
        this.contentH += height;
        return row;
    }

    /**
     * append one line of text in the given renderer
     */
    private void addText(String text, TextRenderer r, int align, int height) {
        Row row = this.addRow(TEXT, align, height);
        row.text = text;
        row.font = r;
    }

    /**
     * the x where something this wide starts with the given alignment
     */
    private int left(int align, int width) {
        if (align == Align.CENTER) {
            // Any alignment other than CENTER, LEFT included, starts at PAD.
            return this.x + (this.w - width) / 2;
        }
        return this.x + PAD;
    }

    /**
     * the height of the scrolling part
     */
    private int viewHeight() {
        return this.h - 2 * ARROW_ROOM;
    }

    /**
     * the farthest the content scrolls: none when it fits
     */
    private int maxScroll() {
        // For example, content of 150 in a dialog 100 high gives a view of 100 - 22 = 78 and a
        // maximum scroll of 72.
        return Math.max(0, this.contentH - this.viewHeight());
    }

    /**
     * the distance of one scroll step: a line of body text
     */
    private int step() {
        return this.font.height() + this.font.spacing();
    }

    /**
     * one row of the content, or a picture at a fixed place
     */
    private static class Row {
        int kind;
        int align;
        int height;
        String text;
        TextRenderer font;
        Image image;
        int tile;
        int x;
        int y;
    }
}
