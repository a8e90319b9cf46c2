import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** SKELETON */
public class HighScoreEntry {
    public boolean done = false;
    public HighScoreEntry(int w, int h, Font small, Font medium, Image arrows, int letters) { }
    public void cursorLeft() { }
    public void cursorRight() { }
    public void letterUp() { }
    public void letterDown() { }
    public void confirm() { this.done = true; }
    public String getName() { return "AAA"; }
    public void render(Graphics g, int tick) { }
}
