import java.util.Random;

/**
 * Random whole numbers for the teleports and the board shake.
 */
public final class RandomUtil {
    private static Random random = new Random();

    /**
     * a random int from lo up to, but not including, hi
     */
    public static int range(int lo, int hi) {
        // hi must be above lo, or the remainder by zero throws. The remainder lies strictly
        // between -(hi - lo) and hi - lo, so abs keeps the result in range: range(2, 5) gives 2, 3
        // or 4.
        return lo + Math.abs(random.nextInt() % (hi - lo));
    }
}
