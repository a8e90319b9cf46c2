import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The pause screen: a heading and four entries, the bomb beside the selected one.
 */
public class PauseScreen {
    /**
     * The ACTION_ values are also the positions of the entries in the list render draws.
     */
    public static final int ACTION_RESUME = 0;
    public static final int ACTION_SOUND = 1;
    public static final int ACTION_BACK = 2;
    public static final int ACTION_EXIT = 3;
    /**
     * Must equal the number of ACTION_ values, or next and previous wrap at the wrong place.
     */
    private static final int ENTRIES = 4;
    /** the selected entry, one of the ACTION_ values */
    public int selection = ACTION_RESUME;
    private TextRenderer font;
    private int w;
    private int h;
    private Image bomb;

    /**
     * the pause screen for a w by h screen
     */
    public PauseScreen(TextRenderer font, int w, int h, Image bomb) {
        this.font = font;
        this.w = w;
        this.h = h;
        this.bomb = bomb;
    }

    /**
     * select the next entry, after the last the first
     */
    public void next() {
        this.selection = (this.selection + 1) % ENTRIES;
    }

    /**
     * select the previous entry, before the first the last
     */
    public void previous() {
        // ENTRIES is added first so the % never sees a negative number. From Resume this gives
        // Exit.
        this.selection = (this.selection + ENTRIES - 1) % ENTRIES;
    }

    /**
     * leave the screen: the next pause starts on Resume again
     */
    public void close() {
        this.selection = ACTION_RESUME;
    }

    /**
     * draw the heading and the entries
     */
    public void render(Graphics g, int tick) {
        // The sound entry shows the current setting, so it is read on every frame.
        int sound = Strings.SOUND_OFF;
        if (GameCanvas.settings.soundOn) {
            sound = Strings.SOUND_ON;
        }
        // This order must follow the ACTION_ values, because selection indexes this array.
        String[] labels = { Strings.get(Strings.RESUME), Strings.get(sound),
                Strings.get(Strings.BACK_TO_TITLE), Strings.get(Strings.EXIT) };
        Menu.drawList(g, this.font, this.w, this.h, this.bomb, Strings.get(Strings.PAUSED), labels, this.selection);
    }
}
