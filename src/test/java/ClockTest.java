import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The level clock: it drains from timeMax to 0 over the level's barMax seconds, what is left is the
 * bonus on clearing, and an empty clock burns the board.
 */
public class ClockTest {
    /** run a private method of the canvas */
    private static void call(GameCanvas canvas, String name, Class[] types, Object[] args) throws Exception {
        // getDeclaredMethod needs the exact parameter types, int.class for int.
        Method m = GameCanvas.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        m.invoke(canvas, args);
    }

    /** one frame of the clock, as render runs it */
    private static void tick(GameCanvas canvas, int t) throws Exception {
        call(canvas, "updateTimer", new Class[] { int.class }, new Object[] { new Integer(t) });
    }

    /** the score now */
    private static int score(GameCanvas canvas) throws Exception {
        return ((Integer) GameHarness.get(canvas, "score")).intValue();
    }

    /** whether a cell of the board is burning */
    private static boolean burning(GameCanvas canvas) throws Exception {
        short[][] tiles = (short[][]) GameHarness.get(canvas, "tiles");
        for (int row = 0; row < tiles.length; row++) {
            for (int col = 0; col < tiles[row].length; col++) {
                // 96 to 99 are the burning stages.
                if (tiles[row][col] >= 96 && tiles[row][col] <= 99) {
                    return true;
                }
            }
        }
        return false;
    }

    /** from the level info screen into play */
    private static void play(GameCanvas canvas) throws Exception {
        GameHarness.waitForState(4);
        // At most 20 presses, in case a screen takes no input.
        for (int i = 0; i < 20 && GameCanvas.state != 5; i++) {
            GameHarness.press(canvas, GameHarness.FIRE);
        }
        GameHarness.waitForState(5);
    }

    @Test
    public void theClockDrainsOverTheLevelsSecondsPaysWhatIsLeftAndBurnsTheBoardWhenEmpty() throws Exception {
        GameCanvas canvas = GameHarness.start();
        // The clock as enterState sets it for a level of 10 seconds (the title screen leaves it alone).
        canvas.barMax = MathUtil.toFixed(10);
        // Drain per unit of timeMax, in fixed point: barMax / timeMax.
        canvas.timeStep = MathUtil.divide(canvas.barMax, canvas.timeMax);
        canvas.timeBonus = canvas.timeMax;
        canvas.timeAccum = 0;
        int full = MathUtil.toWhole(canvas.timeMax);

        // A second of 1 ms frames (the loop's tick for so short a frame is still above 0) drains a tenth.
        int ms = MathUtil.divide(MathUtil.toFixed(1), MathUtil.toFixed(1000));
        for (int i = 0; i < 1000; i++) {
            tick(canvas, ms);
        }
        // After 1 s of 10, nine tenths are left, within 1 for rounding.
        assertTrue(Math.abs(MathUtil.toWhole(canvas.timeBonus) - full * 9 / 10) <= 1);

        // The other nine seconds in 20 ms frames: the clock runs out on the last, overdrawn below 0.
        int frame = MathUtil.divide(MathUtil.toFixed(20), MathUtil.toFixed(1000));
        int frames = 0;
        while (MathUtil.reached(canvas.timeBonus, 0) && frames < 1000) {
            tick(canvas, frame);
            frames++;
        }
        // The nine seconds left over 20 ms frames: 9000 / 20 = 450 frames, give or take one.
        assertTrue("frames " + frames, Math.abs(frames - 450) <= 1);
        int overdrawn = canvas.timeBonus;
        assertTrue(overdrawn < 0);
        // an empty clock stays at 0 and counts no further
        tick(canvas, frame);
        assertEquals(0, canvas.timeBonus);
        int accum = canvas.timeAccum;
        tick(canvas, frame);
        assertEquals(0, canvas.timeBonus);
        assertEquals(accum, canvas.timeAccum);

        // Clearing a level with the clock overdrawn adds nothing.
        int before = score(canvas);
        canvas.timeBonus = overdrawn;
        call(canvas, "advanceLevel", new Class[0], new Object[0]);
        assertEquals(before, score(canvas));

        // Into play: clearing it, with the clock frozen at 37.5 as the clear freezes it, adds 37.
        play(canvas);
        GameHarness.set(canvas, "timerPaused", Boolean.TRUE);
        // toFixed(37, 500) is 37.5. The score takes its whole part, 37.
        canvas.timeBonus = MathUtil.toFixed(37, 500);
        call(canvas, "advanceLevel", new Class[0], new Object[0]);
        assertEquals(before + 37, score(canvas));

        // The next level: once its time is used up the empty clock sets the board burning.
        play(canvas);
        // First a whole frame of it without the heart and clock images, two hearts to show and the bar blinking.
        GameCanvas.paused = true;
        Thread.sleep(100);
        canvas.heartImage = null;
        canvas.clockImage = null;
        GameHarness.set(canvas, "livesLeft", new Integer(3));
        GameHarness.set(canvas, "blinkOn", Boolean.TRUE);
        GameHarness.set(canvas, "blinkElapsed", new Integer(0));
        // A quarter of a full clock.
        canvas.timeBonus = canvas.timeMax / 4;
        // A 176 by 208 off screen image, the device size the harness runs.
        call(canvas, "render", new Class[] { Graphics.class },
                new Object[] { Image.createImage(176, 208).getGraphics() });
        GameCanvas.paused = false;
        long end = System.currentTimeMillis() + 5000;
        while (!burning(canvas) && System.currentTimeMillis() < end) {
            // Forcing timeAccum to barMax on each pass pushes the clock to its end, so the test
            // does not wait out the level's time.
            if (canvas.timeBonus > 0) {
                canvas.timeAccum = canvas.barMax;
            }
            Thread.sleep(5);
        }
        assertTrue(burning(canvas));
        assertEquals(0, MathUtil.toWhole(canvas.timeBonus));
    }
}
