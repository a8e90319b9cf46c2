import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The man: walks one cell per step, lights bombs, carries them over his head and falls when his
 * cell is gone. His place is the top left of his sprite in the board's world.
 */
public class Player extends Hero {
    // How far the man drops before the fall ends, in pixels.
    private static final int FALL_DEPTH = 60;
    /** true once a fall has ended: the canvas then takes a life */
    public boolean atEnd;
    /** true while a bomb rides over his head */
    public boolean holding;
    /** true while he stands free on his cell, neither walking, falling nor frozen */
    public boolean standing;
    /** true while he can take no order at all: falling or frozen */
    public boolean trapped;
    /** true from the end of a step until the canvas counts it with advance() */
    public boolean stepDone;
    private GameCanvas canvas;
    private int speed;
    private Image[] frames;
    private Image bombs;
    private int sheetCols;
    private int tileW;
    private int tileH;
    private Image complete;
    private int facing = DOWN;
    private int heldTile;
    private boolean walking;
    private boolean gliding;
    private boolean falling;
    private int fallen;
    private boolean frozen;
    private boolean waiting;
    private boolean lighting;
    private int stepCount;
    private int joltX;
    private int joltY;
    private int drawX;
    private int drawY;

    /**
     * @param x      world x of the sprite's left edge
     * @param y      world y of the sprite's top edge
     * @param speed  walking speed in pixels per frame
     * @param frames the man facing up, down, right and left
     */
    public Player(int w, int h, GameCanvas canvas, int x, int y, int speed, Image[] frames, Image bombs,
            int sheetCols, int tileW, int tileH, Image complete) {
        this.width = w;
        this.height = h;
        this.canvas = canvas;
        this.speed = speed;
        this.frames = frames;
        this.bombs = bombs;
        this.sheetCols = sheetCols;
        this.tileW = tileW;
        this.tileH = tileH;
        this.complete = complete;
        this.setPosition(x, y);
    }

    /**
     * start walking one cell in the given direction; ignored while a step, a fall or a freeze
     * is under way
     */
    public void step(int dir) {
        // A new order is dropped, not queued, until the current step, fall or freeze is over.
        if (this.isBusy()) {
            return;
        }
        this.facing = dir;
        // The target moves on from the last target, not from where he is drawn now.
        this.targetX += stepX(dir, this.tileW);
        this.targetY += stepY(dir, this.tileH);
        this.walking = true;
        this.standing = false;
        this.stepDone = false;
    }

    /**
     * light the bomb underfoot: he stoops to the fuse and the countdown starts
     */
    public void lightBomb() {
        this.lighting = true;
        this.canvas.showSelection();
    }

    /**
     * the ground under him is gone: he falls, once
     */
    public void fall() {
        // A second call while he is already falling leaves fallen and the fall itself as they are.
        if (this.falling) {
            return;
        }
        this.falling = true;
        this.fallen = 0;
        this.walking = false;
        this.standing = false;
        this.trapped = true;
    }

    /**
     * carry the given bomb over his head
     */
    public void hold(int tile) {
        // The tile is drawn over his head while holding is true. It is only drawn, not checked.
        this.heldTile = tile;
        this.holding = true;
    }

    /**
     * the step now begun ends on a slide: he glides instead of walking
     */
    public void glide() {
        this.gliding = true;
    }

    /**
     * stop him where he is and take no more orders: the clock has run out
     */
    public void freeze() {
        this.frozen = true;
        this.walking = false;
        this.standing = false;
        this.trapped = true;
    }

    /**
     * show him cheering while the level-cleared banner is up
     */
    public void beginWait() {
        this.waiting = true;
    }

    /**
     * back to his first walking frame, out of the stoop over a fuse
     */
    public void restart() {
        // With the count back at 0, the next step starts without the one-pixel bob.
        this.stepCount = 0;
        this.lighting = false;
    }

    /**
     * count the step just ended: the next one starts on the other foot
     */
    public void advance() {
        this.stepCount++;
        this.stepDone = false;
    }

    /**
     * out of the stoop over a fuse once the blast is over
     */
    public void unlock() {
        this.lighting = false;
    }

