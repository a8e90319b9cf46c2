/**
 * A board cell, with the tile it held when queued; also carries a screen x and y as col and row.
 */
public class Point {
    public int col;
    public int row;
    public int tile;

    /**
     * tile stays 0 when not given.
     */
    public Point(int col, int row) {
        this.col = col;
        this.row = row;
    }

    public Point(int col, int row, int tile) {
        this.col = col;
        this.row = row;
        this.tile = tile;
    }
}
