import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One canvas serves every test, in an order JUnit does not fix, so a test that changes the
 * language puts it back.
 */
public class ScreensTest {
    private static GameCanvas canvas;

    @BeforeClass
    public static void startGame() throws Exception {
        canvas = GameHarness.start();
    }

    @Test
    public void titleMenuOpensEveryScreenAndTheHighScoreEntryAddsARow() throws Exception {
        // a fresh store has no saved game, so no Continue
        assertFalse(labels().contains(Strings.get(Strings.CONTINUE)));

        open(Strings.ABOUT);
        assertTrue(canvas.currentDialog.visible);
        assertTrue(shows(canvas.currentDialog, Strings.ABOUT_TEXT_2));
        GameHarness.press(canvas, GameHarness.FIRE);
        assertNull(canvas.currentDialog);

        open(Strings.ITEMS);
        GameHarness.waitForState(3);
        Dialog items = canvas.currentDialog;
        assertTrue(shows(items, Strings.TILE_75_NAME));
        // Two steps down then three up: the extra step checks that scrolling stops at 0.
        GameHarness.press(canvas, GameHarness.DOWN);
        GameHarness.press(canvas, GameHarness.DOWN);
        assertTrue(((Integer) GameHarness.get(items, "scroll")).intValue() > 0);
        for (int i = 0; i < 3; i++) {
            GameHarness.press(canvas, GameHarness.UP);
        }
        assertEquals(0, ((Integer) GameHarness.get(items, "scroll")).intValue());
        GameHarness.press(canvas, GameHarness.FIRE);
        assertNull(canvas.currentDialog);

        // the end of the game with a score that beats the table: letter and Fire, three times, then the table
        GameHarness.set(canvas, "score", new Integer(7777));
        // Set directly instead of playing to the end; the canvas then moves on to state 14, the
        // name entry.
        GameCanvas.state = 17;
        GameHarness.waitForState(14);
        // Up, Fire, Down, Fire, Fire gives BZA: B from A, Z by wrapping back from A, and A left as
        // it was.
        GameHarness.press(canvas, GameHarness.UP);
        GameHarness.press(canvas, GameHarness.FIRE);
        GameHarness.press(canvas, GameHarness.DOWN);
        GameHarness.press(canvas, GameHarness.FIRE);
        GameHarness.press(canvas, GameHarness.FIRE);
        GameHarness.waitForState(3);
        // (?s) lets .* run across lines; the row is rank, name, dots as filler, then the score,
        // which beats every row so it ranks first.
        assertTrue(texts(canvas.currentDialog), texts(canvas.currentDialog).matches("(?s).*\\|1\\. BZA\\.+7777\\|.*"));
        GameHarness.press(canvas, GameHarness.FIRE);

        // the language chosen in Options is the title menu's and is stored
        open(Strings.OPTIONS);
        GameHarness.waitForState(18);
        // Down alone switches the language, before Fire confirms it.
        GameHarness.press(canvas, GameHarness.DOWN);
        assertEquals(1, Strings.chosenLanguage);
        GameHarness.press(canvas, GameHarness.FIRE);
        GameHarness.waitForState(3);
        // A label in language 1, so the title menu was rebuilt in it.
        assertTrue(labels().contains("BESTENLISTE"));
        assertEquals("1", canvas.recordStore.getString(SaveStore.KEY_LANGUAGE));
        open(Strings.OPTIONS);
        GameHarness.waitForState(18);
        // Back to language 0, whose labels the steps below and the other tests look for.
        GameHarness.press(canvas, GameHarness.UP);
        GameHarness.press(canvas, GameHarness.FIRE);
        GameHarness.waitForState(3);
        assertEquals(0, Strings.chosenLanguage);

        // a new game tells the story on two pages, then shows the level info
        open(Strings.NEW_GAME);
        GameHarness.waitForState(15);
        // The story state builds each page in its own time, so the dialog is polled for.
        waitForDialog();
        assertTrue(shows(canvas.currentDialog, Strings.STORY_1_TITLE));
        GameHarness.press(canvas, GameHarness.FIRE);
        waitForDialog();
        assertTrue(shows(canvas.currentDialog, Strings.STORY_2_TITLE));
        GameHarness.press(canvas, GameHarness.FIRE);
        GameHarness.waitForState(4);

        // paused there, Back leads to a title menu that now offers to continue the saved game
        canvas.hideNotify();
        canvas.showNotify();
        while (GameHarness.get(canvas, "pauseScreen") == null) {
            Thread.sleep(10);
        }
        // Two steps down reach Back in the pause screen's entry order.
        GameHarness.press(canvas, GameHarness.DOWN);
        GameHarness.press(canvas, GameHarness.DOWN);
        GameHarness.press(canvas, GameHarness.FIRE);
        GameHarness.waitForState(3);
        // Continue comes first once a saved game exists.
        assertEquals(Strings.get(Strings.CONTINUE), canvas.mainMenu.getSelected());
    }

    @Test
    public void menuLabelsDifferWithinEachLanguage() throws Exception {
        try {
            // the canvas tells the menu entries apart by their labels: none may repeat in a language
            int[] entries = { Strings.CONTINUE, Strings.NEW_GAME, Strings.SOUND_ON, Strings.SOUND_OFF, Strings.MUSIC_ON,
                    Strings.MUSIC_OFF, Strings.ABOUT, Strings.HIGH_SCORES, Strings.ITEMS, Strings.OPTIONS, Strings.EXIT };
            for (int lang = 0; lang < 2; lang++) {
                // Strings is static; the finally block restores language 0 for the tests sharing
                // it.
                Strings.chosenLanguage = lang;
                Vector seen = new Vector();
                for (int i = 0; i < entries.length; i++) {
                    String label = Strings.get(entries[i]);
                    assertFalse(label, label.length() == 0 || seen.contains(label));
                    seen.addElement(label);
                }
                // Covers only the ids from 0 up to GERMAN.
                for (int id = 0; id <= Strings.GERMAN; id++) {
                    assertTrue(Strings.get(id).length() > 0);
                }
            }
        } finally {
            Strings.chosenLanguage = 0;
        }
    }

