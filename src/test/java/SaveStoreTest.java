import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

public class SaveStoreTest {
    @Test
    public void scoresSavedGameAndSettingsOutliveARestartAndNewGameClearsOnlyTheGame() throws Exception {
        GameCanvas canvas = GameHarness.start();
        SaveStore store = canvas.recordStore;
        // a new store: no saved game, sound on, a table of descending numbers with three-letter names
        assertFalse(store.hasRecords());
        assertTrue(GameCanvas.settings.soundOn);
        // Rows are numbered from 1 up to and including size.
        for (int row = 1; row <= store.size; row++) {
            assertEquals(3, store.getString(store.getNameId(row)).length());
            if (row > 1) {
                assertTrue(Integer.parseInt(store.getString(store.getScoreId(row - 1)))
                        > Integer.parseInt(store.getString(store.getScoreId(row))));
            }
        }
        int second = Integer.parseInt(store.getString(store.getScoreId(2)));
        int fourth = Integer.parseInt(store.getString(store.getScoreId(4)));
        assertTrue(((Boolean) call(canvas, "isHighScore", second + 1)).booleanValue());
        // One more than row 2 ranks second, so the old row 2 moves to 3 and row 4 to 5, as checked
        // after the restart.
        assertTrue(((Boolean) call(canvas, "insertScore", "ZED", second + 1)).booleanValue());

        // a new game, played on to level 7 with two lives; sound off and the second language chosen
        GameHarness.press(canvas, GameHarness.FIRE);
        // Starting a new game already writes a saved game, before saveGame below.
        assertTrue(store.hasRecords());
        GameHarness.set(canvas, "level", 7);
        GameHarness.set(canvas, "livesLeft", 2);
        GameHarness.set(canvas, "score", 1234);
        Vector seen = new Vector();
        int[] tips = { 13, 14, 19, 12, 5, 1, 0, 4 };
        for (int i = 0; i < tips.length; i++) {
            seen.addElement(new Integer(tips[i]));
        }
        GameHarness.set(canvas, "itemsCollected", seen);
        call(canvas, "saveGame");
        call(canvas, "toggleSound");
        store.setString(SaveStore.KEY_LANGUAGE, "1");

        // quit and start again: a new MIDlet in the same emulator, statics as a new JVM has them
        canvas = restart();
        store = canvas.recordStore;
        assertFalse(GameCanvas.settings.soundOn);
        assertEquals(1, Strings.chosenLanguage);
        assertEquals("ZED", store.getString(store.getNameId(2)));
        assertEquals("" + (second + 1), store.getString(store.getScoreId(2)));
        assertEquals("" + second, store.getString(store.getScoreId(3)));
        assertEquals("" + fourth, store.getString(store.getScoreId(5)));

        // a saved item list that does not parse fails Continue: the title menu stays and takes keys
        String items = store.getString(SaveStore.KEY_ITEMS);
        store.setString(SaveStore.KEY_ITEMS, "13_x");
        GameHarness.press(canvas, GameHarness.FIRE);
        // Put back before the next Fire, so the Continue below reads a list that parses.
        store.setString(SaveStore.KEY_ITEMS, items);
        assertEquals(3, GameCanvas.state);

        // Continue resumes level, lives and score, and shows no tip already seen
        assertTrue(store.hasRecords());
        GameHarness.press(canvas, GameHarness.FIRE);
        GameHarness.waitForState(4);
        assertEquals(7, ((Integer) GameHarness.get(canvas, "level")).intValue());
        assertEquals(2, ((Integer) GameHarness.get(canvas, "livesLeft")).intValue());
        assertEquals(1234, ((Integer) GameHarness.get(canvas, "score")).intValue());
        GameHarness.press(canvas, GameHarness.FIRE);
        GameHarness.waitForState(6);
        assertEquals(0, ((Vector) GameHarness.get(canvas, "pendingEvents")).size());

        // a game over with the lives at 0 leaves no game to continue; New game clears the game only
        GameHarness.set(canvas, "livesLeft", 0);
        call(canvas, "saveGame");
        // With no lives left, saveGame leaves no game behind rather than saving one.
        assertFalse(store.hasRecords());
        GameHarness.set(canvas, "livesLeft", 2);
        // Saved again so that startNewGame has a game to clear; without it the next assert would
        // pass anyway.
        call(canvas, "saveGame");
        call(canvas, "startNewGame");
        assertFalse(store.hasRecords());
        assertEquals("ZED", store.getString(store.getNameId(2)));
        assertEquals("1", store.getString(SaveStore.KEY_LANGUAGE));
        // "0" because toggleSound turned the sound off before the restart.
        assertEquals("0", store.getString(SaveStore.KEY_SOUND));
    }

    /**
     * end the running MIDlet and start a new one in the same emulator, whose record store it keeps
     */
    private static GameCanvas restart() throws Exception {
        GameCanvas old = GameHarness.current();
        // The 300 ms is a fixed delay for the old MIDlet to stop, not a wait for a signal.
        GameCanvas.exiting = true;
        Thread.sleep(300);
        // Statics outlive the MIDlet in this JVM; resetting them makes the checks after the
        // restart depend on the store alone.
        GameCanvas.settings = new Settings();
        Strings.chosenLanguage = Strings.defaultLanguage;
        Field common = org.microemu.app.Common.class.getDeclaredField("instance");
        common.setAccessible(true);
        ((org.microemu.app.Common) common.get(null)).initMIDlet(true);
        // Wait up to 30 s for a MIDlet other than the old one; after that the wait for state 3
        // below decides.
        long end = System.currentTimeMillis() + 30000;
        while ((GameHarness.current() == old || GameHarness.current() == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        GameHarness.waitForState(3);
        return GameHarness.current();
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        // Looks up GameCanvas whatever the target, and takes the first method with that name and
        // argument count; invoke unboxes an Integer for an int parameter.
        for (Method m : GameCanvas.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
