import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A cloud drifting across the sky behind the board, coming round again from the left.
 */
public class Enemy {
    private Rect area;
    private int offsetX;
    private int offsetY;
    private int speed;
    private Image image;
    private int frame;
    private int w;
    private int h;
    private int x;
    private int y;

    /**
     * @param speed fixed-point pixels per frame
     * @param frame which cloud of the two-frame sheet
     */
    public Enemy(Rect area, int offsetX, int offsetY, int speed, Image cloudImage, int frame, int w, int h) {
        this.area = area;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.speed = speed;
        this.image = cloudImage;
        this.frame = frame;
        this.w = w;
        this.h = h;
    }

    /**
     * place it in the sky, in fixed-point pixels from the area's top left
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * drift by the time passed and draw
     */
    public void update(int tick, Graphics g) {
        // A speed per frame times 25 gives a speed per second, and that times tick gives this
        // frame's distance. For example, one pixel a frame is 25 pixels a second.
        this.x += MathUtil.multiply(this.speed * Hero.FRAME_RATE, tick);
        // Once the left edge reaches the area's right edge, the cloud restarts one cloud width
        // left of the area so it slides back in.
        if (MathUtil.reached(this.x, MathUtil.toFixed(this.area.w))) {
            this.x = MathUtil.toFixed(-this.w);
        }
        Gfx.drawSprite(this.image, this.frame, 2, this.w, this.h, g,
                this.area.x + this.offsetX + (this.x >> 16), this.area.y + this.offsetY + MathUtil.toWhole(this.y));
    }
}
