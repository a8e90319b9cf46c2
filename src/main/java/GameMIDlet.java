import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's start: builds the canvas, which shows its own loading bar, and runs its loop.
 */
public class GameMIDlet extends MIDlet {
    private GameCanvas canvas = null;

    /**
     * build the canvas on the first start and run the game loop on a thread of its own
     */
    protected void startApp() {
        // startApp() runs again after a pause. The canvas and its thread are made once only, so
        // resuming does not start a second loop.
        if (this.canvas == null) {
            // A flag left set by an earlier destroyApp() would otherwise end the new loop at once.
            GameCanvas.exiting = false;
            this.canvas = new GameCanvas(Display.getDisplay(this), -1, -1, this, null);
            new Thread(this.canvas).start();
        }
    }

    protected void pauseApp() {
    }

    /**
     * end the game loop
     */
    protected void destroyApp(boolean unconditional) {
        // This only sets the flag; the loop ends when it next reads it.
        GameCanvas.exiting = true;
    }
}
