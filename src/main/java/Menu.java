import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** SKELETON */
public class Menu {
    public Menu(TextRenderer font, int w, int h, Image bomb) { }
    public void next() { }
    public void previous() { }
    public void render(Graphics g, int tick) { }
}