    /**
     * forget the step last ended, once he stands still
     */
    public void clearTrail() {
        this.stepDone = false;
    }

    /**
     * true while he cannot start a step: walking, falling or frozen
     */
    public boolean isBusy() {
        return this.walking || this.falling || this.frozen;
    }

    /**
     * true while a step is under way
     */
    public boolean isMoving() {
        return this.walking;
    }

    /**
     * put him at once at the given world place, standing
     */
    public void setPosition(int x, int y) {
        // Target and place are set together, so no step is pending afterwards.
        this.targetX = x;
        this.targetY = y;
        this.pos.x = MathUtil.toFixed(x);
        this.pos.y = MathUtil.toFixed(y);
        this.walking = false;
        this.standing = true;
        // The drawn place is set too, so a render before the next update already shows him here.
        this.drawX = x;
        this.drawY = y;
    }

    /**
     * jolt him with the board for the next frame
     */
    public void nudge(int dx, int dy) {
        this.joltX = dx;
        this.joltY = dy;
    }

    /**
     * take his drawn place again from where he is and his jolt
     */
    public void placeSprite() {
        this.drawX = MathUtil.toWhole(this.pos.x) + this.joltX;
        this.drawY = MathUtil.toWhole(this.pos.y) + this.joltY;
    }

    /**
     * walk or fall by the time passed; at the end of a step the canvas handles the cell reached
     */
    public void update(int tick) {
        // The speed in pixels per frame is scaled by FRAME_RATE and then by the fixed-point tick,
        // giving the fixed-point pixels to move this update.
        int distance = MathUtil.multiply(MathUtil.toFixed(this.speed * FRAME_RATE), tick);
        if (this.falling) {
            if (!this.atEnd) {
                // He falls twice as fast as he walks. Once atEnd is set he stops moving, and
                // nothing here clears atEnd again.
                this.pos.y += distance * 2;
                // The drop is measured from targetY, the cell he last walked to or was set on.
                this.fallen = MathUtil.toWhole(this.pos.y) - this.targetY;
                if (this.fallen >= FALL_DEPTH) {
                    this.atEnd = true;
                }
            }
        } else if (this.walking && this.approach(distance)) {
            // walking is cleared before the canvas is asked, so updatePlayer can start the next
            // step at once through step(), which refuses while isBusy.
            this.walking = false;
            this.gliding = false;
            this.stepDone = true;
            // updatePlayer may send him on at once (slides) or make him fall; he only stands
            // free when it lets him settle.
            if (this.canvas.updatePlayer() && !this.isBusy()) {
                this.standing = true;
            }
        }
        // The jolt set by nudge takes effect here. A nudge made after this call shows only after
        // the next placeSprite.
        this.placeSprite();
    }

    /**
     * draw him, and the bomb he holds over his head
     */
    public void render(Graphics g, int offsetX, int offsetY) {
        int x = this.drawX + offsetX;
        int y = this.drawY + offsetY;
        // frames is indexed by facing - 1, so the direction values must run from 1 in the order
        // up, down, right, left.
        Image image = this.frames[this.facing - 1];
        if (this.waiting && this.complete != null) {
            image = this.complete;
        } else if (image == null) {
            image = this.frames[0];
        }
        if (image != null) {
            // Walking bobs him a pixel on every other step; stooping over a fuse lowers him.
            int bob = 0;
            if (this.walking && !this.gliding && this.stepCount % 2 == 1) {
                bob = 1;
            }
            // Stooping over a fuse takes priority over the walking bob.
            if (this.lighting) {
                bob = 3;
            }
            g.drawImage(image, x, y + bob, 20);
        }
        if (this.holding) {
            // The held bomb is centred over him, and its lower 4 pixels overlap his top edge.
            int bx = x + (this.width - this.tileW) / 2;
            int by = y - this.tileH + 4;
            TileDraw.drawTile(null, this.bombs, this.tileH, this.tileW, this.tileH, this.sheetCols,
                    TileDraw.SHEET_ROWS, this.heldTile, bx, by, g, false);
        }
        // The jolt is cleared after drawing, so each nudge lasts a single frame.
        this.joltX = 0;
        this.joltY = 0;
    }
}
