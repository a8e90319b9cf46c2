import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** SKELETON */
public class MainMenu {
    public int height = 0;
    public Vector items = new Vector();
    public int selected = 0;
    public MainMenu(int screenW, int screenH, int w, TextRenderer font, Image arrows) { }
    public void add(MenuItem item) { this.items.addElement(item); }
    public void setSelected(String label) { }
    public String getSelected() { return ((MenuItem) this.items.elementAt(this.selected)).label; }
    public void selectNext() { this.selected = (this.selected + 1) % this.items.size(); }
    public void selectPrevious() { this.selected = (this.selected + this.items.size() - 1) % this.items.size(); }
    public void replaceLabel(String oldLabel, String newLabel) { }
    public void render(Graphics g, int tick) { }
}
