import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** SKELETON */
public class Player extends Hero {
    public boolean atEnd;
    public boolean holding;
    public boolean moving;
    public boolean trapped;
    public boolean stepDone;
    public Player(int w, int h, GameCanvas canvas, int x, int y, int speed, Image[] frames, Image bombs, int sheetCols, int tileW, int tileH, Image complete) { }
    public void step(int dir) { }
    public void useTile() { }
    public void stop() { }
    public void hold(int tile) { }
    public void halt() { }
    public void freeze() { }
    public void beginWait() { }
    public void restart() { }
    public void advance() { }
    public void unlock() { }
    public void clearTrail() { }
    public boolean isBusy() { return false; }
    public boolean isMoving() { return false; }
    public void setPosition(int x, int y) { }
    public void nudge(int dx, int dy) { }
    public void update2() { }
    public void render(Graphics g, int offsetX, int offsetY) { }
}
