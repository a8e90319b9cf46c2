/** SKELETON */
public class Hero {
    public static final int STOP = 0;
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int RIGHT = 3;
    public static final int LEFT = 4;
    public static final int[] SPEED_TABLE = { 0, -1, 1, 1, -1 };
    public Rect pos = new Rect();
    public int width;
    public int height;
    public int targetX;
    public int targetY;
    public void update(int tick) { }
}
