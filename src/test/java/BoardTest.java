/*
 * Checks the game's rules on small boards written straight into the running canvas's private
 * fields by reflection, then drives them with key presses or direct calls to private methods and
 * checks tile codes, the man's cell, flags and counters. All tests share one canvas, started once
 * and pressed through to play (state 5). Each test first calls board, and the tests that leave
 * play (a cleared level, a fall) press back into state 5, so every test starts in play whatever
 * order they run in. Tile arrays handed to the game are the same instances the tests later read,
 * so the game's changes show up in them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Play on boards laid out by the test, through the canvas as the running MIDlet drives it.
 */
public class BoardTest {
    private static GameCanvas canvas;

    @BeforeClass
    public static void startPlaying() throws Exception {
        canvas = GameHarness.start();
        // New game, then through the story, the level info and the tips into play.
        while (GameCanvas.state != 5) {
            GameHarness.press(canvas, GameHarness.FIRE);
        }
    }

    /**
     * lay out a board ("1 5 1/1 1 1") with the man on the given cell, as loadLevel and enterState do
     */
    private static short[][] board(String layout, int col, int row) throws Exception {
        // The game loop is held, with 100 ms for it to see the flag, while its fields are
        // rewritten below; it runs again only once board, man and focus are all in place.
        GameCanvas.paused = true;
        Thread.sleep(100);
        String[] lines = layout.split("/");
        short[][] tiles = new short[lines.length][];
        for (int r = 0; r < lines.length; r++) {
            String[] cells = lines[r].split(" ");
            tiles[r] = new short[cells.length];
            for (int c = 0; c < cells.length; c++) {
                // "1 5 1/1 1 1" gives tiles[0] = {1, 5, 1} and tiles[1] = {1, 1, 1}; boardCols is
                // taken from the first row alone.
                tiles[r][c] = Short.parseShort(cells[c]);
            }
        }
        // Leftover flags and queues from an earlier test would let an old countdown, fall or chain
        // act on the new board.
        String[] flags = { "processing", "countdownActive", "slipping", "dying", "respawn", "carrying", "countingDown",
                "timerPaused", "inputLocked", "resetPlayer", "chaining" };
        for (int i = 0; i < flags.length; i++) {
            GameHarness.set(canvas, flags[i], Boolean.FALSE);
        }
        String[] lists = { "pendingMoves", "pulseCells", "teleportCells", "pendingEvents" };
        for (int i = 0; i < lists.length; i++) {
            GameHarness.set(canvas, lists[i], new Vector());
        }
        GameHarness.set(canvas, "tiles", tiles);
        GameHarness.set(canvas, "boardCols", new Integer(tiles[0].length));
        GameHarness.set(canvas, "boardRows", new Integer(tiles.length));
        String[] cells = { "heroX", "lastX", "startCol" };
        for (int i = 0; i < cells.length; i++) {
            GameHarness.set(canvas, cells[i], new Integer(col));
            // The X-named fields map to their Y partners and startCol to startRow, so heroX/heroY,
            // lastX/lastY and startCol/startRow all get col and row.
            GameHarness.set(canvas, cells[i].replace('X', 'Y').replace("Col", "Row"), new Integer(row));
        }
        GameHarness.set(canvas, "timeAccum", new Integer(0));
        // A full clock, so the level time does not run out during a test.
        GameHarness.set(canvas, "timeBonus", new Integer(canvas.timeMax));
        Board b = (Board) GameHarness.get(canvas, "board");
        // The board is loaded with the same array the method returns.
        b.load(tiles, tiles[0].length, tiles.length);
        // The Point this returns gives the man's starting position; the same 23 and 38 go to
        // Player below.
        Point start = (Point) call("screenPosition", new Object[] { new Integer(col), new Integer(row), new Integer(23),
                new Integer(38) });
        Image man = (Image) GameHarness.get(canvas, "manFrame1");
        canvas.player = new Player(23, 38, canvas, start.col, start.row, 2, new Image[] { man, man, man, man },
                (Image) GameHarness.get(canvas, "bombsImage"), TileDraw.SHEET_COLS, 31, 24, null);
        // The view follows the new man; the camera test checks this focus is restored.
        b.focus = canvas.player;
        GameCanvas.paused = false;
        return tiles;
    }

