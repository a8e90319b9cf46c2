/** SKELETON */
public class Camera extends Hero {
    public Camera() { }
    public Camera(GameCanvas canvas, Rect area, int offsetX, int offsetY, int speed) { }
    public Camera(GameCanvas canvas, Rect area, int offsetX, int offsetY, int speed, int x, int y, boolean flag) { }
    public void move(int dir) { }
}
