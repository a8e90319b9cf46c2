/** SKELETON */
public class LoadThread extends Thread {
    public LoadThread(GameCanvas canvas, boolean flag) { }
    public void run() { }
}
