import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The countdown before a bomb bursts: each frame of its sheet (3, 2, 1) shows for a second.
 */
public class BonusEffect {
    // Each number shows for one second.
    private static final int FRAME_TIME = MathUtil.toFixed(1);
    /** false once the last number has run out */
    public boolean active = true;
    private int x;
    private int y;
    private Image image;
    private int w;
    private int h;
    private int frames;
    private int elapsed;

    /**
     * @param x screen x
     * @param y screen y
     */
    public BonusEffect(int x, int y, Image countdownImage, int w, int h, int frames) {
        this.x = x;
        this.y = y;
        this.image = countdownImage;
        this.w = w;
        this.h = h;
        this.frames = frames;
    }

    /**
     * count down by the time passed
     */
    public void update(int tick) {
        // Elapsed time is kept in the same fixed-point seconds as tick.
        this.elapsed = MathUtil.add(this.elapsed, tick);
        // The countdown ends after frames seconds, which is three seconds for a three-number
        // sheet.
        if (!MathUtil.reached(MathUtil.multiply(FRAME_TIME, MathUtil.toFixed(this.frames)), this.elapsed)) {
            this.active = false;
        }
    }

    /**
     * draw the number now showing
     */
    public void render(Graphics g) {
        // Elapsed time can run past the last number, so the frame is held at the last one rather
        // than indexing off the sheet.
        int frame = Math.min(this.frames - 1, MathUtil.toWhole(MathUtil.divide(this.elapsed, FRAME_TIME)));
        Gfx.drawSprite(this.image, frame, this.frames, this.w, this.h, g, this.x, this.y);
    }
}