    @Test
    public void dialogWrapsToItsWidthAndScrollsOnlyWithinItsContent() throws Exception {
        Image arrows = Image.createImage("/updown.png");
        // A 120 by 100 dialog on a 176 by 208 screen.
        Dialog d = new Dialog(176, 208, 120, 100, canvas.altTextRenderer, canvas.textRenderer, null, arrows, false,
                false);
        String text = "every bomb must be blown up to clear a level without falling off the board";
        d.addLine(text, Align.LEFT, Align.NORMAL);
        Vector lines = rowTexts(d);
        // The text must wrap to more than two rows at this width.
        assertTrue(lines.size() > 2);
        String joined = "";
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(canvas.altTextRenderer.width((String) lines.elementAt(i)) <= d.width());
            joined += (i > 0 ? " " : "") + lines.elementAt(i);
        }
        // Joined by single spaces it gives back the text: rows break only at spaces and lose no
        // words.
        assertEquals(text, joined);

        d.addValue(78, 7, Align.CENTER);
        int[] arrowColour = new int[1];
        // The arrow image's top left pixel stands for the arrow colour.
        arrows.getRGB(arrowColour, 0, 1, 0, 0, 1, 1);
        d.scrollUp();
        assertEquals(0, scroll(d));
        assertFalse(arrowShown(d, arrowColour[0], true));
        assertTrue(arrowShown(d, arrowColour[0], false));
        // 100 steps are more than the content needs, so the last ones must be no-ops.
        for (int i = 0; i < 100; i++) {
            d.scrollDown();
        }
        int end = scroll(d);
        d.scrollDown();
        assertEquals(end, scroll(d));
        assertTrue(end > 0);
        assertTrue(arrowShown(d, arrowColour[0], true));
        assertFalse(arrowShown(d, arrowColour[0], false));
    }

    /** choose the title menu entry with the given text and press Fire */
    private static void open(int id) throws Exception {
        // At most 10 steps up; an entry not reached by then fails the assert below.
        for (int i = 0; i < 10 && !canvas.mainMenu.getSelected().equals(Strings.get(id)); i++) {
            GameHarness.press(canvas, GameHarness.UP);
        }
        assertEquals(Strings.get(id), canvas.mainMenu.getSelected());
        GameHarness.press(canvas, GameHarness.FIRE);
    }

    /** the title menu's labels, read by moving once round it */
    private static Vector labels() throws Exception {
        Vector seen = new Vector();
        // Stops at the first label seen twice, which relies on labels not repeating, as the test
        // above checks.
        while (!seen.contains(canvas.mainMenu.getSelected())) {
            seen.addElement(canvas.mainMenu.getSelected());
            GameHarness.press(canvas, GameHarness.UP);
        }
        return seen;
    }

    /** wait until the story state has built and shown its next page */
    private static void waitForDialog() throws Exception {
        for (int i = 0; i < 200 && (canvas.currentDialog == null || !canvas.currentDialog.visible); i++) {
            Thread.sleep(10);
        }
        assertNotNull(canvas.currentDialog);
    }

    /** the text rows of a dialog, in order */
    private static Vector rowTexts(Dialog d) throws Exception {
        Vector rows = (Vector) GameHarness.get(d, "rows");
        Vector texts = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            Field f = rows.elementAt(i).getClass().getDeclaredField("text");
            f.setAccessible(true);
            if (f.get(rows.elementAt(i)) != null) {
                texts.addElement(f.get(rows.elementAt(i)));
            }
        }
        return texts;
    }

    /** the text rows of a dialog joined by | */
    private static String texts(Dialog d) throws Exception {
        Vector rows = rowTexts(d);
        String all = "|";
        for (int i = 0; i < rows.size(); i++) {
            all += rows.elementAt(i) + "|";
        }
        return all;
    }

    /** whether the dialog's rows hold the text with the given id, wrapped or not */
    private static boolean shows(Dialog d, int id) throws Exception {
        return texts(d).replace('|', ' ').indexOf(Strings.get(id)) >= 0;
    }

    /** how far the dialog is scrolled */
    private static int scroll(Dialog d) throws Exception {
        return ((Integer) GameHarness.get(d, "scroll")).intValue();
    }

    /** whether the up (or down) arrow's colour shows in the middle of the dialog's top (or bottom) edge */
    private static boolean arrowShown(Dialog d, int colour, boolean up) {
        // A new screen image, so only this dialog's pixels are there.
        Image screen = Image.createImage(176, 208);
        d.render(screen.getGraphics(), 0);
        int[] found = new int[7 * 11];
        // A 7 by 11 box centred on the edge: for w 120 it starts at x + 56; up reads y..y+10, down
        // y+h-11..y+h-1.
        screen.getRGB(found, 0, 7, d.x + (d.w - 7) / 2, up ? d.y : d.y + d.h - 11, 7, 11);
        for (int i = 0; i < found.length; i++) {
            if (found[i] == colour) {
                return true;
            }
        }
        return false;
    }
}
