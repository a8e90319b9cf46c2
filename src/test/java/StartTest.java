/*
 * Starts the game and checks that it opens on state 3 with the title menu, that Down from the
 * first entry wraps round to Exit and Up comes back, and that Fire on Exit sets the exiting flag
 * and leaves no current MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsOnTheTitleMenuWhoseArrowsMoveAndWhoseExitCloses() throws Exception {
        GameCanvas canvas = GameHarness.start();
        assertEquals(3, GameCanvas.state);
        assertNotNull(canvas.mainMenu);
        String first = canvas.mainMenu.getSelected();
        GameHarness.press(canvas, GameHarness.DOWN);
        assertEquals(Strings.get(Strings.EXIT), canvas.mainMenu.getSelected());
        GameHarness.press(canvas, GameHarness.UP);
        assertEquals(first, canvas.mainMenu.getSelected());
        GameHarness.press(canvas, GameHarness.DOWN);
        GameHarness.press(canvas, GameHarness.FIRE);
        assertTrue(GameCanvas.exiting);
        assertEquals("the game's MIDlet is gone", null, GameHarness.current());
    }
}
