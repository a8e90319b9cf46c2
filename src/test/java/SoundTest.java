import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The tunes as the canvas drives them. What plays is read from Settings' own record of it, since a
 * machine without an audio device makes no real player.
 */
public class SoundTest {
    /** the tune Settings plays now, null when silent */
    private static Object playing() throws Exception {
        return GameHarness.get(GameCanvas.settings, "playing");
    }

    /** move through the title menu to the given label */
    private static void select(GameCanvas canvas, String label) throws Exception {
        for (int i = 0; i < 12 && !label.equals(canvas.mainMenu.getSelected()); i++) {
            GameHarness.press(canvas, GameHarness.UP);
        }
        assertEquals(label, canvas.mainMenu.getSelected());
    }

    @Test
    public void soundOffStopsTheTuneResumePlaysItAgainAndEachScreenAsksForItsOwn() throws Exception {
        GameCanvas canvas = GameHarness.start();
        assertEquals(Settings.TITLE_TUNE, playing());

        // Sound off on the title menu stops the tune and stores the choice.
        select(canvas, Strings.get(Strings.SOUND_ON));
        GameHarness.press(canvas, GameHarness.FIRE);
        assertFalse(GameCanvas.settings.soundOn);
        assertNull(playing());
        assertEquals("0", canvas.recordStore.getString(SaveStore.KEY_SOUND));
        assertEquals(Strings.get(Strings.SOUND_OFF), canvas.mainMenu.getSelected());
        // Sound on plays the title tune again; then off once more for the pause below.
        GameHarness.press(canvas, GameHarness.FIRE);
        assertEquals(Settings.TITLE_TUNE, playing());
        assertEquals(Strings.get(Strings.SOUND_ON), canvas.mainMenu.getSelected());
        // Off once more.
        GameHarness.press(canvas, GameHarness.FIRE);

        // A call comes in: sound on from the pause screen stays silent until the game resumes.
        canvas.hideNotify();
        canvas.showNotify();
        GameHarness.waitForState(GameCanvas.pauseState);
        while (GameHarness.get(canvas, "pauseScreen") == null) {
            Thread.sleep(10);
        }
        ((PauseScreen) GameHarness.get(canvas, "pauseScreen")).selection = PauseScreen.ACTION_SOUND;
        GameHarness.press(canvas, GameHarness.FIRE);
        assertTrue(GameCanvas.settings.soundOn);
        // Sound is on but nothing plays while paused.
        assertNull(playing());
        assertEquals("1", canvas.recordStore.getString(SaveStore.KEY_SOUND));
        // Right soft key leaves the pause screen for the title menu, where the title tune starts.
        GameHarness.press(canvas, GameHarness.SOFT_RIGHT);
        assertEquals(3, GameCanvas.state);
        assertEquals(Settings.TITLE_TUNE, playing());

        // A new game's story plays its tune; the stop the state change started must not end it.
        select(canvas, Strings.get(Strings.NEW_GAME));
        GameHarness.press(canvas, GameHarness.FIRE);
        GameHarness.waitForState(15);
        // Gives the stop begun by the state change time to run, so a stop that ended the story
        // tune would show.
        Thread.sleep(300);
        assertEquals(Settings.STORY_TUNE, playing());

        // A stop that runs late leaves the tune started after it alone, and stops the one it was made for.
        LoadThread late = new LoadThread(canvas, true);
        canvas.playTune(Settings.DAY_TUNE);
        late.start();
        late.join();
        assertEquals(Settings.DAY_TUNE, playing());
        // Made after DAY_TUNE started, this one is for it and ends it.
        late = new LoadThread(canvas, true);
        late.start();
        late.join();
        assertNull(playing());
    }
}
