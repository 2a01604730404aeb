package ts.zac.phdm;

/**
 * a cell of the board, or an offset between two cells
 */
class Coord {
    public final int x, y;

    public Coord(final int x0, final int y0) {
        this.x = x0;
        this.y = y0;
    }

}
