import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsOnTheTitleMenuAndTheArrowsMoveThroughIt() throws Exception {
        GameCanvas canvas = GameHarness.start();
        assertEquals(3, GameCanvas.state);
        assertNotNull(canvas.mainMenu);
        String first = canvas.mainMenu.getSelected();
        GameHarness.press(canvas, GameHarness.DOWN);
        GameHarness.press(canvas, GameHarness.UP);
        assertEquals(first, canvas.mainMenu.getSelected());
        GameHarness.press(canvas, GameHarness.UP);
        assertEquals(Strings.get(Strings.SOUND_ON), canvas.mainMenu.getSelected());
    }
}
