import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The burning fuse over a lit bomb: a flame that flickers between the frames of its sheet.
 */
public class Selector {
    // Each flame frame shows this long: a tenth of a second.
    private static final int FRAME_TIME = MathUtil.toFixed(0, 100);
    private int x;
    private int y;
    private Image image;
    private int w;
    private int h;
    private int frames;
    private int frame;
    private int elapsed;

    /**
     * @param x world x of the flame
     * @param y world y of the flame
     */
    public Selector(int x, int y, Image flameImage, int w, int h, int frames) {
        this.x = x;
        this.y = y;
        this.image = flameImage;
        this.w = w;
        this.h = h;
        this.frames = frames;
    }

    /**
     * flicker by the time passed
     */
    public void update(int tick) {
        this.elapsed = MathUtil.add(this.elapsed, tick);
        // The overshoot is thrown away with the reset, and at most one frame is advanced per
        // update however long the tick.
        if (MathUtil.reached(this.elapsed, FRAME_TIME)) {
            this.elapsed = 0;
            // frames must be at least 1, or the remainder throws.
            this.frame = (this.frame + 1) % this.frames;
        }
    }

    /**
     * draw the flame where the board shows its world place
     */
    public void render(Graphics g, int offsetX, int offsetY) {
        Gfx.drawSprite(this.image, this.frame, this.frames, this.w, this.h, g, this.x + offsetX, this.y + offsetY);
    }
}
