import java.io.InputStream;

import javax.microedition.rms.RecordStore;

/**
 * The game's record store: one record per id, the record id being our id, plus the level data read
 * from the jar.
 */
public class SaveStore {
    public static final int KEY_LEVEL = 1;
    public static final int KEY_LIVES = 2;
    public static final int KEY_SCORE = 3;
    public static final int KEY_ITEMS = 4;
    public static final int KEY_LANGUAGE = 5;
    public static final int KEY_SOUND = 6;
    public static final int KEY_MUSIC = 7;
    public static final String ZERO = "0";
    public static boolean musicOn = false;
    private static final String NAME = "bombs";
    // the table a new store starts with: names and scores row by row, highest first
    private static final String[] DEFAULT_NAMES = { "ACE", "BOB", "CAT", "DAN", "EVE" };
    private static final String[] DEFAULT_SCORES = { "5000", "4000", "3000", "2000", "1000" };
    public int size = 5;
    private RecordStore store;

    /**
     * open the store, filling a new one with empty records and the default score table,
     * and apply the stored sound setting
     */
    public SaveStore() {
        try {
            this.store = RecordStore.openRecordStore(NAME, true);
            // addRecord numbers records from 1 in order, so record id i holds our id i
            if (this.store.getNumRecords() == 0) {
                // getNameId(5) is 17, so ids 1 to 17 exist before any setRecord is made on them.
                int last = this.getNameId(this.size);
                for (int id = 1; id <= last; id++) {
                    this.store.addRecord(new byte[0], 0, 0);
                }
                for (int row = 1; row <= this.size; row++) {
                    this.setString(this.getScoreId(row), DEFAULT_SCORES[row - 1]);
                    this.setString(this.getNameId(row), DEFAULT_NAMES[row - 1]);
                }
            }
        } catch (Exception e) {
            // If opening fails, store stays null. Every later getString then returns "" and every
            // setString does nothing but print.
            e.printStackTrace();
        }
        String sound = this.getString(KEY_SOUND);
        // a fresh store holds no choice yet and keeps the default
        if (!sound.equals("")) {
            // Sound is stored as "1" for on. Passing false sets the flag without starting a tune
            // this early.
            GameCanvas.settings.setSound(sound.equals("1"), false);
        }
    }

    /**
     * the text stored under the id, empty when there is none
     */
    public String getString(int id) {
        try {
            byte[] data = this.store.getRecord(id);
            // An empty record, as made above or by clear, reads as no data here, and both give "".
            if (data == null) {
                return "";
            }
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * store the text under the id
     */
    public void setString(int id, String value) {
        try {
            byte[] data = value.getBytes("UTF-8");
            this.store.setRecord(id, data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * whether a saved game exists: a level and some lives left
     */
    public boolean hasRecords() {
        try {
            // An empty or non-numeric lives text fails parseInt and counts as no saved game.
            return !this.getString(KEY_LEVEL).equals("") && Integer.parseInt(this.getString(KEY_LIVES)) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * wipe the saved game; scores, language and sound stay
     */
    public void clear() {
        // Writing "" leaves the records in place, so the ids never shift.
        this.setString(KEY_LEVEL, "");
        this.setString(KEY_LIVES, "");
        this.setString(KEY_SCORE, "");
        this.setString(KEY_ITEMS, "");
    }

    /**
     * the id of the score in the given row, from 1
     */
    public int getScoreId(int row) {
        // Row 1 gives 8, row 5 gives 16.
        return KEY_MUSIC + row * 2 - 1;
    }

    /**
     * the id of the name in the given row, from 1
     */
    public int getNameId(int row) {
        // Row 1 gives 9, row 5 gives 17.
        return KEY_MUSIC + row * 2;
    }

    /**
     * the n-th line of the level file, with its number as token 0
     */
    public static String levelData(int n) {
        try {
            InputStream in = SaveStore.class.getResourceAsStream("/levels.txt");
            StringBuffer line = new StringBuffer();
            int count = 1;
            // CLDC has no reader of lines: count newlines byte by byte up to the wanted line
            for (int c = in.read(); c != -1 && count <= n; c = in.read()) {
                if (c == '\n') {
                    count++;
                } else if (count == n && c != '\r') {
                    line.append((char) c);
                }
            }
            in.close();
            // A line past the end of the file still yields "n " with no further tokens. A missing
            // file yields "".
            return n + " " + line.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }
}
