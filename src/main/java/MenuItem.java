/**
 * One entry of the title menu.
 */
public class MenuItem {
    /**
     * The text drawn for this entry.
     */
    public String label;

    /**
     * an entry showing the given label
     */
    public MenuItem(String label) {
        this.label = label;
    }
}
