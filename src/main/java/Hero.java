/**
 * Something that moves over the board and that the board can keep in view: the base of the
 * player and the camera. Its place is kept in fixed-point pixels of the board's world.
 */
public class Hero {
    public static final int STOP = 0;
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int RIGHT = 3;
    public static final int LEFT = 4;
    // The sign of travel along each direction's axis: up and left go towards 0.
    public static final int[] DIRECTION_SIGN = { 0, -1, 1, 1, -1 };
    // Speeds given in pixels per frame are meant for a phone drawing 25 frames a second.
    public static final int FRAME_RATE = 25;
    public Rect pos = new Rect();
    public int width;
    public int height;
    public int targetX;
    public int targetY;

    /**
     * the x distance one step in the given direction covers, in steps of size
     */
    public static int stepX(int dir, int size) {
        // A vertical direction gives no x step, so stepX and stepY together always move along one
        // axis.
        if (dir == RIGHT || dir == LEFT) {
            return DIRECTION_SIGN[dir] * size;
        }
        return 0;
    }

    /**
     * the y distance one step in the given direction covers, in steps of size
     */
    public static int stepY(int dir, int size) {
        if (dir == UP || dir == DOWN) {
            return DIRECTION_SIGN[dir] * size;
        }
        return 0;
    }

    /**
     * move the fixed-point place towards targetX, targetY by at most distance
     *
     * @return true once the target is reached
     */
    protected boolean approach(int distance) {
        // Each axis moves up to distance on its own, so an off-axis target is approached
        // diagonally and then straight.
        this.pos.x = towards(this.pos.x, MathUtil.toFixed(this.targetX), distance);
        this.pos.y = towards(this.pos.y, MathUtil.toFixed(this.targetY), distance);
        // towards() never overshoots and lands exactly on the target, so comparing with == is
        // enough.
        return this.pos.x == MathUtil.toFixed(this.targetX) && this.pos.y == MathUtil.toFixed(this.targetY);
    }

    private static int towards(int from, int to, int distance) {
        // At the target, both branches return it unchanged.
        if (from < to) {
            return Math.min(to, from + distance);
        }
        return Math.max(to, from - distance);
    }
}
