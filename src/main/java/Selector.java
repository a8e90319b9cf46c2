import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** SKELETON */
public class Selector {
    public Selector(int x, int y, Image flame, int w, int h, int frames) { }
    public void update(int tick) { }
    public void render(Graphics g, int offsetX, int offsetY) { }
}
