import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** SKELETON */
public class Enemy {
    public Enemy(Rect area, int offsetX, int offsetY, int speed, Image cloud, int frame, int w, int h) { }
    public void setPosition(int x, int y) { }
    public void update(int tick, Graphics g) { }
}
