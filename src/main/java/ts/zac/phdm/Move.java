package ts.zac.phdm;

/**
 * a segment of a move, from (x1,y1) to (x2,y2)
 */
class Move {
    public final int x1, y1, x2, y2;

    public Move(final int x1, final int y1, final int x2, final int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

}
