/** SKELETON */
public class MenuItem {
    public String label;
    public MenuItem(String label) { this.label = label; }
}
