/**
 * How a dialog places a line or an image, and which style a line of text takes.
 */
public final class Align {
    /** flush with the left edge */
    public static final int LEFT = 0;
    /** centred */
    public static final int CENTER = 1;
    /** body text */
    public static final int NORMAL = 0;
    /** heading text */
    public static final int TITLE = 1;
}
