/**
 * 16.16 fixed-point arithmetic: every time, speed and timer of the game is kept in this form.
 */
public final class MathUtil {
    /** bits after the point */
    private static final int SHIFT = 16;

    /**
     * the whole number n as fixed-point
     */
    public static int toFixed(int n) {
        // Shifting by 16 multiplies by 65536, so toFixed(3) is 196608. Values above 32767 overflow
        // the int.
        return n << SHIFT;
    }

    /**
     * whole plus thousandths / 1000 as fixed-point: toFixed(6, 500) is 6.5
     */
    public static int toFixed(int whole, int thousandths) {
        // The widening to long keeps a large thousandths from overflowing before the division.
        // Example: 500 << 16 is 32768000, divided by 1000 is 32768, half of 65536. The division
        // rounds toward zero, so toFixed(0, 100) is 6553.
        return (whole << SHIFT) + (int) (((long) thousandths << SHIFT) / 1000);
    }

    /**
     * the sum of two fixed-point values
     */
    public static int add(int a, int b) {
        return a + b;
    }

    /**
     * the product of two fixed-point values
     */
    public static int multiply(int a, int b) {
        // The raw product carries 32 fraction bits, and only a long holds it. Example: 1.5 * 2 is
        // 98304 * 131072 = 12884901888, shifted back to 196608, which is 3.0.
        return (int) (((long) a * b) >> SHIFT);
    }

    /**
     * the quotient of two fixed-point values
     */
    public static int divide(int a, int b) {
        // The dividend is shifted first so the quotient keeps 16 fraction bits. A b of 0 throws
        // ArithmeticException.
        return (int) (((long) a << SHIFT) / b);
    }

    /**
     * true once a has passed b
     */
    public static boolean reached(int a, int b) {
        // Strictly greater: a value equal to b has not passed it yet.
        return a > b;
    }

    /**
     * the whole part of a fixed-point value, never below 0
     */
    public static int toWhole(int a) {
        // Negative values come out as 0 rather than as a floored negative.
        if (a < 0) {
            return 0;
        }
        // The shift drops the fraction, so toWhole(toFixed(6, 500)) is 6.
        return a >> SHIFT;
    }

    /**
     * what remains of max once used is taken away; below 0 when overdrawn
     */
    public static int subtract(int max, int used) {
        return max - used;
    }
}
