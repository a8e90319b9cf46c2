/*
 * Loads each of levels 1 to 50 through the canvas's private loadLevel by reflection, after setting
 * its level field, and checks each board's size, that the start cell is tile 1 or 3, and that a
 * bomb tile is present. A table of flags indexed by tile value collects every tile seen over all
 * levels, plus slot 74 for pulsing bombs, and at the end each listed kind must have appeared
 * somewhere.
 */
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class LevelsTest {
    @Test
    public void everyLevelLoadsWithItsStartOnFloorAndBombsAndTogetherTheyBringInEveryKind() throws Exception {
        GameCanvas canvas = GameHarness.start();
        Method load = GameCanvas.class.getDeclaredMethod("loadLevel", int.class);
        load.setAccessible(true);
        // The 76 flags cover tile values 0 to 75, so any larger tile value from a level would
        // throw at the indexing below.
        boolean[] seen = new boolean[76];
        for (int n = 1; n <= 50; n++) {
            GameHarness.set(canvas, "level", n);
            short[][] tiles = (short[][]) load.invoke(canvas, n);
            int cols = ((Integer) GameHarness.get(canvas, "boardCols")).intValue();
            int rows = ((Integer) GameHarness.get(canvas, "boardRows")).intValue();
            int x = ((Integer) GameHarness.get(canvas, "startCol")).intValue();
            int y = ((Integer) GameHarness.get(canvas, "startRow")).intValue();
            assertTrue("level " + n, rows >= 3 && rows <= 10 && cols >= 3 && cols <= 10 && tiles.length == rows);
            assertTrue("level " + n, tiles[y][x] == 1 || tiles[y][x] == 3);
            boolean bomb = false;
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    bomb |= tiles[r][c] >= 5 && tiles[r][c] <= 55 || tiles[r][c] >= 71 && tiles[r][c] <= 73;
                    seen[tiles[r][c]] = true;
                }
            }
            assertTrue("level " + n, bomb);
            // a pulsing bomb is read as 5 and listed among the spawn cells
            seen[74] |= ((java.util.Vector) GameHarness.get(canvas, "pulseCells")).size() > 0;
            // level 5 shows the burning floor page, level 6 the camera page: a board larger than the screen
            assertTrue(n != 5 || seen[2]);
            assertTrue(n != 6 || cols > 5 || rows > 7);
        }
        int[] kinds = { 0, 1, 2, 3, 4, 5, 6, 7, 53, 54, 55, 71, 72, 73, 74, 75 };
        for (int i = 0; i < kinds.length; i++) {
            assertTrue("tile " + kinds[i], seen[kinds[i]]);
        }
        boolean carried = false;
        boolean socket = false;
        for (int t = 8; t <= 52; t++) {
            carried |= seen[t];
        }
        for (int t = 56; t <= 70; t++) {
            socket |= seen[t];
        }
        // Neither range has to be complete: one tile from 8 to 52 and one from 56 to 70, on any
        // level, is enough.
        assertTrue(carried && socket);
    }
}
