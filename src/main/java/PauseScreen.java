import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** SKELETON */
public class PauseScreen {
    public static final int ACTION_RESUME = 0;
    public static final int ACTION_SOUND = 1;
    public static final int ACTION_BACK = 2;
    public static final int ACTION_EXIT = 3;
    public int selection = ACTION_RESUME;
    public PauseScreen(TextRenderer font, int w, int h, Image bomb) { }
    public void next() { this.selection = (this.selection + 1) % 4; }
    public void previous() { this.selection = (this.selection + 3) % 4; }
    public void close() { }
    public void render(Graphics g, int tick) { }
}
