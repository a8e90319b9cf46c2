/** SKELETON */
public class SaveStore {
    public static final int KEY_LEVEL = 1;
    public static final int KEY_MOVES = 2;
    public static final int KEY_SCORE = 3;
    public static final int KEY_ITEMS = 4;
    public static final int KEY_SETTING = 5;
    public static final int KEY_SOUND = 6;
    public static final int KEY_MUSIC = 7;
    public static final String ZERO = "0";
    public static boolean musicOn = false;
    public int size = 5;
    private java.util.Hashtable values = new java.util.Hashtable();
    public SaveStore() { }
    public String getString(int id) { Object v = this.values.get(new Integer(id)); return v == null ? (id > 100 && id % 2 == 1 ? "0" : "") : (String) v; }
    public void setString(int id, String value) { this.values.put(new Integer(id), value); }
    public boolean hasRecords() { return this.values.get(new Integer(KEY_LEVEL)) != null; }
    public void clear() { this.values.clear(); }
    public int getScoreId(int row) { return 100 + row * 2 - 1; }
    public int getNameId(int row) { return 100 + row * 2; }
    public static String levelData(int n) { return "0 3 3 0 0 1 1 1 1 5 1 1 1 1"; }
}
