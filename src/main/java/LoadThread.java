/**
 * Stops the tune that plays when the thread is made (on pause, sound off, exit and before each
 * state change's tune), off the game loop since a player can be slow to close.
 */
public class LoadThread extends Thread {
    /** the tune to stop: a tune started after this thread was made is left playing */
    private int play;

    /**
     * a thread that stops the tune playing now; the canvas and flag are not needed for that
     */
    public LoadThread(GameCanvas canvas, boolean flag) {
        // The tune is read now rather than in run(), since the caller may start the next tune
        // before this thread gets to run.
        this.play = GameCanvas.settings.current();
    }

    /**
     * stop the tune
     */
    public void run() {
        GameCanvas.settings.stop(this.play);
    }
}
