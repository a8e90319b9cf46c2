/**
 * The point the board looks at when the player is not in focus: at zone start it pans over the
 * level to the player by itself, with the camera key the arrows move it.
 */
public class Camera extends Hero {
    private GameCanvas canvas;
    private int speed;
    private int direction = STOP;
    private boolean keys;

    /**
     * a camera that stands still until one of the others replaces it
     */
    public Camera() {
    }

    /**
     * a camera that starts on the middle of the area as the board shows it now and pans to the
     * player
     *
     * @param speed fixed-point pixels per second
     */
    public Camera(GameCanvas canvas, Rect area, int offsetX, int offsetY, int speed) {
        this.canvas = canvas;
        this.speed = speed;
        // The board draws a world point at world + offset. Subtracting the offset turns the area's
        // centre back into a world point. For example, area.x 0, w 176 and offsetX -40 give world
        // x 128.
        this.pos.x = MathUtil.toFixed(area.x + area.w / 2 - offsetX);
        this.pos.y = MathUtil.toFixed(area.y + area.h / 2 - offsetY);
    }

    /**
     * a camera that starts on the given point and is moved with move()
     *
     * @param speed fixed-point pixels per second
     * @param keys  true when the arrows move it
     */
    public Camera(GameCanvas canvas, Rect area, int offsetX, int offsetY, int speed, int x, int y, boolean keys) {
        this.canvas = canvas;
        this.speed = speed;
        this.keys = keys;
        // The start point is given in whole pixels and is kept in fixed point.
        this.pos.x = MathUtil.toFixed(x);
        this.pos.y = MathUtil.toFixed(y);
    }

    /**
     * start moving in the given direction, STOP to stand
     */
    public void move(int dir) {
        this.direction = dir;
    }

    /**
     * move by the time passed: in the chosen direction, or towards the player's middle
     */
    public void update(int tick) {
        // A camera made without a canvas never moves by itself, though the board still keeps it on
        // the board.
        if (this.canvas == null) {
            return;
        }
        int distance = MathUtil.multiply(this.speed, tick);
        if (this.keys) {
            this.pos.x += stepX(this.direction, distance);
            this.pos.y += stepY(this.direction, distance);
            return;
        }
        Player player = this.canvas.player;
        // The target is in whole pixels, and approach() turns it into fixed point.
        this.targetX = MathUtil.toWhole(player.pos.x) + player.width / 2;
        this.targetY = MathUtil.toWhole(player.pos.y) + player.height / 2;
        // The arrival result is ignored, so the camera keeps following the player once it has
        // reached it.
        this.approach(distance);
    }
}