    /**
     * Matches on name and parameter count only and runs the first match; boxed Integer and Boolean
     * arguments are unwrapped by reflection for int and boolean parameters.
     */
    private static Object call(String name, Object[] args) throws Exception {
        Method[] methods = GameCanvas.class.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
                methods[i].setAccessible(true);
                return methods[i].invoke(canvas, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void walk(int key) throws Exception {
        GameHarness.press(canvas, key);
        waitUntilStill();
    }

    private static void waitUntilStill() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s and returns even if the man is still moving, leaving the assertions
        // that follow to fail.
        while (canvas.player.isMoving() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
    }

    private static int hero(String axis) throws Exception {
        return ((Integer) GameHarness.get(canvas, "hero" + axis)).intValue();
    }

    private static boolean flag(String name) throws Exception {
        return ((Boolean) GameHarness.get(canvas, name)).booleanValue();
    }

    private static void waitWhile(String name) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        // Gives up after 8 s without failing; the next assertion reports it.
        while (flag(name) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void walkLightABombWalkAwayAndClearTheLevel() throws Exception {
        // The man starts at the top left corner with a small bomb (5) in the centre.
        short[][] tiles = board("1 1 1/1 5 1/1 1 1", 0, 0);
        int level = ((Integer) GameHarness.get(canvas, "level")).intValue();
        walk(GameHarness.LEFT);
        // From column 0 a step left is refused, so heroX stays 0.
        assertEquals("blocked at the edge", 0, hero("X"));
        walk(GameHarness.RIGHT);
        walk(GameHarness.DOWN);
        assertEquals(1, hero("X"));
        assertEquals(1, hero("Y"));
        // FIRE on the bomb's cell lights it; the man then steps up to (1, 0), off the bomb's cell.
        GameHarness.press(canvas, GameHarness.FIRE);
        assertTrue("the countdown runs", flag("countdownActive"));
        walk(GameHarness.UP);
        waitWhile("countdownActive");
        waitWhile("processing");
        // A small bomb burns only its own cell, which ends as a hole (0).
        assertEquals("the bomb's cell burnt away", 0, tiles[1][1]);
        assertEquals("its neighbours stay", 1, tiles[0][1]);
        assertTrue(((Integer) GameHarness.get(canvas, "score")).intValue() > 0);
        // With its only bomb gone the level is cleared, showing the info screen (state 4) for the
        // next level.
        GameHarness.waitForState(4);
        assertEquals(level + 1, ((Integer) GameHarness.get(canvas, "level")).intValue());
        // Back into play, as startPlaying left it, for the tests that follow.
        while (GameCanvas.state != 5) {
            GameHarness.press(canvas, GameHarness.FIRE);
        }
    }

    @Test
    public void aHoleMakesTheManFallAndCostsALife() throws Exception {
        // The cell right of the man is 0, a hole he steps into.
        board("1 0 5", 0, 0);
        int lives = ((Integer) GameHarness.get(canvas, "livesLeft")).intValue();
        GameHarness.press(canvas, GameHarness.RIGHT);
        GameHarness.waitForState(4);
        assertEquals(lives - 1, ((Integer) GameHarness.get(canvas, "livesLeft")).intValue());
        while (GameCanvas.state != 5) {
            GameHarness.press(canvas, GameHarness.FIRE);
        }
    }

    @Test
    public void slidesCarryTheManOnAndBurnAwayFloorGoesOnceLeft() throws Exception {
        short[][] tiles = board("2 4 4 1 5", 0, 0);
        walk(GameHarness.RIGHT);
        long end = System.currentTimeMillis() + 5000;
        // walk may return before the slides stop, so heroX is polled until the man reaches column
        // 3.
        while (hero("X") != 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        waitUntilStill();
        assertEquals("carried over both slides", 3, hero("X"));
        waitWhile("slipping");
        // The 2 the man started on turns to 0 once he leaves it; the slide at column 1 stays.
        assertEquals("the floor left behind burnt away", 0, tiles[0][0]);
        assertEquals(4, tiles[0][1]);
    }

    @Test
    public void blastsBurnTheirInnerCellsAndSetOffBombsInTheirPattern() throws Exception {
        // A medium bomb in the middle: its centre and the four cells next to it burn, the ring
        // beyond only sets off the bombs in it, and floor that never burns stays.
        short[][] tiles = board("1 1 1 1 1 1 1/1 1 1 5 1 1 1/1 1 3 1 1 1 1/5 1 1 6 1 5 1/1 1 1 1 1 1 1/1 1 1 1 1 1 1/1 1 1 1 1 1 1",
                0, 6);
        // Held so applyTile runs with no frame of the loop in between.
        GameCanvas.paused = true;
        Thread.sleep(100);
        call("applyTile", new Object[] { new Integer(3), new Integer(3), new Integer(6) });
        // 96 is the first burning stage, as the stage test below steps through.
        assertEquals(96, tiles[3][3]);
        assertEquals(96, tiles[2][3]);
        assertEquals(3, tiles[2][2]);
        assertEquals("in the outer ring the bomb stays until its turn", 5, tiles[3][5]);
        assertEquals(5, tiles[1][3]);
        assertEquals("out of reach", 5, tiles[3][0]);
        Vector queued = (Vector) GameHarness.get(canvas, "pendingMoves");
        int bombs = 0;
        for (int i = 0; i < queued.size(); i++) {
            Point p = (Point) queued.elementAt(i);
            // Queued Points with tile 5 are the bombs the blast set off: those at [3][5] and
            // [1][3], two cells from the centre, make 2; [3][0] is three away.
            if (p.tile == 5) {
                bombs++;
            }
        }
        assertEquals(2, bombs);
        // The chain: the queued small bombs go off on the next pass and burn their own cells.
        GameHarness.set(canvas, "processing", Boolean.TRUE);
        GameCanvas.paused = false;
        waitWhile("processing");
        assertEquals(0, tiles[3][5]);
        assertEquals(0, tiles[1][3]);
        // [3][6] sits next to the small bomb at [3][5] yet stays 1.
        assertEquals("the small bomb's own ring only sets off bombs", 1, tiles[3][6]);
        assertEquals(5, tiles[3][0]);
        assertEquals(3, tiles[2][2]);
    }

    @Test
    public void burningCellsPassThroughTheirStagesToHoles() throws Exception {
        short[][] tiles = board("1 1 3 5", 0, 0);
        GameCanvas.paused = true;
        Thread.sleep(100);
        // The 1 at column 1 starts burning (96); the 3 at column 2 does not.
        call("setCell", new Object[] { new Integer(1), new Integer(0), Boolean.FALSE });
        call("setCell", new Object[] { new Integer(2), new Integer(0), Boolean.FALSE });
        assertEquals(3, tiles[0][2]);
        for (int stage = 96; stage <= 99; stage++) {
            assertEquals(stage, tiles[0][1]);
            // A step of just over updateInterval moves the cell exactly one stage per call: 96,
            // 97, 98, 99, then 0.
            call("updateHazards", new Object[] { new Integer(canvas.updateInterval + 1) });
        }
        assertEquals(0, tiles[0][1]);
        GameCanvas.paused = false;
    }

    @Test
    public void aCarriedBombLeavesItsSocketAndIsPutDownInTheSocketsColour() throws Exception {
        short[][] tiles = board("24 56 1 5", 0, 0);
        // FIRE on the bomb in its socket opens state 11, and a second FIRE takes the bomb.
        GameHarness.press(canvas, GameHarness.FIRE);
        GameHarness.waitForState(11);
        GameHarness.press(canvas, GameHarness.FIRE);
        // Taking it from 24 leaves 61 in the cell.
        assertEquals("taken: the cell keeps the group's socket", 61, tiles[0][0]);
        assertTrue(canvas.player.holding);
        walk(GameHarness.RIGHT);
        assertTrue("still carried onto a socket", flag("carrying"));
        GameHarness.press(canvas, GameHarness.FIRE);
        // Dropped onto the 56 socket, the bomb becomes 9 there.
        assertEquals("put down as the socket's medium bomb", 9, tiles[0][1]);
        assertFalse(flag("carrying"));
        // Taken again and carried off the sockets, it goes back where it was.
        GameHarness.press(canvas, GameHarness.FIRE);
        GameHarness.waitForState(11);
        GameHarness.press(canvas, GameHarness.FIRE);
        // Carried onto plain floor (1), off the sockets, the bomb goes back to [0][1] as 9 and the
        // man holds nothing.
        walk(GameHarness.RIGHT);
        assertEquals(9, tiles[0][1]);
        assertFalse(canvas.player.holding);
    }

    @Test
    public void theCameraKeyLooksOverTheBoardAndAnyOtherKeyReturnsToTheMan() throws Exception {
        StringBuffer rows = new StringBuffer();
        for (int r = 0; r < 10; r++) {
            rows.append(r == 0 ? "" : "/").append("1 1 1 1 1 1 1 1 1 5");
        }
        board(rows.toString(), 4, 4);
        Board b = (Board) GameHarness.get(canvas, "board");
        Thread.sleep(100);
        int start = b.getOffsetX();
        // The '1' key opens the free camera, state 7.
        GameHarness.press(canvas, '1');
        GameHarness.waitForState(7);
        // keyPressed and keyReleased are called directly so RIGHT stays held for 800 ms.
        canvas.keyPressed(GameHarness.RIGHT);
        Thread.sleep(800);
        canvas.keyReleased(GameHarness.RIGHT);
        // A lower x offset means the view has moved right over the board.
        assertTrue("the view moved right", b.getOffsetX() < start);
        GameHarness.press(canvas, GameHarness.FIRE);
        GameHarness.waitForState(5);
        assertTrue(b.focus == canvas.player);
        Thread.sleep(100);
        // With focus back on the man the offset returns to its value before the camera moved.
        assertEquals(start, b.getOffsetX());
    }
}
