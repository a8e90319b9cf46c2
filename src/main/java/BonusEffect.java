import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** SKELETON */
public class BonusEffect {
    public boolean active = true;
    public BonusEffect(int x, int y, Image countdown, int w, int h, int frames) { }
    public void update(int tick) { }
    public void render(Graphics g) { }
}
